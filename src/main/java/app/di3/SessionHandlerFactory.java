/*
 * Builds the SessionHandler by gathering twenty dependencies and handing them to
 * AppModule.provideSessionHandler. The constructor and create only store providers, and nothing is
 * resolved until get() runs. At that point each provider is called once, in field order, and the
 * values flow through the static provideSessionHandler to the module. Callers that already hold
 * every value can call provideSessionHandler directly. Preconditions.checkNotNullFromProvides
 * turns a null module result into a NullPointerException, and no instance is cached here, so each
 * get() asks the module anew.
 */
package app.di3;

import javax.inject.Provider;

import analytics.AmplitudeSessionHandler;
import app.di.tv.BackoffEvent;
import app.di.tv.Platform;
import app.di.tv.ReRequestProvisionUseCase;
import app.di.tv.SessionHandler;
import app.zenvoto.ZenvotoHelper;
import app.factory.EntitlementsController;
import app.factory.config.ClientConfig;
import app.prefs.AppPreferences;
import app.prefs.BroadcastIntentMap;
import app.stopmarker.PairingTransaction;
import app.tvapi.BaseUrlHelper;
import app.cache.CacheCleaner;
import device.DeviceInfoProvider;
import flavor.FlavorConstants;
import kotlinx.coroutines.flow.MutableStateFlow;
import dagger.internal.Preconditions;
import messaging.MessageQueue;
import rest.Api;
import user.Component;

public final class SessionHandlerFactory implements Provider<SessionHandler> {
	/**
	 * The module's provideSessionHandler does the actual construction, and a null here fails only
	 * when get() is called.
	 */
	private final AppModule module;

	private final Provider<Platform> platformProvider;

	private final Provider<ZenvotoHelper> zenvotoHelperProvider;

	private final Provider<DeviceInfoProvider> deviceInfoProvider;

	private final Provider<CacheCleaner> cacheCleanerProvider;

	private final Provider<AppPreferences> sharedPrefsProvider;

	private final Provider<BackoffEvent> backoffEventProvider;

	/**
	 * It holds a Provider<ClientConfig>; the matching parameter of provideSessionHandler keeps the
	 * name provisionProvider but receives the resolved ClientConfig value.
	 */
	private final Provider<ClientConfig> provisionProvider;

	private final Provider<Api> sessionRestApiProvider;

	/**
	 * It yields a MutableStateFlow<String>, passed to the module as loginEvent, so the handler
	 * receives a writable flow rather than a read-only view.
	 */
	private final Provider<MutableStateFlow<String>> loginEventProvider;

	/**
	 * This is resolved to a BaseUrlHelper value before it reaches the module, even though the
	 * parameter receiving it is named baseUrlHelperProvider.
	 */
	private final Provider<BaseUrlHelper> baseUrlHelperProvider;

	private final Provider<MessageQueue> messageQueueProvider;

	private final Provider<Component> componentProvider;

	/**
	 * This file imports flavor.FlavorConstants, while AppContextFactory and SessionStoreFactory
	 * import app.flavor.FlavorConstants, so the two names may denote different types.
	 */
	private final Provider<FlavorConstants> flavorConstantsProvider;

	/**
	 * It provides the PairingTransaction that reaches the module under the parameter name
	 * paringTransaction.
	 */
	private final Provider<PairingTransaction> paringTransactionProvider;

	/**
	 * It supplies a BroadcastIntentMap, a type that BroadcastMapFactory also provides from
	 * AppModule.
	 */
	private final Provider<BroadcastIntentMap> broadcastIntentMapProvider;

	/**
	 * It is boxed because it passes through a Provider and is unboxed for the int featureLevel
	 * parameter, so a null value throws NullPointerException inside get() before the module is
	 * called.
	 */
	private final Provider<Integer> featureLevelProvider;

	/**
	 * Its AppDependencies value is forwarded as appDependencies, and DpiSettingsFactory takes the
	 * same type.
	 */
	private final Provider<AppDependencies> dataProvider;

	private final Provider<ReRequestProvisionUseCase> reRequestProvisionUseCaseProvider;

	/**
	 * Its AmplitudeSessionHandler is forwarded under the parameter name
	 * amplitudeSessionControllerProvider.
	 */
	private final Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider;

	/**
	 * This is resolved to an EntitlementsController value, and the parameter in
	 * provideSessionHandler that carries it keeps the name msqEntitlementsControllerProvider.
	 */
	private final Provider<EntitlementsController> msqEntitlementsControllerProvider;

	/**
	 * Only stores the module and the twenty providers. No provider's get() is called here, so
	 * resolution waits until this factory's get().
	 */
	public SessionHandlerFactory(AppModule module, Provider<Platform> platformProvider,
								 Provider<ZenvotoHelper> zenvotoHelperProvider,
								 Provider<DeviceInfoProvider> deviceInfoProvider,
								 Provider<CacheCleaner> cacheCleanerProvider,
								 Provider<AppPreferences> sharedPrefsProvider,
								 Provider<BackoffEvent> backoffEventProvider,
								 Provider<ClientConfig> provisionProvider,
								 Provider<Api> sessionRestApiProvider,
								 Provider<MutableStateFlow<String>> loginEventProvider,
								 Provider<BaseUrlHelper> baseUrlHelperProvider,
								 Provider<MessageQueue> messageQueueProvider,
								 Provider<Component> componentProvider,
								 Provider<FlavorConstants> flavorConstantsProvider,
								 Provider<PairingTransaction> paringTransactionProvider,
								 Provider<BroadcastIntentMap> broadcastIntentMapProvider,
								 Provider<Integer> featureLevelProvider,
								 Provider<AppDependencies> dataProvider,
								 Provider<ReRequestProvisionUseCase> reRequestProvisionUseCaseProvider,
								 Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider,
								 Provider<EntitlementsController> msqEntitlementsControllerProvider) {
		this.module = module;
		this.platformProvider = platformProvider;
		this.zenvotoHelperProvider = zenvotoHelperProvider;
		this.deviceInfoProvider = deviceInfoProvider;
		this.cacheCleanerProvider = cacheCleanerProvider;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.backoffEventProvider = backoffEventProvider;
		this.provisionProvider = provisionProvider;
		this.sessionRestApiProvider = sessionRestApiProvider;
		this.loginEventProvider = loginEventProvider;
		this.baseUrlHelperProvider = baseUrlHelperProvider;
		this.messageQueueProvider = messageQueueProvider;
		this.componentProvider = componentProvider;
		this.flavorConstantsProvider = flavorConstantsProvider;
		this.paringTransactionProvider = paringTransactionProvider;
		this.broadcastIntentMapProvider = broadcastIntentMapProvider;
		this.featureLevelProvider = featureLevelProvider;
		this.dataProvider = dataProvider;
		this.reRequestProvisionUseCaseProvider = reRequestProvisionUseCaseProvider;
		this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
		this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
	}

	@Override
	public SessionHandler get() {
		// Arguments are evaluated left to right, so providers run in the listed order from
		// platform to entitlements controller. If one throws, the later ones are not called and no
		// SessionHandler is built. Every call repeats all twenty lookups.
		return provideSessionHandler(module, platformProvider.get(), zenvotoHelperProvider.get(), deviceInfoProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get(), backoffEventProvider.get(), provisionProvider.get(), sessionRestApiProvider.get(), loginEventProvider.get(), baseUrlHelperProvider.get(), messageQueueProvider.get(), componentProvider.get(), flavorConstantsProvider.get(), paringTransactionProvider.get(), broadcastIntentMapProvider.get(), featureLevelProvider.get(), dataProvider.get(), reRequestProvisionUseCaseProvider.get(), amplitudeSessionHandlerProvider.get(), msqEntitlementsControllerProvider.get());
	}

	/**
	 * Each of the twenty providers has a distinct type argument, so passing two of them in swapped
	 * positions fails to compile. create only forwards to the constructor.
	 */
	public static SessionHandlerFactory create(AppModule module, Provider<Platform> platformProvider,
											   Provider<ZenvotoHelper> zenvotoHelperProvider,
											   Provider<DeviceInfoProvider> deviceInfoProvider,
											   Provider<CacheCleaner> cacheCleanerProvider,
											   Provider<AppPreferences> sharedPrefsProvider,
											   Provider<BackoffEvent> backoffEventProvider,
											   Provider<ClientConfig> provisionProvider,
											   Provider<Api> sessionRestApiProvider,
											   Provider<MutableStateFlow<String>> loginEventProvider,
											   Provider<BaseUrlHelper> baseUrlHelperProvider,
											   Provider<MessageQueue> messageQueueProvider,
											   Provider<Component> componentProvider,
											   Provider<FlavorConstants> flavorConstantsProvider,
											   Provider<PairingTransaction> paringTransactionProvider,
											   Provider<BroadcastIntentMap> broadcastIntentMapProvider,
											   Provider<Integer> featureLevelProvider,
											   Provider<AppDependencies> dataProvider,
											   Provider<ReRequestProvisionUseCase> reRequestProvisionUseCaseProvider,
											   Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider,
											   Provider<EntitlementsController> msqEntitlementsControllerProvider) {
		return new SessionHandlerFactory(module, platformProvider, zenvotoHelperProvider, deviceInfoProvider, cacheCleanerProvider, sharedPrefsProvider, backoffEventProvider, provisionProvider, sessionRestApiProvider, loginEventProvider, baseUrlHelperProvider, messageQueueProvider, componentProvider, flavorConstantsProvider, paringTransactionProvider, broadcastIntentMapProvider, featureLevelProvider, dataProvider, reRequestProvisionUseCaseProvider, amplitudeSessionHandlerProvider, msqEntitlementsControllerProvider);
	}

	/**
	 * This is the static counterpart of get() and takes resolved values. The int featureLevel is
	 * already unboxed, so a caller holding an Integer must ensure it is non-null.
	 */
	public static SessionHandler provideSessionHandler(AppModule instance, Platform platform,
													   ZenvotoHelper zenvotoHelper,
													   DeviceInfoProvider deviceInfoProvider,
													   CacheCleaner cacheCleaner,
													   AppPreferences sharedPrefs,
													   BackoffEvent backoffEvent,
													   ClientConfig provisionProvider,
													   Api api,
													   MutableStateFlow<String> loginEvent,
													   BaseUrlHelper baseUrlHelperProvider,
													   MessageQueue messageQueue,
													   Component component,
													   FlavorConstants flavorConstants,
													   PairingTransaction paringTransaction,
													   BroadcastIntentMap broadcastIntentMap,
													   int featureLevel,
													   AppDependencies appDependencies,
													   ReRequestProvisionUseCase reRequestProvisionUseCase,
													   AmplitudeSessionHandler amplitudeSessionControllerProvider,
													   EntitlementsController msqEntitlementsControllerProvider) {
		// Forwards all twenty values unchanged and in the same order, and the result passes
		// through Preconditions.checkNotNullFromProvides before it is returned.
		return Preconditions.checkNotNullFromProvides(instance.provideSessionHandler(
				platform, zenvotoHelper, deviceInfoProvider, cacheCleaner, sharedPrefs, backoffEvent,
				provisionProvider, api, loginEvent, baseUrlHelperProvider, messageQueue, component,
				flavorConstants, paringTransaction, broadcastIntentMap, featureLevel, appDependencies,
				reRequestProvisionUseCase, amplitudeSessionControllerProvider, msqEntitlementsControllerProvider));
	}
}

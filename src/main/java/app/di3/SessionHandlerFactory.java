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
import vd.a_2;

/**
 * Assembles the SessionHandler from twenty inputs by forwarding them to provideSessionController
 * in a fixed order.
 */
public final class SessionHandlerFactory implements a_2<SessionHandler> {
	private final AppModule module;

	private final a_2<Platform> platformProvider;

	private final a_2<ZenvotoHelper> zenvotoHelperProvider;

	private final a_2<DeviceInfoProvider> deviceInfoProvider;

	private final a_2<CacheCleaner> cacheCleanerProvider;

	private final a_2<AppPreferences> sharedPrefsProvider;

	private final a_2<BackoffEvent> backoffEventProvider;

	private final a_2<ClientConfig> provisionProvider;

	private final a_2<Api> sessionRestApiProvider;

	private final a_2<MutableStateFlow<String>> loginEventProvider;

	private final a_2<BaseUrlHelper> baseUrlHelperProvider;

	private final a_2<MessageQueue> messageQueueProvider;

	private final a_2<Component> componentProvider;

	private final a_2<FlavorConstants> flavorConstantsProvider;

	private final a_2<PairingTransaction> paringTransactionProvider;

	private final a_2<BroadcastIntentMap> broadcastIntentMapProvider;

	/**
	 * This boxed Integer is unboxed into the int featureLevel of provideSessionHandler, so a null
	 * value throws NullPointerException in get().
	 */
	private final a_2<Integer> featureLevelProvider;

	/**
	 * This is the same AppDependencies type that DpiSettingsFactory passes to getProvisionInfo.
	 */
	private final a_2<AppDependencies> dataProvider;

	private final a_2<ReRequestProvisionUseCase> reRequestProvisionUseCaseProvider;

	private final a_2<AmplitudeSessionHandler> amplitudeSessionHandlerProvider;

	private final a_2<EntitlementsController> msqEntitlementsControllerProvider;

	/**
	 * The constructor only stores the providers. None is queried until get(), so constructing the
	 * factory triggers none of them.
	 */
	public SessionHandlerFactory(AppModule module, a_2<Platform> platformProvider,
								 a_2<ZenvotoHelper> zenvotoHelperProvider,
								 a_2<DeviceInfoProvider> deviceInfoProvider,
								 a_2<CacheCleaner> cacheCleanerProvider,
								 a_2<AppPreferences> sharedPrefsProvider,
								 a_2<BackoffEvent> backoffEventProvider,
								 a_2<ClientConfig> provisionProvider,
								 a_2<Api> sessionRestApiProvider,
								 a_2<MutableStateFlow<String>> loginEventProvider,
								 a_2<BaseUrlHelper> baseUrlHelperProvider,
								 a_2<MessageQueue> messageQueueProvider,
								 a_2<Component> componentProvider,
								 a_2<FlavorConstants> flavorConstantsProvider,
								 a_2<PairingTransaction> paringTransactionProvider,
								 a_2<BroadcastIntentMap> broadcastIntentMapProvider,
								 a_2<Integer> featureLevelProvider,
								 a_2<AppDependencies> dataProvider,
								 a_2<ReRequestProvisionUseCase> reRequestProvisionUseCaseProvider,
								 a_2<AmplitudeSessionHandler> amplitudeSessionHandlerProvider,
								 a_2<EntitlementsController> msqEntitlementsControllerProvider) {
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
		// Java evaluates these twenty get() calls left to right, all before provideSessionHandler
		// runs. A provider that throws aborts the call, and the later providers are never asked.
		return provideSessionHandler(module, platformProvider.get(), zenvotoHelperProvider.get(), deviceInfoProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get(), backoffEventProvider.get(), provisionProvider.get(), sessionRestApiProvider.get(), loginEventProvider.get(), baseUrlHelperProvider.get(), messageQueueProvider.get(), componentProvider.get(), flavorConstantsProvider.get(), paringTransactionProvider.get(), broadcastIntentMapProvider.get(), featureLevelProvider.get(), dataProvider.get(), reRequestProvisionUseCaseProvider.get(), amplitudeSessionHandlerProvider.get(), msqEntitlementsControllerProvider.get());
	}

	/**
	 * Same parameter list and order as the constructor; keep both in step when adding an input.
	 */
	public static SessionHandlerFactory create(AppModule module, a_2<Platform> platformProvider,
											   a_2<ZenvotoHelper> zenvotoHelperProvider,
											   a_2<DeviceInfoProvider> deviceInfoProvider,
											   a_2<CacheCleaner> cacheCleanerProvider,
											   a_2<AppPreferences> sharedPrefsProvider,
											   a_2<BackoffEvent> backoffEventProvider,
											   a_2<ClientConfig> provisionProvider,
											   a_2<Api> sessionRestApiProvider,
											   a_2<MutableStateFlow<String>> loginEventProvider,
											   a_2<BaseUrlHelper> baseUrlHelperProvider,
											   a_2<MessageQueue> messageQueueProvider,
											   a_2<Component> componentProvider,
											   a_2<FlavorConstants> flavorConstantsProvider,
											   a_2<PairingTransaction> paringTransactionProvider,
											   a_2<BroadcastIntentMap> broadcastIntentMapProvider,
											   a_2<Integer> featureLevelProvider,
											   a_2<AppDependencies> dataProvider,
											   a_2<ReRequestProvisionUseCase> reRequestProvisionUseCaseProvider,
											   a_2<AmplitudeSessionHandler> amplitudeSessionHandlerProvider,
											   a_2<EntitlementsController> msqEntitlementsControllerProvider) {
		return new SessionHandlerFactory(module, platformProvider, zenvotoHelperProvider, deviceInfoProvider, cacheCleanerProvider, sharedPrefsProvider, backoffEventProvider, provisionProvider, sessionRestApiProvider, loginEventProvider, baseUrlHelperProvider, messageQueueProvider, componentProvider, flavorConstantsProvider, paringTransactionProvider, broadcastIntentMapProvider, featureLevelProvider, dataProvider, reRequestProvisionUseCaseProvider, amplitudeSessionHandlerProvider, msqEntitlementsControllerProvider);
	}

	/**
	 * Every parameter type is distinct, so a value in the wrong slot fails to compile instead of
	 * being wired silently. Keep this list aligned with provideSessionController.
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
		// through e_2.e before it is returned.
		return Preconditions.checkNotNullFromProvides(instance.provideSessionHandler(
				platform, zenvotoHelper, deviceInfoProvider, cacheCleaner, sharedPrefs, backoffEvent,
				provisionProvider, api, loginEvent, baseUrlHelperProvider, messageQueue, component,
				flavorConstants, paringTransaction, broadcastIntentMap, featureLevel, appDependencies,
				reRequestProvisionUseCase, amplitudeSessionControllerProvider, msqEntitlementsControllerProvider));
	}
}

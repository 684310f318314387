/*
 * Produces a DeviceInfo2 from AppModule.provideRequestsHelper, given preferences, FlavorConstants,
 * the Application and a ConfigModel. get() resolves those four from providers in that order and
 * delegates to the static provideSessionStore. A null from the module becomes a
 * NullPointerException through Preconditions.checkNotNullFromProvides.
 */
package app.di3;

import javax.inject.Provider;
import android.app.Application;
import app.prefs.AppPreferences;
import app.prefs.ConfigModel;
import app.tvapi.DeviceInfo2;
import app.flavor.FlavorConstants;
import dagger.internal.Preconditions;

public final class SessionStoreFactory implements Provider<DeviceInfo2> {
	private final AppModule module;

	private final Provider<AppPreferences> sharedPrefsProvider;

	private final Provider<FlavorConstants> flavorConstantsProvider;

	private final Provider<Application> applicationProvider;

	/**
	 * ConfigModel is the type VersionFactory returns.
	 */
	private final Provider<ConfigModel> configModelProvider;

	public SessionStoreFactory(AppModule module,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<FlavorConstants> flavorConstantsProvider,
			Provider<Application> applicationProvider,
			Provider<ConfigModel> configModelProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.flavorConstantsProvider = flavorConstantsProvider;
		this.applicationProvider = applicationProvider;
		this.configModelProvider = configModelProvider;
	}

	@Override
	public DeviceInfo2 get() {
		// Here the preferences come first and the Application third, unlike AppContextFactory,
		// where the Application is the first input. Providers are called in this argument order.
		return provideSessionStore(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), applicationProvider.get(), configModelProvider.get());
	}

	public static SessionStoreFactory create(AppModule module,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<FlavorConstants> flavorConstantsProvider,
			Provider<Application> applicationProvider,
			Provider<ConfigModel> configModelProvider) {
		return new SessionStoreFactory(module, sharedPrefsProvider, flavorConstantsProvider, applicationProvider, configModelProvider);
	}

	/**
	 * The four values pass through to provideRequestsHelper unchanged and in the same order.
	 */
	public static DeviceInfo2 provideSessionStore(AppModule instance, AppPreferences sharedPrefs,
			FlavorConstants consts, Application app, ConfigModel config) {
		return Preconditions.checkNotNullFromProvides(instance.provideRequestsHelper(sharedPrefs, consts, app, config));
	}
}

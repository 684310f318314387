package app.di3;

import android.app.Application;
import app.prefs.AppPreferences;
import app.prefs.ConfigModel;
import app.tvapi.DeviceInfo2;
import app.flavor.FlavorConstants;
import dagger.internal.Preconditions;
import vd.a_2;

/**
 * Builds DeviceInfo2 via provideRequestsHelper from preferences, flavor constants, the Application
 * and the ConfigModel.
 */
public final class SessionStoreFactory implements a_2<DeviceInfo2> {
	private final AppModule module;

	private final a_2<AppPreferences> sharedPrefsProvider;

	private final a_2<FlavorConstants> flavorConstantsProvider;

	private final a_2<Application> applicationProvider;

	private final a_2<ConfigModel> configModelProvider;

	public SessionStoreFactory(AppModule module,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<FlavorConstants> flavorConstantsProvider,
			a_2<Application> applicationProvider,
			a_2<ConfigModel> configModelProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.flavorConstantsProvider = flavorConstantsProvider;
		this.applicationProvider = applicationProvider;
		this.configModelProvider = configModelProvider;
	}

	@Override
	public DeviceInfo2 get() {
		// All four providers are queried left to right on every call. If any get() throws,
		// provideRequestsHelper is never reached.
		return provideSessionStore(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), applicationProvider.get(), configModelProvider.get());
	}

	public static SessionStoreFactory create(AppModule module,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<FlavorConstants> flavorConstantsProvider,
			a_2<Application> applicationProvider,
			a_2<ConfigModel> configModelProvider) {
		return new SessionStoreFactory(module, sharedPrefsProvider, flavorConstantsProvider, applicationProvider, configModelProvider);
	}

	/**
	 * Argument order must match provideRequestsHelper. The four types all differ, so swapping two
	 * of them fails to compile.
	 */
	public static DeviceInfo2 provideSessionStore(AppModule instance, AppPreferences sharedPrefs,
			FlavorConstants consts, Application app, ConfigModel config) {
		return Preconditions.checkNotNullFromProvides(instance.provideRequestsHelper(sharedPrefs, consts, app, config));
	}
}

/*
 * Supplies AppPreferences by asking AppModule.provideSharedPreferences with an Application and
 * FlavorConstants, both pulled fresh from their providers on every get(). The static
 * provideAppContext does the same work for callers that already hold those values, and a null
 * module result makes Preconditions.checkNotNullFromProvides throw NullPointerException.
 */
package app.di3;

import javax.inject.Provider;
import android.app.Application;
import app.prefs.AppPreferences;
import app.flavor.FlavorConstants;
import dagger.internal.Preconditions;

public final class AppContextFactory implements Provider<AppPreferences> {
	private final AppModule module;

	private final Provider<Application> applicationProvider;

	private final Provider<FlavorConstants> flavorConstantsKtProvider;

	public AppContextFactory(AppModule module, Provider<Application> applicationProvider,
			Provider<FlavorConstants> flavorConstantsKtProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
		this.flavorConstantsKtProvider = flavorConstantsKtProvider;
	}

	@Override
	public AppPreferences get() {
		// The application provider runs before the flavor-constants provider because Java
		// evaluates arguments left to right, so if the first throws, the second is never called.
		return provideAppContext(module, applicationProvider.get(), flavorConstantsKtProvider.get());
	}

	public static AppContextFactory create(AppModule module,
			Provider<Application> applicationProvider,
			Provider<FlavorConstants> flavorConstantsKtProvider) {
		return new AppContextFactory(module, applicationProvider, flavorConstantsKtProvider);
	}

	public static AppPreferences provideAppContext(AppModule instance, Application application,
			FlavorConstants consts) {
		return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(application, consts));
	}
}

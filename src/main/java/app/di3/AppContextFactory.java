package app.di3;

import android.app.Application;
import app.prefs.AppPreferences;
import app.flavor.FlavorConstants;
import dagger.internal.Preconditions;
import vd.a_2;

/**
 * Builds the AppPreferences that many other factories in this package take as input, from the
 * Application and the flavor constants.
 */
public final class AppContextFactory implements a_2<AppPreferences> {
	private final AppModule module;

	private final a_2<Application> applicationProvider;

	private final a_2<FlavorConstants> flavorConstantsKtProvider;

	public AppContextFactory(AppModule module, a_2<Application> applicationProvider,
			a_2<FlavorConstants> flavorConstantsKtProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
		this.flavorConstantsKtProvider = flavorConstantsKtProvider;
	}

	@Override
	public AppPreferences get() {
		return provideAppContext(module, applicationProvider.get(), flavorConstantsKtProvider.get());
	}

	public static AppContextFactory create(AppModule module,
			a_2<Application> applicationProvider,
			a_2<FlavorConstants> flavorConstantsKtProvider) {
		return new AppContextFactory(module, applicationProvider, flavorConstantsKtProvider);
	}

	public static AppPreferences provideAppContext(AppModule instance, Application application,
			FlavorConstants consts) {
		// Both arguments go straight to provideSharedPreferences, so this factory depends on no
		// preference-based input itself.
		return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(application, consts));
	}
}

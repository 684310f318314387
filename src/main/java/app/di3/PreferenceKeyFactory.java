/*
 * Supplies a String obtained from AppModule.getAuthToken, given AppPreferences from spProvider.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import dagger.internal.Preconditions;

public final class PreferenceKeyFactory implements Provider<String> {
	private final AppModule module;

	/**
	 * It is queried on each get(), so getAuthToken receives whatever preferences this provider
	 * returns at that moment.
	 */
	private final Provider<AppPreferences> spProvider;

	public PreferenceKeyFactory(AppModule module, Provider<AppPreferences> spProvider) {
		this.module = module;
		this.spProvider = spProvider;
	}

	@Override
	public String get() {
		// Because the type is only Provider<String>, a consumer cannot tell this value apart by
		// type from the other String factories.
		return providePreferenceKey(module, spProvider.get());
	}

	public static PreferenceKeyFactory create(AppModule module,
			Provider<AppPreferences> spProvider) {
		return new PreferenceKeyFactory(module, spProvider);
	}

	/**
	 * The string produced is getAuthToken(sp) passed through Preconditions.checkNotNullFromProvides, and it is recomputed on every
	 * get().
	 */
	public static String providePreferenceKey(AppModule instance, AppPreferences sp) {
		return Preconditions.checkNotNullFromProvides(instance.getAuthToken(sp));
	}
}

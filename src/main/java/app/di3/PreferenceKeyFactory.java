package app.di3;

import app.prefs.AppPreferences;
import dagger.internal.Preconditions;
import vd.a_2;

public final class PreferenceKeyFactory implements a_2<String> {
	private final AppModule module;

	private final a_2<AppPreferences> spProvider;

	public PreferenceKeyFactory(AppModule module, a_2<AppPreferences> spProvider) {
		this.module = module;
		this.spProvider = spProvider;
	}

	@Override
	public String get() {
		return providePreferenceKey(module, spProvider.get());
	}

	public static PreferenceKeyFactory create(AppModule module,
			a_2<AppPreferences> spProvider) {
		return new PreferenceKeyFactory(module, spProvider);
	}

	/**
	 * The string produced is getAuthToken(sp) passed through e_2.e, and it is recomputed on every
	 * get().
	 */
	public static String providePreferenceKey(AppModule instance, AppPreferences sp) {
		return Preconditions.checkNotNullFromProvides(instance.getAuthToken(sp));
	}
}

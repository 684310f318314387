package app.di3;

import app.prefs.AppPreferences;
import dagger.internal.Preconditions;
import vd.a_2;

public final class StoredStringFactory implements a_2<String> {
	private final AppModule module;

	private final a_2<AppPreferences> spProvider;

	public StoredStringFactory(AppModule module, a_2<AppPreferences> spProvider) {
		this.module = module;
		this.spProvider = spProvider;
	}

	@Override
	public String get() {
		return provideStoredString(module, spProvider.get());
	}

	public static StoredStringFactory create(AppModule module,
			a_2<AppPreferences> spProvider) {
		return new StoredStringFactory(module, spProvider);
	}

	/**
	 * Yields getDeviceId(sp) through e_2.e. The preferences come from spProvider on each get() and
	 * are never stored in this factory.
	 */
	public static String provideStoredString(AppModule instance, AppPreferences sp) {
		return Preconditions.checkNotNullFromProvides(instance.getDeviceId(sp));
	}
}

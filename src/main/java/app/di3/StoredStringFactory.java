package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import dagger.internal.Preconditions;

public final class StoredStringFactory implements Provider<String> {
	private final AppModule module;

	private final Provider<AppPreferences> spProvider;

	public StoredStringFactory(AppModule module, Provider<AppPreferences> spProvider) {
		this.module = module;
		this.spProvider = spProvider;
	}

	@Override
	public String get() {
		return provideStoredString(module, spProvider.get());
	}

	public static StoredStringFactory create(AppModule module,
			Provider<AppPreferences> spProvider) {
		return new StoredStringFactory(module, spProvider);
	}

	/**
	 * Yields getDeviceId(sp) through Preconditions.checkNotNullFromProvides. The preferences come from spProvider on each get() and
	 * are never stored in this factory.
	 */
	public static String provideStoredString(AppModule instance, AppPreferences sp) {
		return Preconditions.checkNotNullFromProvides(instance.getDeviceId(sp));
	}
}

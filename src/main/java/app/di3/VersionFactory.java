package app.di3;

import app.prefs.ConfigModel;
import dagger.internal.Preconditions;
import vd.a_2;

public final class VersionFactory implements a_2<ConfigModel> {
	private final AppModule module;

	private final a_2<Integer> versionCodeProvider;

	public VersionFactory(AppModule module, a_2<Integer> versionCodeProvider) {
		this.module = module;
		this.versionCodeProvider = versionCodeProvider;
	}

	@Override
	public ConfigModel get() {
		// versionCode is a primitive int, so a null from versionCodeProvider throws
		// NullPointerException here before provideAppConfig runs.
		return provideVersion(module, versionCodeProvider.get());
	}

	public static VersionFactory create(AppModule module,
			a_2<Integer> versionCodeProvider) {
		return new VersionFactory(module, versionCodeProvider);
	}

	public static ConfigModel provideVersion(AppModule instance, int versionCode) {
		return Preconditions.checkNotNullFromProvides(instance.provideAppConfig(versionCode));
	}
}

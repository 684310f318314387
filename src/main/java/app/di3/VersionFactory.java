/*
 * Supplies a ConfigModel from AppModule.provideAppConfig, given an int version code taken from a
 * Provider<Integer>.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.ConfigModel;
import dagger.internal.Preconditions;

public final class VersionFactory implements Provider<ConfigModel> {
	private final AppModule module;

	private final Provider<Integer> versionCodeProvider;

	public VersionFactory(AppModule module, Provider<Integer> versionCodeProvider) {
		this.module = module;
		this.versionCodeProvider = versionCodeProvider;
	}

	@Override
	public ConfigModel get() {
		// The Integer is unboxed for the int parameter of provideVersion, so a null from
		// versionCodeProvider throws NullPointerException, and a value of 42 reaches
		// provideAppConfig as the int 42.
		return provideVersion(module, versionCodeProvider.get());
	}

	public static VersionFactory create(AppModule module,
			Provider<Integer> versionCodeProvider) {
		return new VersionFactory(module, versionCodeProvider);
	}

	public static ConfigModel provideVersion(AppModule instance, int versionCode) {
		return Preconditions.checkNotNullFromProvides(instance.provideAppConfig(versionCode));
	}
}

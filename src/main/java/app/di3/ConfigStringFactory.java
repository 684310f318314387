package app.di3;

import dagger.internal.Preconditions;
import vd.a_2;

public final class ConfigStringFactory implements a_2<String> {
	private final AppModule module;

	public ConfigStringFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public String get() {
		return provideConfigString(module);
	}

	public static ConfigStringFactory create(AppModule module) {
		return new ConfigStringFactory(module);
	}

	/**
	 * Returns the module's getDefaultValue() result passed through e_2.e. It takes no provider
	 * inputs.
	 */
	public static String provideConfigString(AppModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getDefaultValue());
	}
}

/*
 * Supplies a String from AppModule.getDefaultValue, through a plain Provider<String> whose type
 * other String factories share.
 */
package app.di3;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConfigStringFactory implements Provider<String> {
	private final AppModule module;

	public ConfigStringFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public String get() {
		// The value is recomputed on each call, and nothing is cached in this factory.
		return provideConfigString(module);
	}

	public static ConfigStringFactory create(AppModule module) {
		return new ConfigStringFactory(module);
	}

	/**
	 * Returns the module's getDefaultValue() result passed through Preconditions.checkNotNullFromProvides. It takes no provider
	 * inputs.
	 */
	public static String provideConfigString(AppModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.getDefaultValue());
	}
}

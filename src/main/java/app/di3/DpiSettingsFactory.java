/*
 * Supplies a ProvisionRepository from AppModule.getProvisionInfo, fed by an AppDependencies pulled
 * from dpiProvider each time get() runs.
 */
package app.di3;

import javax.inject.Provider;
import app.factory.config.ProvisionRepository;
import dagger.internal.Preconditions;

public final class DpiSettingsFactory implements Provider<ProvisionRepository> {
	private final AppModule module;

	private final Provider<AppDependencies> dpiProvider;

	public DpiSettingsFactory(AppModule module, Provider<AppDependencies> dpiProvider) {
		this.module = module;
		this.dpiProvider = dpiProvider;
	}

	@Override
	public ProvisionRepository get() {
		return provideDpiSettings(module, dpiProvider.get());
	}

	public static DpiSettingsFactory create(AppModule module,
			Provider<AppDependencies> dpiProvider) {
		return new DpiSettingsFactory(module, dpiProvider);
	}

	/**
	 * Callers that already hold an AppDependencies can call this directly, and a null module
	 * result raises NullPointerException via Preconditions.checkNotNullFromProvides.
	 */
	public static ProvisionRepository provideDpiSettings(AppModule instance, AppDependencies dpi) {
		return Preconditions.checkNotNullFromProvides(instance.getProvisionInfo(dpi));
	}
}

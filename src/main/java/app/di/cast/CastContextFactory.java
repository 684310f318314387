/*
 * Supplies a CastContext by calling CastModule.provideCastContext with the Application and a
 * boolean flag, both fetched again on every get. The result is returned as is, without the
 * checkNotNullFromProvides wrapper used by the object-returning factories in this package, so a
 * null from the module reaches the caller.
 */
package app.di.cast;

import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;

public final class CastContextFactory implements javax.inject.Provider<CastContext> {
  private final CastModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  /**
   * Any Provider<Boolean> factory in this package fits this type, and the type alone does not pick
   * one; a null Boolean throws on unboxing in get.
   */
  private final javax.inject.Provider<Boolean> isChromecastEnabledProvider;

  public CastContextFactory(CastModule module,
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<Boolean> isChromecastEnabledProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.isChromecastEnabledProvider = isChromecastEnabledProvider;
  }

  public static CastContextFactory create(CastModule module,
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<Boolean> isChromecastEnabledProvider) {
    return new CastContextFactory(module, applicationProvider, isChromecastEnabledProvider);
  }

  public static CastContext provideCastContext(CastModule instance, Application application,
      boolean isChromecastEnabled) {
    return instance.provideCastContext(application, isChromecastEnabled);
  }

  @Override
  public CastContext get() {
    return provideCastContext(module, applicationProvider.get(), isChromecastEnabledProvider.get());
  }
}

/*
 * Supplies StateFlags objects by handing an Application, AppPreferences and ConfigModel to
 * AppModule.providePermissionManager. The instance form pulls each dependency from its own
 * Provider on every get() call and passes the values to the static provideAnalytics. Callers that
 * already hold the three values can call provideAnalytics directly.
 */
package app.di3;

import android.app.Application;
import app.prefs.AppPreferences;
import app.prefs.ConfigModel;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsFactory implements Provider<StateFlags> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<AppPreferences> sharedPrefsProvider;
  private final Provider<ConfigModel> dpConfigModelProvider;

  public AnalyticsFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<ConfigModel> dpConfigModelProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.dpConfigModelProvider = dpConfigModelProvider;
  }

  public static AnalyticsFactory create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<ConfigModel> dpConfigModelProvider) {
    return new AnalyticsFactory(module, applicationProvider, sharedPrefsProvider, dpConfigModelProvider);
  }

  public static StateFlags provideAnalytics(AppModule module, Application context, AppPreferences sharedPrefsProvider, ConfigModel configModel) {
    // Preconditions.checkNotNullFromProvides turns a null module result into a
    // NullPointerException, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(module.providePermissionManager(context, sharedPrefsProvider, configModel));
  }

  @Override
  public StateFlags get() {
    // Dependencies are fetched in parameter order on each call and nothing is cached here, so
    // whether the result is shared depends on the module and the providers.
    return provideAnalytics(module, applicationProvider.get(), sharedPrefsProvider.get(), dpConfigModelProvider.get());
  }
}

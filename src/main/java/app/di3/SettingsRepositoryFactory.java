/*
 * Supplies a ParentalControlDataAccess by passing AppPreferences and a WebRequestClient to
 * AppModule.provideUserRequests. In get(), the preferences provider is read before the web client,
 * matching the module's argument order. The null check in provideSettingsRepository turns a null
 * result into NullPointerException.
 */
package app.di3;

import app.prefs.AppPreferences;
import app.tvapi.WebRequestClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsRepositoryFactory implements Provider<ParentalControlDataAccess> {
  private final AppModule module;
  private final Provider<AppPreferences> spProvider;
  private final Provider<WebRequestClient> webRequestProvider;

  /**
   * Providers are kept unresolved, so constructing the factory creates neither dependency.
   */
  public SettingsRepositoryFactory(AppModule module, Provider<AppPreferences> spProvider,
      Provider<WebRequestClient> webRequestProvider) {
    this.module = module;
    this.spProvider = spProvider;
    this.webRequestProvider = webRequestProvider;
  }

  public static SettingsRepositoryFactory create(AppModule module,
      Provider<AppPreferences> spProvider,
      Provider<WebRequestClient> webRequestProvider) {
    return new SettingsRepositoryFactory(module, spProvider, webRequestProvider);
  }

  public static ParentalControlDataAccess provideSettingsRepository(AppModule module, AppPreferences sp2, WebRequestClient webRequest) {
    return Preconditions.checkNotNullFromProvides(module.provideUserRequests(sp2, webRequest));
  }

  @Override
  public ParentalControlDataAccess get() {
    return provideSettingsRepository(module, spProvider.get(), webRequestProvider.get());
  }
}

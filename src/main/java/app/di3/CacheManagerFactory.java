/*
 * Supplies a DevicesListTransaction by handing a WebRequestClient, AppPreferences, CacheCleaner
 * and StateFlags to AppModule.provideCacheRequests. StateFlags is the type AnalyticsFactory in
 * this package supplies, and WebRequestClient the type WebRequestFactory supplies. Resolving this
 * binding can therefore set off those module calls first.
 */
package app.di3;

import app.prefs.AppPreferences;
import app.stopmarker.DevicesListTransaction;
import app.tvapi.WebRequestClient;
import app.cache.CacheCleaner;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CacheManagerFactory implements Provider<DevicesListTransaction> {
  private final AppModule module;
  private final Provider<WebRequestClient> webRequestProvider;
  private final Provider<AppPreferences> sharedPrefsProvider;
  private final Provider<CacheCleaner> cacheCleanerProvider;
  /**
   * Holds the StateFlags dependency, which is passed as the last argument to the module method.
   */
  private final Provider<StateFlags> permissionManagerProvider;

  public CacheManagerFactory(AppModule module, Provider<WebRequestClient> webRequestProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<CacheCleaner> cacheCleanerProvider,
      Provider<StateFlags> permissionManagerProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  public static CacheManagerFactory create(AppModule module,
      Provider<WebRequestClient> webRequestProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<CacheCleaner> cacheCleanerProvider,
      Provider<StateFlags> permissionManagerProvider) {
    return new CacheManagerFactory(module, webRequestProvider, sharedPrefsProvider, cacheCleanerProvider, permissionManagerProvider);
  }

  public static DevicesListTransaction provideCacheManager(AppModule module,
      WebRequestClient webRequest,
      AppPreferences sharedPreferencesHelper,
      CacheCleaner cacheCleaner,
      StateFlags permissionManager) {
    // A null module result becomes a NullPointerException, so a DevicesListTransaction is always
    // returned when the call completes.
    return Preconditions.checkNotNullFromProvides(module.provideCacheRequests(webRequest, sharedPreferencesHelper, cacheCleaner, permissionManager));
  }

  @Override
  public DevicesListTransaction get() {
    // Providers are resolved in field order on every call, with no caching, so two calls invoke
    // provideCacheRequests twice.
    return provideCacheManager(module, webRequestProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get(), permissionManagerProvider.get());
  }
}

/*
 * Supplies a DeviceRepository by passing a WebRequestClient, DeviceInfo2, DeviceInfoProvider,
 * FlavorConstants and AppPreferences to AppModule.provideProfileRequests. The five providers are
 * stored at construction and only queried inside get(), which resolves them in order and delegates
 * to the static provideDeviceRepository. That static method can be called directly with ready
 * values, and it rejects a null module result with NullPointerException.
 */
package app.di3;

import app.prefs.AppPreferences;
import app.stopmarker.DeviceRepository;
import app.tvapi.DeviceInfo2;
import app.tvapi.WebRequestClient;
import dagger.internal.Preconditions;
import device.DeviceInfoProvider;
import app.flavor.FlavorConstants;
import javax.inject.Provider;

public final class DeviceRepositoryFactory implements Provider<DeviceRepository> {
  private final AppModule module;
  private final Provider<WebRequestClient> webRequestProvider;
  private final Provider<DeviceInfo2> requestsHelperProvider;
  /**
   * This field is a Provider of DeviceInfoProvider, so get() calls deviceInfoProvider.get() to
   * obtain the DeviceInfoProvider instance itself, which is then passed third to the module.
   */
  private final Provider<DeviceInfoProvider> deviceInfoProvider;
  private final Provider<FlavorConstants> flavorConstantsProvider;
  private final Provider<AppPreferences> sharedPrefsProvider;

  public DeviceRepositoryFactory(AppModule module,
      Provider<WebRequestClient> webRequestProvider,
      Provider<DeviceInfo2> requestsHelperProvider,
      Provider<DeviceInfoProvider> deviceInfoProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.requestsHelperProvider = requestsHelperProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static DeviceRepositoryFactory create(AppModule module,
      Provider<WebRequestClient> webRequestProvider,
      Provider<DeviceInfo2> requestsHelperProvider,
      Provider<DeviceInfoProvider> deviceInfoProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    return new DeviceRepositoryFactory(module, webRequestProvider, requestsHelperProvider, deviceInfoProvider, flavorConstantsProvider, sharedPrefsProvider);
  }

  /**
   * The five value parameters have distinct types, so misordered arguments fail to compile rather
   * than reaching the module.
   */
  public static DeviceRepository provideDeviceRepository(AppModule module,
      WebRequestClient webRequest,
      DeviceInfo2 requestsHelper,
      DeviceInfoProvider deviceInfoProvider,
      FlavorConstants flavorConstants,
      AppPreferences sharedPreferencesHelper) {
    return Preconditions.checkNotNullFromProvides(module.provideProfileRequests(webRequest, requestsHelper, deviceInfoProvider, flavorConstants, sharedPreferencesHelper));
  }

  @Override
  public DeviceRepository get() {
    return provideDeviceRepository(module, webRequestProvider.get(), requestsHelperProvider.get(), deviceInfoProvider.get(), flavorConstantsProvider.get(), sharedPrefsProvider.get());
  }
}

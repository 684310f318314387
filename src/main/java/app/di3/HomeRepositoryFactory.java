/*
 * Supplies a LoginController, the type AppRepositoryFactory in this package consumes, by passing a
 * web client, flavor constants, preferences, DeviceInfo2 and a tablet flag to
 * AppModule.provideLoginController. Providers are stored unresolved; get() reads all five in order
 * and hands the values to the static provideHomeRepository.
 */
package app.di3;

import app.prefs.AppPreferences;
import app.tvapi.DeviceInfo2;
import app.tvapi.WebRequestClient;
import dagger.internal.Preconditions;
import app.flavor.FlavorConstants;
import javax.inject.Provider;

public final class HomeRepositoryFactory implements Provider<LoginController> {
  private final AppModule module;
  private final Provider<WebRequestClient> webRequestProvider;
  private final Provider<FlavorConstants> flavorConstantsProvider;
  private final Provider<AppPreferences> sharedPrefsProvider;
  private final Provider<DeviceInfo2> requestsHelperProvider;
  /**
   * This provider yields a boxed Boolean that is unboxed into the primitive isTablet parameter, so
   * a provider returning null throws NullPointerException in get() before the module is reached.
   */
  private final Provider<Boolean> isTabletProvider;

  public HomeRepositoryFactory(AppModule module, Provider<WebRequestClient> webRequestProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<DeviceInfo2> requestsHelperProvider, Provider<Boolean> isTabletProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.requestsHelperProvider = requestsHelperProvider;
    this.isTabletProvider = isTabletProvider;
  }

  public static HomeRepositoryFactory create(AppModule module,
      Provider<WebRequestClient> webRequestProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<DeviceInfo2> requestsHelperProvider, Provider<Boolean> isTabletProvider) {
    return new HomeRepositoryFactory(module, webRequestProvider, flavorConstantsProvider, sharedPrefsProvider, requestsHelperProvider, isTabletProvider);
  }

  /**
   * isTablet is a primitive, so direct callers must supply true or false.
   */
  public static LoginController provideHomeRepository(AppModule module,
      WebRequestClient webRequest,
      FlavorConstants flavorConstants,
      AppPreferences sharedPreferencesHelper,
      DeviceInfo2 requestsHelper,
      boolean isTablet) {
    // A null from the module method becomes a NullPointerException, so callers always receive a
    // controller when the call completes.
    return Preconditions.checkNotNullFromProvides(module.provideLoginController(webRequest, flavorConstants, sharedPreferencesHelper, requestsHelper, isTablet));
  }

  @Override
  public LoginController get() {
    return provideHomeRepository(module, webRequestProvider.get(), flavorConstantsProvider.get(), sharedPrefsProvider.get(), requestsHelperProvider.get(), isTabletProvider.get());
  }
}

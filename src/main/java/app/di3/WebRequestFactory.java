/*
 * Supplies the WebRequestClient that the device, cache, settings, login and flavor request
 * factories in this package consume. The client is built by AppModule.provideWebRequest from the
 * Application, ConfigModel, logging and user-agent interceptors, a Component, a BaseUrlHelper and
 * an endpoint String. The seven providers are held unresolved and read in order on each get()
 * call, then passed to the static provideWebRequest. The module result is null-checked, so a null
 * client surfaces as a NullPointerException at this binding.
 */
package app.di3;

import android.app.Application;
import app.prefs.ConfigModel;
import app.provider.UserAgentInterceptor;
import app.tvapi.BaseUrlHelper;
import app.tvapi.WebRequestClient;
import component.Component;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.network.LoggingInterceptor;

public final class WebRequestFactory implements Provider<WebRequestClient> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<ConfigModel> dpConfigModelProvider;
  private final Provider<LoggingInterceptor> loggingInterceptorProvider;
  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;
  private final Provider<Component> componentProvider;
  private final Provider<BaseUrlHelper> baseUrlHelperProvider;
  /**
   * This is a bare String provider with no qualifier, and several factories here supply Strings
   * (ApiKeyFactory, AppIdFactory, PreferenceKeyFactory2). The wiring that calls create decides
   * which one is used.
   */
  private final Provider<String> endpointProvider;

  public WebRequestFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<ConfigModel> dpConfigModelProvider,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<Component> componentProvider,
      Provider<BaseUrlHelper> baseUrlHelperProvider, Provider<String> endpointProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dpConfigModelProvider = dpConfigModelProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.componentProvider = componentProvider;
    this.baseUrlHelperProvider = baseUrlHelperProvider;
    this.endpointProvider = endpointProvider;
  }

  public static WebRequestFactory create(AppModule module, Provider<Application> applicationProvider,
      Provider<ConfigModel> dpConfigModelProvider,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<Component> componentProvider,
      Provider<BaseUrlHelper> baseUrlHelperProvider, Provider<String> endpointProvider) {
    return new WebRequestFactory(module, applicationProvider, dpConfigModelProvider, loggingInterceptorProvider, userAgentInterceptorProvider, componentProvider, baseUrlHelperProvider, endpointProvider);
  }

  /**
   * The first value parameter is the Application taken from applicationProvider, forwarded
   * unchanged as the module's first argument.
   */
  public static WebRequestClient provideWebRequest(AppModule module,
      Application advertisingId,
      ConfigModel configModel,
      LoggingInterceptor loggingInterceptor,
      UserAgentInterceptor userAgentInterceptor,
      Component componentInstances,
      BaseUrlHelper baseUrlHelper,
      String endpoint) {
    return Preconditions.checkNotNullFromProvides(module.provideWebRequest(advertisingId, configModel, loggingInterceptor, userAgentInterceptor, componentInstances, baseUrlHelper, endpoint));
  }

  @Override
  public WebRequestClient get() {
    return provideWebRequest(module, applicationProvider.get(), dpConfigModelProvider.get(), loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), componentProvider.get(), baseUrlHelperProvider.get(), endpointProvider.get());
  }
}

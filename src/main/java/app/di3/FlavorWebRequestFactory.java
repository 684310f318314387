/*
 * Turns a WebRequestClient and FlavorConstants into a WebRequestHandler via
 * AppModule.provideWebRequestHandler. The client is the type WebRequestFactory in this package
 * supplies, so resolving this binding can first trigger that factory's module call. A null handler
 * from the module becomes a NullPointerException.
 */
package app.di3;

import app.tvapi.WebRequestClient;
import dagger.internal.Preconditions;
import app.flavor.FlavorConstants;
import javax.inject.Provider;

public final class FlavorWebRequestFactory implements Provider<WebRequestHandler> {
  private final AppModule module;
  private final Provider<WebRequestClient> webRequestProvider;
  private final Provider<FlavorConstants> flavorConstantsProvider;

  public FlavorWebRequestFactory(AppModule module,
      Provider<WebRequestClient> webRequestProvider,
      Provider<FlavorConstants> flavorConstantsProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static FlavorWebRequestFactory create(AppModule module,
      Provider<WebRequestClient> webRequestProvider,
      Provider<FlavorConstants> flavorConstantsProvider) {
    return new FlavorWebRequestFactory(module, webRequestProvider, flavorConstantsProvider);
  }

  public static WebRequestHandler provideFlavorWebRequest(AppModule module, WebRequestClient webRequest, FlavorConstants flavorConstants) {
    return Preconditions.checkNotNullFromProvides(module.provideWebRequestHandler(webRequest, flavorConstants));
  }

  @Override
  public WebRequestHandler get() {
    // Both providers are read on each call, the client before the constants.
    return provideFlavorWebRequest(module, webRequestProvider.get(), flavorConstantsProvider.get());
  }
}

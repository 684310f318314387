package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.provider.TokenInterceptor;
import app.provider.UserAgentInterceptor;
import app.api.TvApiService;

public final class PlayerApiProvider implements vd.a_2<TvApiService> {
  private final ApiModule module;

  private final vd.a_2<app.network.LoggingInterceptor> loggingInterceptorProvider;

  private final vd.a_2<UserAgentInterceptor> userAgentInterceptorProvider;

  private final vd.a_2<TokenInterceptor> tokenInterceptorProvider;

  /**
   * The base URL comes from a plain String provider. Whatever string it yields is passed to the
   * module unchanged.
   */
  private final vd.a_2<String> tvapiBaseUrlProvider;

  public PlayerApiProvider(ApiModule module, vd.a_2<app.network.LoggingInterceptor> loggingInterceptorProvider,
      vd.a_2<UserAgentInterceptor> userAgentInterceptorProvider,
      vd.a_2<TokenInterceptor> tokenInterceptorProvider, vd.a_2<String> tvapiBaseUrlProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.tvapiBaseUrlProvider = tvapiBaseUrlProvider;
  }

  @Override
  public TvApiService get() {
    // The three interceptors and the URL are resolved on each call, so every get() has the module
    // build the service again.
    return providePlayerApi(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), tvapiBaseUrlProvider.get());
  }

  public static PlayerApiProvider create(ApiModule module,
      vd.a_2<app.network.LoggingInterceptor> loggingInterceptorProvider,
      vd.a_2<UserAgentInterceptor> userAgentInterceptorProvider,
      vd.a_2<TokenInterceptor> tokenInterceptorProvider, vd.a_2<String> tvapiBaseUrlProvider) {
    return new PlayerApiProvider(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider);
  }

  /**
   * Despite their names, all four arguments are resolved values, handed to createPlayerApi in this
   * order.
   */
  public static TvApiService providePlayerApi(ApiModule instance,
      app.network.LoggingInterceptor loggingInterceptorProvider,
      UserAgentInterceptor userAgentInterceptorProvider, TokenInterceptor tokenInterceptorProvider,
      String tvapiBaseUrlProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createPlayerApi(loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider));
  }
}

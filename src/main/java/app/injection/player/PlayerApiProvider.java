/*
 * Creates a TvApiService from a logging, a user-agent and a token interceptor plus a base URL
 * string. All four are resolved on each get() call and handed to the ApiModule's createPlayerApi,
 * and a null result is rejected.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.provider.TokenInterceptor;
import app.provider.UserAgentInterceptor;
import app.api.TvApiService;

public final class PlayerApiProvider implements Provider<TvApiService> {
  private final ApiModule module;

  private final Provider<app.network.LoggingInterceptor> loggingInterceptorProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<TokenInterceptor> tokenInterceptorProvider;

  /**
   * Any Provider<String> fits this slot, so the type system cannot tell the intended base URL from
   * another string binding. The value reaches createPlayerApi exactly as the provider returns it.
   */
  private final Provider<String> tvapiBaseUrlProvider;

  public PlayerApiProvider(ApiModule module, Provider<app.network.LoggingInterceptor> loggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<TokenInterceptor> tokenInterceptorProvider, Provider<String> tvapiBaseUrlProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.tvapiBaseUrlProvider = tvapiBaseUrlProvider;
  }

  @Override
  public TvApiService get() {
    // Values are resolved in this order: logging, user agent, token, then the base URL. Each call
    // asks the module for a service again.
    return providePlayerApi(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), tvapiBaseUrlProvider.get());
  }

  public static PlayerApiProvider create(ApiModule module,
      Provider<app.network.LoggingInterceptor> loggingInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<TokenInterceptor> tokenInterceptorProvider, Provider<String> tvapiBaseUrlProvider) {
    return new PlayerApiProvider(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider);
  }

  /**
   * Parameters named with a Provider suffix hold resolved values here. Their order must match
   * createPlayerApi's, since the interceptors differ only by type.
   */
  public static TvApiService providePlayerApi(ApiModule instance,
      app.network.LoggingInterceptor loggingInterceptorProvider,
      UserAgentInterceptor userAgentInterceptorProvider, TokenInterceptor tokenInterceptorProvider,
      String tvapiBaseUrlProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createPlayerApi(loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, tvapiBaseUrlProvider));
  }
}

/*
 * Builds a UserAgentInterceptor from a String provider and reads the string anew at each get(). A
 * later change in what the provider returns therefore reaches only interceptors built afterwards.
 */
package app.provider;

import javax.inject.Provider;

public final class UserAgentProvider implements Provider<UserAgentInterceptor> {
  private final Provider<String> userAgentAppendProvider;

  public UserAgentProvider(Provider<String> userAgentAppendProvider) {
    this.userAgentAppendProvider = userAgentAppendProvider;
  }

  public static UserAgentProvider create(Provider<String> userAgentAppendProvider) {
    return new UserAgentProvider(userAgentAppendProvider);
  }

  public static UserAgentInterceptor createUserAgent(String userAgentAppend) {
    return new UserAgentInterceptor(userAgentAppend);
  }

  @Override public UserAgentInterceptor get() {
    return createUserAgent(userAgentAppendProvider.get());
  }
}

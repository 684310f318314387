package app.provider;

public final class UserAgentProvider implements vd.a_2<UserAgentInterceptor> {
  private final vd.a_2<String> userAgentAppendProvider;

  public UserAgentProvider(vd.a_2<String> userAgentAppendProvider) {
    this.userAgentAppendProvider = userAgentAppendProvider;
  }

  public static UserAgentProvider create(vd.a_2<String> userAgentAppendProvider) {
    return new UserAgentProvider(userAgentAppendProvider);
  }

  public static UserAgentInterceptor createUserAgent(String userAgentAppend) {
    return new UserAgentInterceptor(userAgentAppend);
  }

  /**
   * The append string is read again on every get(). Each interceptor keeps the value current when
   * it was built, and later changes do not reach it.
   */
  @Override public UserAgentInterceptor get() {
    return createUserAgent(userAgentAppendProvider.get());
  }
}

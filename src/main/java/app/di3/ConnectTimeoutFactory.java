/*
 * Supplies an Integer equal to AppModule.getPlatformCode(). get() autoboxes the primitive int from
 * provideConnectTimeout, and no null check applies because an int cannot be null.
 */
package app.di3;

import javax.inject.Provider;

public final class ConnectTimeoutFactory implements Provider<Integer> {
  private final AppModule module;

  public ConnectTimeoutFactory(AppModule module) {
    this.module = module;
  }

  public static ConnectTimeoutFactory create(AppModule module) {
    return new ConnectTimeoutFactory(module);
  }

  public static int provideConnectTimeout(AppModule module) {
    return module.getPlatformCode();
  }

  @Override
  public Integer get() {
    return provideConnectTimeout(module);
  }
}

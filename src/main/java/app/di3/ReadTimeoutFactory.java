/*
 * Supplies an Integer equal to AppModule.getSchemaVersion(). provideReadTimeout returns a
 * primitive int, which needs no null check, and get() autoboxes it on every call.
 */
package app.di3;

import javax.inject.Provider;

public final class ReadTimeoutFactory implements Provider<Integer> {
  private final AppModule module;

  public ReadTimeoutFactory(AppModule module) {
    this.module = module;
  }

  public static ReadTimeoutFactory create(AppModule module) {
    return new ReadTimeoutFactory(module);
  }

  public static int provideReadTimeout(AppModule module) {
    return module.getSchemaVersion();
  }

  @Override
  public Integer get() {
    return provideReadTimeout(module);
  }
}

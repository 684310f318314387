/*
 * Supplies an Integer equal to AppModule.getMagicCode(). The primitive int from provideVersionCode
 * needs no null check, and get() autoboxes it on each call.
 */
package app.di3;

import javax.inject.Provider;

public final class VersionCodeFactory implements Provider<Integer> {
  private final AppModule module;

  public VersionCodeFactory(AppModule module) {
    this.module = module;
  }

  public static VersionCodeFactory create(AppModule module) {
    return new VersionCodeFactory(module);
  }

  public static int provideVersionCode(AppModule module) {
    return module.getMagicCode();
  }

  @Override
  public Integer get() {
    return provideVersionCode(module);
  }
}

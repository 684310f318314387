/*
 * Supplies a String taken from the module's merchant id getter, which needs no other dependency;
 * provideApiKey turns a null value into a NullPointerException rather than passing it to the
 * caller.
 */
package app.di3;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiKeyFactory implements Provider<String> {
  private final AppModule module;

  public ApiKeyFactory(AppModule module) {
    this.module = module;
  }

  public static ApiKeyFactory create(AppModule module) {
    return new ApiKeyFactory(module);
  }

  public static String provideApiKey(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.getZenvotoMerchantId());
  }

  @Override
  public String get() {
    return provideApiKey(module);
  }
}

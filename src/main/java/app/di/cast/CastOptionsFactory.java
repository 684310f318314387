/*
 * Supplies the module's CastOptions2 on each get; the module is its only input, and
 * checkNotNullFromProvides turns a null result into a NullPointerException instead of handing null
 * to the caller.
 */
package app.di.cast;

import app.cast.options.CastOptions2;

import dagger.internal.Preconditions;

public final class CastOptionsFactory implements javax.inject.Provider<CastOptions2> {
  private final CastModule module;

  public CastOptionsFactory(CastModule module) {
    this.module = module;
  }

  public static CastOptionsFactory create(CastModule module) {
    return new CastOptionsFactory(module);
  }

  public static CastOptions2 provideCastOptions(CastModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCastOptions());
  }

  @Override
  public CastOptions2 get() {
    return provideCastOptions(module);
  }
}

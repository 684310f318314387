/*
 * Supplies a LoadControl from the module's createLoadControl. That method takes no inputs, so each
 * get() depends only on the stored module.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import androidx.media3.exoplayer.LoadControl;

public final class LoadControlFactory implements Provider<LoadControl> {
  private final BaseDependenciesModule module;

  public LoadControlFactory(BaseDependenciesModule module) {
    this.module = module;
  }

  @Override
  public LoadControl get() {
    return provideLoadControl(module);
  }

  public static LoadControlFactory create(BaseDependenciesModule module) {
    return new LoadControlFactory(module);
  }

  public static LoadControl provideLoadControl(BaseDependenciesModule instance) {
    // A null LoadControl from the module throws NullPointerException here instead of reaching a
    // player.
    return Preconditions.checkNotNullFromProvides(instance.createLoadControl());
  }
}

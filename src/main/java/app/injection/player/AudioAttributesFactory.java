/*
 * Supplies AudioAttributes by calling createAudioAttributes on the held BaseDependenciesModule,
 * with get() routing through the static provideAudioAttributes so both entry points behave alike.
 * Nothing is cached, so each get() asks the module again.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import androidx.media3.common.AudioAttributes;

public final class AudioAttributesFactory implements Provider<AudioAttributes> {
  private final BaseDependenciesModule module;

  public AudioAttributesFactory(BaseDependenciesModule module) {
    this.module = module;
  }

  public static AudioAttributesFactory create(BaseDependenciesModule module) {
    return new AudioAttributesFactory(module);
  }

  public static AudioAttributes provideAudioAttributes(BaseDependenciesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createAudioAttributes());
  }

  @Override
  public AudioAttributes get() {
    return provideAudioAttributes(module);
  }
}

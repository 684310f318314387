/*
 * Supplies an AudioManager built by createAudioManager on the PlaybackControllerModule from an
 * Application taken from applicationProvider. get() resolves the Application first, then hands it
 * with the module to the static provideAudioManager, which rejects a null result.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;
import android.media.AudioManager;

public final class AudioManagerFactory implements Provider<AudioManager> {
  private final PlaybackControllerModule module;

  /**
   * Consulted on every get(), since this class keeps no reference to a resolved Application.
   */
  private final Provider<Application> applicationProvider;

  public AudioManagerFactory(PlaybackControllerModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static AudioManagerFactory create(PlaybackControllerModule module,
      Provider<Application> applicationProvider) {
    return new AudioManagerFactory(module, applicationProvider);
  }

  public static AudioManager provideAudioManager(PlaybackControllerModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.createAudioManager(application));
  }

  @Override
  public AudioManager get() {
    return provideAudioManager(module, applicationProvider.get());
  }
}

/*
 * Turns a TrackSelectionController into an ExoTrackState through PlaybackModule's
 * createTrackProvider. ExoPlayerProvider and PlaybackControllerProvider take this ExoTrackState
 * type.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.norvator.tv.norvator.playback.exo2.ExoTrackState;

import app.tracks.TrackSelectionController;

public final class TrackStateProvider implements Provider<ExoTrackState> {
  private final PlaybackModule module;

  /**
   * DownloadModelProvider takes the same TrackSelectionController provider type.
   */
  private final Provider<TrackSelectionController> trackSelectionControllerProvider;

  public TrackStateProvider(PlaybackModule module,
      Provider<TrackSelectionController> trackSelectionControllerProvider) {
    this.module = module;
    this.trackSelectionControllerProvider = trackSelectionControllerProvider;
  }

  @Override
  public ExoTrackState get() {
    // The controller is fetched on every call, followed by another module call. A null
    // ExoTrackState throws NullPointerException inside provideTrackState.
    return provideTrackState(module, trackSelectionControllerProvider.get());
  }

  public static TrackStateProvider create(PlaybackModule module,
      Provider<TrackSelectionController> trackSelectionControllerProvider) {
    return new TrackStateProvider(module, trackSelectionControllerProvider);
  }

  public static ExoTrackState provideTrackState(PlaybackModule instance,
      TrackSelectionController trackSelectionController) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackProvider(trackSelectionController));
  }
}

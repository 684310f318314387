/*
 * Supplies an ExoDownloadModel. Each get() call pulls a TrackSelectionController from its
 * provider, passes it with the stored BaseDependenciesModule to asDownloadSelector, and rejects a
 * null result.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.tracks.TrackSelectionController;
import tv.norvator.download_to_go.exoplayer.model.ExoDownloadModel;

public final class DownloadModelProvider implements Provider<ExoDownloadModel> {
  private BaseDependenciesModule module;

  private Provider<TrackSelectionController> trackSelectionControllerProvider;

  public DownloadModelProvider(BaseDependenciesModule module,
      Provider<TrackSelectionController> trackSelectionControllerProvider) {
    this.module = module;
    this.trackSelectionControllerProvider = trackSelectionControllerProvider;
  }

  public static DownloadModelProvider create(BaseDependenciesModule module,
      Provider<TrackSelectionController> trackSelectionControllerProvider) {
    return new DownloadModelProvider(module, trackSelectionControllerProvider);
  }

  @Override
  public ExoDownloadModel get() {
    // Nothing is cached here. Every call asks the controller provider again and has the module
    // build the model again. Whether the controller itself is shared depends on the provider
    // behind the field.
    return provideDownloadModel(module, trackSelectionControllerProvider.get());
  }

  /**
   * Builds the download model from the module's asDownloadSelector and passes it through Preconditions.checkNotNullFromProvides.
   */
  public static ExoDownloadModel provideDownloadModel(BaseDependenciesModule instance,
      TrackSelectionController trackSelectionController) {
    return Preconditions.checkNotNullFromProvides(instance.asDownloadSelector(trackSelectionController));
  }
}

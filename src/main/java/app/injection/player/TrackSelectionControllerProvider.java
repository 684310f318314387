/*
 * Builds the TrackSelectionController from the Application, a boolean resolution flag, a default
 * TrackSelector and a LanguageTrackSelector, through the module's createTrackSelectionController.
 * DownloadModelProvider and TrackStateProvider take providers of its product type. Its
 * TrackSelector input is the type TrackSelectorProvider yields.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import app.player.tracks.LanguageTrackSelector;
import app.tracks.TrackSelectionController;
import app.tracks.TrackSelector;

public final class TrackSelectionControllerProvider implements Provider<TrackSelectionController> {
  private BaseDependenciesModule module;

  private Provider<Application> applicationProvider;

  /**
   * Any Provider<Boolean> fits here, and FlavorBooleanProvider has this type too. The binding
   * decides which flag arrives.
   */
  private Provider<Boolean> shouldShowResolutionProvider;

  private Provider<TrackSelector> defaultTrackSelectorProvider;

  private Provider<LanguageTrackSelector> trackHelperProvider;

  public TrackSelectionControllerProvider(BaseDependenciesModule module,
      Provider<Application> applicationProvider, Provider<Boolean> shouldShowResolutionProvider,
      Provider<TrackSelector> defaultTrackSelectorProvider,
      Provider<LanguageTrackSelector> trackHelperProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.shouldShowResolutionProvider = shouldShowResolutionProvider;
    this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
    this.trackHelperProvider = trackHelperProvider;
  }

  public static TrackSelectionControllerProvider create(BaseDependenciesModule module,
      Provider<Application> applicationProvider, Provider<Boolean> shouldShowResolutionProvider,
      Provider<TrackSelector> defaultTrackSelectorProvider,
      Provider<LanguageTrackSelector> trackHelperProvider) {
    return new TrackSelectionControllerProvider(module, applicationProvider,
        shouldShowResolutionProvider, defaultTrackSelectorProvider, trackHelperProvider);
  }

  @Override
  public TrackSelectionController get() {
    // The Boolean from shouldShowResolutionProvider.get() is unboxed into a boolean parameter. A
    // null from that provider therefore throws NullPointerException before the module is called.
    return provideTrackSelectionController(module, applicationProvider.get(), shouldShowResolutionProvider.get(), defaultTrackSelectorProvider.get(), trackHelperProvider.get());
  }

  /**
   * The static form takes already-resolved values, so a caller passes the flag as a plain boolean
   * and skips the unboxing done in get().
   */
  public static TrackSelectionController provideTrackSelectionController(BaseDependenciesModule instance,
      Application application, boolean shouldShowResolution, TrackSelector defaultTrackSelector,
      LanguageTrackSelector trackHelper) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackSelectionController(application, shouldShowResolution, defaultTrackSelector, trackHelper));
  }
}

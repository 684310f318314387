/*
 * Exposes a read-only StateFlow of AssetMediaUrl by passing a MutableStateFlow from flowProvider
 * through asStateFlow on the PlaybackControllerModule. get() pulls a flow from the provider on
 * every call and hands it, with the module, to the static provide method. This class keeps no
 * state of its own, so each call wraps whatever flow the provider returns at that moment.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

public final class AssetMediaUrlFlowFactory implements Provider<kotlinx.coroutines.flow.StateFlow<AssetMediaUrl>> {
  private final PlaybackControllerModule module;

  /**
   * Source of the writable flow. Whether repeated get() calls view one shared flow depends
   * entirely on how this provider is scoped.
   */
  private final Provider<kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl>> flowProvider;

  public AssetMediaUrlFlowFactory(PlaybackControllerModule module,
      Provider<kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static AssetMediaUrlFlowFactory create(PlaybackControllerModule module,
      Provider<kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl>> flowProvider) {
    return new AssetMediaUrlFlowFactory(module, flowProvider);
  }

  /**
   * Wraps the mutable flow as an kotlinx.coroutines.flow.StateFlow through asStateFlow. Readers see what writers emit only
   * when flowProvider gives both sides the same kotlinx.coroutines.flow.MutableStateFlow instance.
   */
  public static kotlinx.coroutines.flow.StateFlow<AssetMediaUrl> provideAssetMediaUrlFlow(
      PlaybackControllerModule instance, kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl> flow) {
    return Preconditions.checkNotNullFromProvides(instance.asStateFlow(flow));
  }

  @Override
  public kotlinx.coroutines.flow.StateFlow<AssetMediaUrl> get() {
    return provideAssetMediaUrlFlow(module, flowProvider.get());
  }
}

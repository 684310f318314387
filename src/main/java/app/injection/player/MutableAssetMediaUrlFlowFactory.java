/*
 * Supplies the writable MutableStateFlow of AssetMediaUrl from createMediaUrlFlow on the
 * PlaybackControllerModule. It takes no other dependencies and stores nothing, so each get()
 * returns whatever the module creates. Writers and the read-only view from
 * AssetMediaUrlFlowFactory share values only if one instance reaches both.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

public final class MutableAssetMediaUrlFlowFactory implements Provider<kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl>> {
  private final PlaybackControllerModule module;

  public MutableAssetMediaUrlFlowFactory(PlaybackControllerModule module) {
    this.module = module;
  }

  public static MutableAssetMediaUrlFlowFactory create(PlaybackControllerModule module) {
    return new MutableAssetMediaUrlFlowFactory(module);
  }

  public static kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl> provideMutableAssetMediaUrlFlow(
      PlaybackControllerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createMediaUrlFlow());
  }

  @Override
  public kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl> get() {
    return provideMutableAssetMediaUrlFlow(module);
  }
}

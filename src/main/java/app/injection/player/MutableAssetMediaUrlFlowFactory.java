package app.injection.player;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

/**
 * Needs nothing but the module. Each get() calls createMediaUrlFlow again, so writers and readers
 * share one flow only if they reuse a single result.
 */
public final class MutableAssetMediaUrlFlowFactory implements vd.a_2<he.y_2<AssetMediaUrl>> {
  private final PlaybackControllerModule module;

  public MutableAssetMediaUrlFlowFactory(PlaybackControllerModule module) {
    this.module = module;
  }

  public static MutableAssetMediaUrlFlowFactory create(PlaybackControllerModule module) {
    return new MutableAssetMediaUrlFlowFactory(module);
  }

  public static he.y_2<AssetMediaUrl> provideMutableAssetMediaUrlFlow(
      PlaybackControllerModule instance) {
    return mc.e_2.e(instance.createMediaUrlFlow());
  }

  @Override
  public he.y_2<AssetMediaUrl> get() {
    return provideMutableAssetMediaUrlFlow(module);
  }
}

package app.injection.player;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

public final class AssetMediaUrlFlowFactory implements vd.a_2<he.m0_2<AssetMediaUrl>> {
  private final PlaybackControllerModule module;

  private final vd.a_2<he.y_2<AssetMediaUrl>> flowProvider;

  public AssetMediaUrlFlowFactory(PlaybackControllerModule module,
      vd.a_2<he.y_2<AssetMediaUrl>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static AssetMediaUrlFlowFactory create(PlaybackControllerModule module,
      vd.a_2<he.y_2<AssetMediaUrl>> flowProvider) {
    return new AssetMediaUrlFlowFactory(module, flowProvider);
  }

  /**
   * Wraps the mutable flow as an he.m0_2 through asStateFlow. Readers see what writers emit only
   * when flowProvider gives both sides the same he.y_2 instance.
   */
  public static he.m0_2<AssetMediaUrl> provideAssetMediaUrlFlow(
      PlaybackControllerModule instance, he.y_2<AssetMediaUrl> flow) {
    return mc.e_2.e(instance.asStateFlow(flow));
  }

  @Override
  public he.m0_2<AssetMediaUrl> get() {
    return provideAssetMediaUrlFlow(module, flowProvider.get());
  }
}

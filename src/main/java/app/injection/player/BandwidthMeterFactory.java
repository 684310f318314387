package app.injection.player;

public final class BandwidthMeterFactory implements vd.a_2<tg.j_2> {
  private final BaseDependenciesModule module;

  public BandwidthMeterFactory(BaseDependenciesModule module) {
    this.module = module;
  }

  public static BandwidthMeterFactory create(BaseDependenciesModule module) {
    return new BandwidthMeterFactory(module);
  }

  /**
   * The tg.j_2 value comes from createClock on the module, not from any provider. Nothing is
   * cached here.
   */
  public static tg.j_2 provideBandwidthMeter(BaseDependenciesModule instance) {
    return mc.e_2.e(instance.createClock());
  }

  @Override
  public tg.j_2 get() {
    return provideBandwidthMeter(module);
  }
}

package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class BandwidthMeterFactory implements Provider<app.bandwidth.BandwidthMeter> {
  private final BaseDependenciesModule module;

  public BandwidthMeterFactory(BaseDependenciesModule module) {
    this.module = module;
  }

  public static BandwidthMeterFactory create(BaseDependenciesModule module) {
    return new BandwidthMeterFactory(module);
  }

  /**
   * The app.bandwidth.BandwidthMeter value comes from createClock on the module, not from any provider. Nothing is
   * cached here.
   */
  public static app.bandwidth.BandwidthMeter provideBandwidthMeter(BaseDependenciesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createClock());
  }

  @Override
  public app.bandwidth.BandwidthMeter get() {
    return provideBandwidthMeter(module);
  }
}

package app.injection.player;

public final class ScopeProvider implements vd.a_2<ee.k0_2> {
  private final ServiceModule module;

  public ScopeProvider(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ee.k0_2 get() {
    return provideScope(module);
  }

  public static ScopeProvider create(ServiceModule module) {
    return new ScopeProvider(module);
  }

  /**
   * Calls createScope on each use. This class keeps no scope between calls.
   */
  public static ee.k0_2 provideScope(ServiceModule instance) {
    return mc.e_2.e(instance.createScope());
  }
}

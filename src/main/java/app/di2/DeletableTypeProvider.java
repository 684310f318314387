package app.di2;

import app.norvator.tv.norvator.model.tvapi.DeletableType;
import he.EventFlow;

/**
 * Holds only the module and never stores the flow it hands out, so every get asks the module
 * again.
 */
public final class DeletableTypeProvider implements vd.a_2 {
  private final AppModule module;

  public DeletableTypeProvider(AppModule module) {
    this.module = module;
  }

  public static DeletableTypeProvider create(AppModule module) {
    return new DeletableTypeProvider(module);
  }

  /**
   * Static form of get; it needs only a module, not a provider instance.
   */
  public static EventFlow<DeletableType> provideDeletableTypes(AppModule module) {
    return mc.e_2.e(module.getDeletableTypes());
  }

  @Override
  public EventFlow<DeletableType> get() {
    return provideDeletableTypes(module);
  }
}

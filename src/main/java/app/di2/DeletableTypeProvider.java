/*
 * Hands out the module's MutableSharedFlow of DeletableType through the Provider interface. get
 * calls the static provide method, which asks the module every time, so whether callers share one
 * flow depends on what the module returns.
 */
package app.di2;

import javax.inject.Provider;
import app.norvator.tv.norvator.model.tvapi.DeletableType;
import kotlinx.coroutines.flow.MutableSharedFlow;

public final class DeletableTypeProvider implements Provider<MutableSharedFlow<DeletableType>> {
  private final AppModule module;

  public DeletableTypeProvider(AppModule module) {
    this.module = module;
  }

  public static DeletableTypeProvider create(AppModule module) {
    return new DeletableTypeProvider(module);
  }

  public static MutableSharedFlow<DeletableType> provideDeletableTypes(AppModule module) {
    // A null flow from the module is rejected here with an exception before any consumer sees it.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.getDeletableTypes());
  }

  @Override
  public MutableSharedFlow<DeletableType> get() {
    return provideDeletableTypes(module);
  }
}

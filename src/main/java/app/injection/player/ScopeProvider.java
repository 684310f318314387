/*
 * Supplies a kotlinx.coroutines.CoroutineScope from ServiceModule's createScope, which takes no
 * inputs, and rejects null.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ScopeProvider implements Provider<kotlinx.coroutines.CoroutineScope> {
  private final ServiceModule module;

  public ScopeProvider(ServiceModule module) {
    this.module = module;
  }

  @Override
  public kotlinx.coroutines.CoroutineScope get() {
    // Nothing is cached here: each get() calls createScope again. Whether callers share a scope
    // depends on the module or on how this provider is wrapped.
    return provideScope(module);
  }

  public static ScopeProvider create(ServiceModule module) {
    return new ScopeProvider(module);
  }

  public static kotlinx.coroutines.CoroutineScope provideScope(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createScope());
  }
}

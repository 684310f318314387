/*
 * Supplies the Application held by an AppModule through the Provider interface, asking the module
 * afresh on each get call.
 */
package app.di2;

import javax.inject.Provider;
import android.app.Application;

public final class ApplicationProvider implements Provider<Application> {
  private final AppModule module;

  public ApplicationProvider(AppModule module) {
    this.module = module;
  }

  public static ApplicationProvider create(AppModule module) {
    return new ApplicationProvider(module);
  }

  public static Application provideApplication(AppModule module) {
    // A null from the module makes Dagger's check throw here instead of passing null on.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.getApplication());
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }
}

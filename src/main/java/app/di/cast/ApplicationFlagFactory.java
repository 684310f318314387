/*
 * Exposes CastModule.provideApplicationFlag as a Boolean provider: get fetches the Application on
 * every call and passes it with the module to the static helper, which forwards it to the module
 * and returns the boolean that get then boxes.
 */
package app.di.cast;

import android.app.Application;

public final class ApplicationFlagFactory implements javax.inject.Provider<Boolean> {
  private final CastModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  public ApplicationFlagFactory(CastModule module,
      javax.inject.Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationFlagFactory create(CastModule module,
      javax.inject.Provider<Application> applicationProvider) {
    return new ApplicationFlagFactory(module, applicationProvider);
  }

  public static boolean provideApplicationFlag(CastModule instance, Application application) {
    return instance.provideApplicationFlag(application);
  }

  @Override
  public Boolean get() {
    return provideApplicationFlag(module, applicationProvider.get());
  }
}

/*
 * Supplies a ConnectivityManager from createConnectivityManager on the BaseDependenciesModule,
 * given an Application drawn from applicationProvider. get() resolves the Application, then
 * delegates to the static provideConnectivityManager. Since no result is stored, every get()
 * builds through the module again.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;
import android.net.ConnectivityManager;

public final class ConnectivityManagerFactory implements Provider<ConnectivityManager> {
  private final BaseDependenciesModule module;

  private final Provider<Application> applicationProvider;

  public ConnectivityManagerFactory(BaseDependenciesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ConnectivityManagerFactory create(BaseDependenciesModule module,
      Provider<Application> applicationProvider) {
    return new ConnectivityManagerFactory(module, applicationProvider);
  }

  public static ConnectivityManager provideConnectivityManager(BaseDependenciesModule instance,
      Application application) {
    // A null from the module makes checkNotNullFromProvides throw rather than hand null to the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.createConnectivityManager(application));
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(module, applicationProvider.get());
  }
}

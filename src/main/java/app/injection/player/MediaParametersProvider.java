/*
 * Produces a MediaParametersFactory from a ConnectivityManager and a TelroFenManager. Both are
 * drawn from their providers when get() runs and handed with the module to
 * createMediaParametersFactory. create and the constructor only store the providers.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.model.player.MediaParametersFactory;

import account.TelroFenManager;

public final class MediaParametersProvider implements Provider<MediaParametersFactory> {
  private final BaseDependenciesModule module;

  /**
   * Its type matches the ConnectivityManager provider in PlaybackControllerProvider. Whether one
   * instance reaches both depends on the binding behind them.
   */
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<TelroFenManager> telroFenManagerProvider;

  public MediaParametersProvider(BaseDependenciesModule module,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<TelroFenManager> telroFenManagerProvider) {
    this.module = module;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.telroFenManagerProvider = telroFenManagerProvider;
  }

  @Override
  public MediaParametersFactory get() {
    // ConnectivityManager is resolved before TelroFenManager. Each get() fetches both again and
    // asks the module for a factory again, with no caching in this class.
    return provideMediaParameters(module, connectivityManagerProvider.get(), telroFenManagerProvider.get());
  }

  public static MediaParametersProvider create(BaseDependenciesModule module,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<TelroFenManager> telroFenManagerProvider) {
    return new MediaParametersProvider(module, connectivityManagerProvider, telroFenManagerProvider);
  }

  /**
   * Static entry point for callers that already hold both dependencies. The module's result passes
   * through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static MediaParametersFactory provideMediaParameters(BaseDependenciesModule instance,
      ConnectivityManager connectivityManager, TelroFenManager telroFenManager) {
    return Preconditions.checkNotNullFromProvides(instance.createMediaParametersFactory(connectivityManager, telroFenManager));
  }
}

/*
 * Supplies a ChangeEpgForRestartWatcher by calling createPlaybackMonitor on the
 * PlaybackControllerModule with a PlayerTransaction and a CoroutineScope. get() resolves the
 * transaction, then the scope, and passes both to the static provideScopedTransaction. The
 * module's result is returned unless it is null, in which case checkNotNullFromProvides throws.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.di.downloads.ChangeEpgForRestartWatcher;
import app.api.PlayerTransaction;

public final class ScopedTransactionFactory implements Provider<ChangeEpgForRestartWatcher> {
  private final PlaybackControllerModule module;

  private final Provider<PlayerTransaction> playerTransactionProvider;

  /**
   * Scope handed to the watcher. This factory only passes it on and never cancels it.
   */
  private final Provider<kotlinx.coroutines.CoroutineScope> scopeProvider;

  public ScopedTransactionFactory(PlaybackControllerModule module,
      Provider<PlayerTransaction> playerTransactionProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider) {
    this.module = module;
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
  }

  public static ScopedTransactionFactory create(PlaybackControllerModule module,
      Provider<PlayerTransaction> playerTransactionProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider) {
    return new ScopedTransactionFactory(module, playerTransactionProvider, scopeProvider);
  }

  public static ChangeEpgForRestartWatcher provideScopedTransaction(PlaybackControllerModule instance,
      PlayerTransaction playerTransaction, kotlinx.coroutines.CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(instance.createPlaybackMonitor(playerTransaction, scope));
  }

  @Override
  public ChangeEpgForRestartWatcher get() {
    return provideScopedTransaction(module, playerTransactionProvider.get(), scopeProvider.get());
  }
}

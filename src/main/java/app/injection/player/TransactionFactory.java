/*
 * Supplies a ChangeEpgForChannelWatcher by calling createPlaybackController on the
 * PlaybackControllerModule with a PlayerTransaction, a CoroutineScope and a ProcessResumedState.
 * get() resolves these three providers in that order and hands them, with the module, to the
 * static provideTransaction. That method returns the module's result after a null check. It
 * follows the same path as ScopedTransactionFactory but adds the ProcessResumedState input.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import core.ProcessResumedState;
import app.di.downloads.ChangeEpgForChannelWatcher;
import app.api.PlayerTransaction;

public final class TransactionFactory implements Provider<ChangeEpgForChannelWatcher> {
  private final PlaybackControllerModule module;

  private final Provider<PlayerTransaction> playerTransactionProvider;

  private final Provider<kotlinx.coroutines.CoroutineScope> scopeProvider;

  /**
   * Typed as ProcessResumedState, so the watcher receives that object as provided, not a boolean.
   */
  private final Provider<ProcessResumedState> isProcessResumedProvider;

  public TransactionFactory(PlaybackControllerModule module,
      Provider<PlayerTransaction> playerTransactionProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider,
      Provider<ProcessResumedState> isProcessResumedProvider) {
    this.module = module;
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
    this.isProcessResumedProvider = isProcessResumedProvider;
  }

  public static TransactionFactory create(PlaybackControllerModule module,
      Provider<PlayerTransaction> playerTransactionProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider,
      Provider<ProcessResumedState> isProcessResumedProvider) {
    return new TransactionFactory(module, playerTransactionProvider, scopeProvider, isProcessResumedProvider);
  }

  public static ChangeEpgForChannelWatcher provideTransaction(PlaybackControllerModule instance,
      PlayerTransaction playerTransaction, kotlinx.coroutines.CoroutineScope scope, ProcessResumedState isProcessResumed) {
    return Preconditions.checkNotNullFromProvides(instance.createPlaybackController(playerTransaction, scope, isProcessResumed));
  }

  @Override
  public ChangeEpgForChannelWatcher get() {
    return provideTransaction(module, playerTransactionProvider.get(), scopeProvider.get(), isProcessResumedProvider.get());
  }
}

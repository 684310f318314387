package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import core.ProcessResumedState;
import app.di.downloads.ChangeEpgForChannelWatcher;
import app.api.PlayerTransaction;

/**
 * Supplies a ChangeEpgForChannelWatcher by calling createPlaybackController with the player
 * transaction, the scope and the process-resumed state. Nothing is cached, so every get() makes a
 * new call to the module.
 */
public final class TransactionFactory implements vd.a_2<ChangeEpgForChannelWatcher> {
  private final PlaybackControllerModule module;

  private final vd.a_2<PlayerTransaction> playerTransactionProvider;

  private final vd.a_2<kotlinx.coroutines.CoroutineScope> scopeProvider;

  private final vd.a_2<ProcessResumedState> isProcessResumedProvider;

  public TransactionFactory(PlaybackControllerModule module,
      vd.a_2<PlayerTransaction> playerTransactionProvider,
      vd.a_2<kotlinx.coroutines.CoroutineScope> scopeProvider,
      vd.a_2<ProcessResumedState> isProcessResumedProvider) {
    this.module = module;
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
    this.isProcessResumedProvider = isProcessResumedProvider;
  }

  public static TransactionFactory create(PlaybackControllerModule module,
      vd.a_2<PlayerTransaction> playerTransactionProvider,
      vd.a_2<kotlinx.coroutines.CoroutineScope> scopeProvider,
      vd.a_2<ProcessResumedState> isProcessResumedProvider) {
    return new TransactionFactory(module, playerTransactionProvider, scopeProvider, isProcessResumedProvider);
  }

  /**
   * The argument order follows createPlaybackController. All three argument types differ, so a
   * reordering is caught at compile time.
   */
  public static ChangeEpgForChannelWatcher provideTransaction(PlaybackControllerModule instance,
      PlayerTransaction playerTransaction, kotlinx.coroutines.CoroutineScope scope, ProcessResumedState isProcessResumed) {
    return Preconditions.checkNotNullFromProvides(instance.createPlaybackController(playerTransaction, scope, isProcessResumed));
  }

  @Override
  public ChangeEpgForChannelWatcher get() {
    return provideTransaction(module, playerTransactionProvider.get(), scopeProvider.get(), isProcessResumedProvider.get());
  }
}

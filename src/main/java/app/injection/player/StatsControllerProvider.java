/*
 * Builds the StatsController from a MessageQueue, AppPreferences, a coroutine scope, an
 * MsqBouquetController and a DebugViewAdapter. All five are held as providers and resolved only
 * when get() runs. The values pass through provideStatsController to ServiceModule's
 * createStatsController, and a null result throws NullPointerException. PlayerProvider,
 * TrackSelectorProvider and PlaybackControllerProvider all take a provider of this product type.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.factory.MsqBouquetController;
import app.prefs.AppPreferences;
import debug.DebugViewAdapter;
import messaging.MessageQueue;

/**
 * Takes the scope from an kotlinx.coroutines.CoroutineScope provider, the same type PlaybackControllerProvider receives.
 * Whether both share one scope is decided by the provider wired in.
 */
public final class StatsControllerProvider implements Provider<StatsController> {
  private final ServiceModule module;

  private final Provider<MessageQueue> messageQueueProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<kotlinx.coroutines.CoroutineScope> scopeProvider;

  /**
   * PlaybackControllerProvider takes the MsqBouquetController and DebugViewAdapter provider types
   * too.
   */
  private final Provider<MsqBouquetController> msqBouquetControllerProvider;

  private final Provider<DebugViewAdapter> debugViewAdapterProvider;

  public StatsControllerProvider(ServiceModule module, Provider<MessageQueue> messageQueueProvider,
      Provider<AppPreferences> sharedPrefsProvider, Provider<kotlinx.coroutines.CoroutineScope> scopeProvider,
      Provider<MsqBouquetController> msqBouquetControllerProvider,
      Provider<DebugViewAdapter> debugViewAdapterProvider) {
    this.module = module;
    this.messageQueueProvider = messageQueueProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.scopeProvider = scopeProvider;
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.debugViewAdapterProvider = debugViewAdapterProvider;
  }

  @Override
  public StatsController get() {
    // Resolution follows parameter order: message queue, preferences, scope, bouquet controller,
    // then debug adapter. An exception from any provider stops the call before the module is
    // reached.
    return provideStatsController(module, messageQueueProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), msqBouquetControllerProvider.get(), debugViewAdapterProvider.get());
  }

  public static StatsControllerProvider create(ServiceModule module,
      Provider<MessageQueue> messageQueueProvider, Provider<AppPreferences> sharedPrefsProvider,
      Provider<kotlinx.coroutines.CoroutineScope> scopeProvider,
      Provider<MsqBouquetController> msqBouquetControllerProvider,
      Provider<DebugViewAdapter> debugViewAdapterProvider) {
    return new StatsControllerProvider(module, messageQueueProvider, sharedPrefsProvider, scopeProvider, msqBouquetControllerProvider, debugViewAdapterProvider);
  }

  /**
   * Parameters keep Provider-suffixed names but hold resolved values. This static form lets a
   * caller that already has them skip the provider fields.
   */
  public static StatsController provideStatsController(ServiceModule instance,
      MessageQueue messageQueueProvider, AppPreferences sharedPrefsProvider,
      kotlinx.coroutines.CoroutineScope scopeProvider, MsqBouquetController msqBouquetControllerProvider,
      DebugViewAdapter debugViewAdapterProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createStatsController(messageQueueProvider, sharedPrefsProvider, scopeProvider, msqBouquetControllerProvider, debugViewAdapterProvider));
  }
}

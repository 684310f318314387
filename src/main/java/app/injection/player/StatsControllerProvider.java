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
public final class StatsControllerProvider implements vd.a_2<StatsController> {
  private final ServiceModule module;

  private final vd.a_2<MessageQueue> messageQueueProvider;

  private final vd.a_2<AppPreferences> sharedPrefsProvider;

  private final vd.a_2<kotlinx.coroutines.CoroutineScope> scopeProvider;

  private final vd.a_2<MsqBouquetController> msqBouquetControllerProvider;

  private final vd.a_2<DebugViewAdapter> debugViewAdapterProvider;

  public StatsControllerProvider(ServiceModule module, vd.a_2<MessageQueue> messageQueueProvider,
      vd.a_2<AppPreferences> sharedPrefsProvider, vd.a_2<kotlinx.coroutines.CoroutineScope> scopeProvider,
      vd.a_2<MsqBouquetController> msqBouquetControllerProvider,
      vd.a_2<DebugViewAdapter> debugViewAdapterProvider) {
    this.module = module;
    this.messageQueueProvider = messageQueueProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.scopeProvider = scopeProvider;
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.debugViewAdapterProvider = debugViewAdapterProvider;
  }

  @Override
  public StatsController get() {
    // Five providers are resolved on each call before the module runs. If any provider throws, no
    // StatsController is created.
    return provideStatsController(module, messageQueueProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), msqBouquetControllerProvider.get(), debugViewAdapterProvider.get());
  }

  public static StatsControllerProvider create(ServiceModule module,
      vd.a_2<MessageQueue> messageQueueProvider, vd.a_2<AppPreferences> sharedPrefsProvider,
      vd.a_2<kotlinx.coroutines.CoroutineScope> scopeProvider,
      vd.a_2<MsqBouquetController> msqBouquetControllerProvider,
      vd.a_2<DebugViewAdapter> debugViewAdapterProvider) {
    return new StatsControllerProvider(module, messageQueueProvider, sharedPrefsProvider, scopeProvider, msqBouquetControllerProvider, debugViewAdapterProvider);
  }

  /**
   * Parameters named as providers are resolved instances here. They are passed to
   * createStatsController in this same order.
   */
  public static StatsController provideStatsController(ServiceModule instance,
      MessageQueue messageQueueProvider, AppPreferences sharedPrefsProvider,
      kotlinx.coroutines.CoroutineScope scopeProvider, MsqBouquetController msqBouquetControllerProvider,
      DebugViewAdapter debugViewAdapterProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createStatsController(messageQueueProvider, sharedPrefsProvider, scopeProvider, msqBouquetControllerProvider, debugViewAdapterProvider));
  }
}

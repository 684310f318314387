/*
 * Builds a PlayerTransaction from a TvApiService and AppPreferences through the ApiModule's
 * createPlayerTransaction. Both are resolved on every get() call.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.api.PlayerTransaction;
import app.api.TvApiService;
import app.prefs.AppPreferences;

public final class PlayerRepositoryProvider implements Provider<PlayerTransaction> {
  private final ApiModule module;

  /**
   * Its type is the one PlayerApiProvider supplies. Whether that binding feeds this field is set
   * where the providers are wired.
   */
  private final Provider<TvApiService> playerApiProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  public PlayerRepositoryProvider(ApiModule module, Provider<TvApiService> playerApiProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.playerApiProvider = playerApiProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public PlayerTransaction get() {
    return providePlayerRepository(module, playerApiProvider.get(), sharedPrefsProvider.get());
  }

  public static PlayerRepositoryProvider create(ApiModule module,
      Provider<TvApiService> playerApiProvider, Provider<AppPreferences> sharedPrefsProvider) {
    return new PlayerRepositoryProvider(module, playerApiProvider, sharedPrefsProvider);
  }

  public static PlayerTransaction providePlayerRepository(ApiModule instance,
      TvApiService playerApiProvider, AppPreferences sharedPrefsProvider) {
    // A null from createPlayerTransaction throws NullPointerException here instead of passing a
    // null repository to callers.
    return Preconditions.checkNotNullFromProvides(instance.createPlayerTransaction(playerApiProvider, sharedPrefsProvider));
  }
}

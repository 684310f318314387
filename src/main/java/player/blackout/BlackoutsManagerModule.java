/*
 * Acts as a javax.inject Provider: on each get it pulls a transaction and a scope from the two
 * stored providers and hands them to newInstance, which calls the BlackoutManager constructor.
 * create matches the constructor, and newInstance builds a manager from values the caller already
 * holds.
 */
package player.blackout;

import app.api.PlayerTransaction;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/** Builds a new BlackoutManager for the player screen from the TV API transaction and a scope. */
public final class BlackoutsManagerModule implements Provider<BlackoutManager> {
    private final Provider<PlayerTransaction> playerTransactionProvider;
    private final Provider<CoroutineScope> scopeProvider;

    public BlackoutsManagerModule(Provider<PlayerTransaction> playerTransactionProvider, Provider<CoroutineScope> scopeProvider) {
        this.playerTransactionProvider = playerTransactionProvider;
        this.scopeProvider = scopeProvider;
    }

    public static BlackoutsManagerModule create(Provider<PlayerTransaction> playerTransactionProvider, Provider<CoroutineScope> scopeProvider) {
        return new BlackoutsManagerModule(playerTransactionProvider, scopeProvider);
    }

    public static BlackoutManager newInstance(PlayerTransaction playerTransaction, CoroutineScope scope) {
        return new BlackoutManager(playerTransaction, scope);
    }

    @Override
    public BlackoutManager get() {
        // Both providers are asked again on every call, so each manager gets whatever they return
        // at that moment.
        return newInstance(playerTransactionProvider.get(), scopeProvider.get());
    }
}

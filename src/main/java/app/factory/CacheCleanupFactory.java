/*
 * Builds a CacheCleanupTask for injection by calling module.newQueueController with five values
 * fetched from providers on each get(). The constructor and create only store the module and
 * providers. get() resolves them in field order and routes them through provideCacheCleanup, which
 * refuses a null result from the module. The inputs and their order match ProcessCacheFactory
 * exactly, but the module method it calls is different.
 */
package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.stopmarker.Transaction;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import messaging.MessageQueue;


public final class CacheCleanupFactory implements Provider {
    private final ControllerFactory module;

    private final Provider<Transaction> tvapiTransactionProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<CoroutineScope> scopeProvider;

    /**
     * Resolved fourth, just before sharedPrefsProvider, which is the position newQueueController
     * expects for the cache cleaner.
     */
    private final Provider<CacheCleaner> cacheCleanerProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    public CacheCleanupFactory(ControllerFactory module,
                               Provider<Transaction> tvapiTransactionProvider,
                               Provider<MessageQueue> messageQueueProvider,
                               Provider<CoroutineScope> scopeProvider,
                               Provider<CacheCleaner> cacheCleanerProvider,
                               Provider<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.scopeProvider = scopeProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * Forwards its arguments by position to the constructor. Each provider has a different type
     * argument, so swapping two of them is a compile error rather than a wiring fault.
     */
    public static CacheCleanupFactory create(ControllerFactory module,
                                             Provider<Transaction> tvapiTransactionProvider,
                                             Provider<MessageQueue> messageQueueProvider,
                                             Provider<CoroutineScope> scopeProvider,
                                             Provider<CacheCleaner> cacheCleanerProvider,
                                             Provider<AppPreferences> sharedPrefsProvider) {
        return new CacheCleanupFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides. As in
     * ProcessCacheFactory, CacheCleaner precedes SharedPrefs, and the differing types make a swap
     * fail to compile.
     */
    public static CacheCleanupTask provideCacheCleanup(ControllerFactory module,
                                                       Transaction transaction,
                                                       MessageQueue messageQueue,
                                                       CoroutineScope scope,
                                                       CacheCleaner cacheCleaner,
                                                       AppPreferences sharedPrefs) {
        // Throws a NullPointerException through checkNotNullFromProvides if newQueueController
        // returns null, so get() never hands out a null task.
        return Preconditions.checkNotNullFromProvides(module.newQueueController(transaction, messageQueue, scope, cacheCleaner, sharedPrefs));
    }

    @Override
    public CacheCleanupTask get() {
        // Asks the module again on every call and keeps no reference to the result, so reuse of a
        // task depends entirely on what the module and providers return.
        return provideCacheCleanup(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
    }
}

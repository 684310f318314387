package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.stopmarker.Transaction;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import messaging.MessageQueue;

import vd.a_2;

/**
 * Supplies CacheCleanupTask through ControllerFactory.newQueueController. Its inputs match
 * ProcessCacheFactory's five, but the module method and the returned type differ.
 */
public final class CacheCleanupFactory implements a_2 {
    private final ControllerFactory module;

    private final a_2<Transaction> tvapiTransactionProvider;

    private final a_2<MessageQueue> messageQueueProvider;

    private final a_2<CoroutineScope> scopeProvider;

    private final a_2<CacheCleaner> cacheCleanerProvider;

    private final a_2<AppPreferences> sharedPrefsProvider;

    public CacheCleanupFactory(ControllerFactory module,
                               a_2<Transaction> tvapiTransactionProvider,
                               a_2<MessageQueue> messageQueueProvider,
                               a_2<CoroutineScope> scopeProvider,
                               a_2<CacheCleaner> cacheCleanerProvider,
                               a_2<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.scopeProvider = scopeProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * Same as calling the constructor, offered as a static method.
     */
    public static CacheCleanupFactory create(ControllerFactory module,
                                             a_2<Transaction> tvapiTransactionProvider,
                                             a_2<MessageQueue> messageQueueProvider,
                                             a_2<CoroutineScope> scopeProvider,
                                             a_2<CacheCleaner> cacheCleanerProvider,
                                             a_2<AppPreferences> sharedPrefsProvider) {
        return new CacheCleanupFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through e_2.e. As in
     * ProcessCacheFactory, CacheCleaner precedes SharedPrefs, and the differing types make a swap
     * fail to compile.
     */
    public static CacheCleanupTask provideCacheCleanup(ControllerFactory module,
                                                       Transaction transaction,
                                                       MessageQueue messageQueue,
                                                       CoroutineScope scope,
                                                       CacheCleaner cacheCleaner,
                                                       AppPreferences sharedPrefs) {
        return Preconditions.checkNotNullFromProvides(module.newQueueController(transaction, messageQueue, scope, cacheCleaner, sharedPrefs));
    }

    @Override
    public CacheCleanupTask get() {
        // Every call asks all five providers again before building.
        return provideCacheCleanup(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
    }
}

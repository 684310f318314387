/*
 * Builds a ProcessCache for injection. get() resolves a transaction, message queue, scope, cache
 * cleaner and preferences, in that order, and passes them through provideProcessCache to
 * module.newSyncController. A null result from the module is rejected. The inputs and their order
 * match CacheCleanupFactory; only the module method called and the result type differ. Nothing is
 * cached, so each get() asks the module again.
 */
package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.stopmarker.Transaction;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import messaging.MessageQueue;


public final class ProcessCacheFactory implements Provider {
    private final ControllerFactory module;

    private final Provider<Transaction> tvapiTransactionProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<CoroutineScope> scopeProvider;

    /**
     * Fourth input, fetched before preferences, which is the order newSyncController expects.
     */
    private final Provider<CacheCleaner> cacheCleanerProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    /**
     * Keeps the module and five providers in final fields and calls none of them.
     */
    public ProcessCacheFactory(ControllerFactory module,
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
     * Forwards its arguments by position to the constructor, so both parameter lists must change
     * together.
     */
    public static ProcessCacheFactory create(ControllerFactory module,
                                             Provider<Transaction> tvapiTransactionProvider,
                                             Provider<MessageQueue> messageQueueProvider,
                                             Provider<CoroutineScope> scopeProvider,
                                             Provider<CacheCleaner> cacheCleanerProvider,
                                             Provider<AppPreferences> sharedPrefsProvider) {
        return new ProcessCacheFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides.
     * CacheCleaner comes before SharedPrefs here, the reverse of the bouquet and entitlements
     * factories, so keep this method's own order when editing.
     */
    public static ProcessCache provideProcessCache(ControllerFactory module,
                                                   Transaction transaction,
                                                   MessageQueue messageQueue,
                                                   CoroutineScope scope,
                                                   CacheCleaner cacheCleaner,
                                                   AppPreferences sharedPrefs) {
        // checkNotNullFromProvides throws a NullPointerException if newSyncController returns
        // null, so callers never see a null cache.
        return Preconditions.checkNotNullFromProvides(module.newSyncController(transaction, messageQueue, scope, cacheCleaner, sharedPrefs));
    }

    @Override
    public ProcessCache get() {
        // Each call resolves every provider again, left to right, and then builds through the
        // static method.
        return provideProcessCache(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
    }
}

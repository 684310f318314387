/*
 * Builds an EntitlementsController for injection, the type that BouquetControllerFactory and
 * DeviceSessionControllerFactory take as an input. get() reads seven providers in field order and
 * calls module.newEntitlementsController through provideEntitlementsController, which rejects a
 * null result. Alongside the shared transaction, queue, scope, preferences and cache cleaner, it
 * takes an AppDependencies and a BroadcastIntentMap, which no other factory here receives. Each
 * get() asks the module again, and no result is kept.
 */
package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.stopmarker.Transaction;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import app.prefs.BroadcastIntentMap;

import messaging.MessageQueue;

import app.di3.AppDependencies;


public final class EntitlementsControllerFactory implements Provider {
    private final ControllerFactory module;

    private final Provider<Transaction> tvapiTransactionProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<CoroutineScope> scopeProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<CacheCleaner> cacheCleanerProvider;

    /**
     * Named dataProvider but typed AppDependencies; its value reaches the module as the parameter
     * data, sixth in order.
     */
    private final Provider<AppDependencies> dataProvider;

    /**
     * Resolved last, after dataProvider, and passed as the final argument to
     * newEntitlementsController.
     */
    private final Provider<BroadcastIntentMap> broadcastIntentMapProvider;

    /**
     * Stores references only. No provider is called until get(), so a provider that is not ready
     * yet does no harm at construction time.
     */
    public EntitlementsControllerFactory(ControllerFactory module,
                                         Provider<Transaction> tvapiTransactionProvider,
                                         Provider<MessageQueue> messageQueueProvider,
                                         Provider<CoroutineScope> scopeProvider,
                                         Provider<AppPreferences> sharedPrefsProvider,
                                         Provider<CacheCleaner> cacheCleanerProvider,
                                         Provider<AppDependencies> dataProvider,
                                         Provider<BroadcastIntentMap> broadcastIntentMapProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.scopeProvider = scopeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.dataProvider = dataProvider;
        this.broadcastIntentMapProvider = broadcastIntentMapProvider;
    }

    /**
     * Positional twin of the constructor. Every provider has a different type argument, so a
     * misordered call fails to compile.
     */
    public static EntitlementsControllerFactory create(ControllerFactory module,
                                                       Provider<Transaction> tvapiTransactionProvider,
                                                       Provider<MessageQueue> messageQueueProvider,
                                                       Provider<CoroutineScope> scopeProvider,
                                                       Provider<AppPreferences> sharedPrefsProvider,
                                                       Provider<CacheCleaner> cacheCleanerProvider,
                                                       Provider<AppDependencies> dataProvider,
                                                       Provider<BroadcastIntentMap> broadcastIntentMapProvider) {
        return new EntitlementsControllerFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider, dataProvider, broadcastIntentMapProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides. The
     * parameter order here is the module method's order. It differs from the field order kept
     * elsewhere, so match it when adding an input.
     */
    public static EntitlementsController provideEntitlementsController(ControllerFactory module,
                                                                       Transaction transaction,
                                                                       MessageQueue messageQueue,
                                                                       CoroutineScope scope,
                                                                       AppPreferences sharedPrefs,
                                                                       CacheCleaner cacheCleaner,
                                                                       AppDependencies data,
                                                                       BroadcastIntentMap broadcastIntentMap) {
        // A null from newEntitlementsController becomes a NullPointerException here, so no null
        // controller reaches the factories that depend on this type.
        return Preconditions.checkNotNullFromProvides(module.newEntitlementsController(transaction, messageQueue, scope, sharedPrefs, cacheCleaner, data, broadcastIntentMap));
    }

    @Override
    public EntitlementsController get() {
        // Queries the seven providers left to right in field order. A provider that throws
        // prevents the module call and every later provider lookup.
        return provideEntitlementsController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get(), dataProvider.get(), broadcastIntentMapProvider.get());
    }
}

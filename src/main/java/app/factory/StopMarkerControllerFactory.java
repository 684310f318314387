/*
 * Builds a MarkersController for injection from five provider values. They pass through
 * provideStopMarkerController to module.newStopMarkerController, and a null result is rejected. It
 * is the only factory here that takes a TvapiStopMarkerTransaction rather than the Transaction
 * type the others use. Like the bouquet and entitlements factories, it passes preferences before
 * the cache cleaner.
 */
package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.stopmarker.TvapiStopMarkerTransaction;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import messaging.MessageQueue;


public final class StopMarkerControllerFactory implements Provider {
    private final ControllerFactory module;

    /**
     * The transaction input, fetched first on every get().
     */
    private final Provider<TvapiStopMarkerTransaction> tvapiStopMarkerTransactionProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<CoroutineScope> scopeProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    /**
     * Fetched last, after preferences, matching newStopMarkerController's parameter order.
     */
    private final Provider<CacheCleaner> cacheCleanerProvider;

    /**
     * Stores the providers without resolving them, so dependency lookup is deferred to each get().
     */
    public StopMarkerControllerFactory(ControllerFactory module,
                                       Provider<TvapiStopMarkerTransaction> tvapiStopMarkerTransactionProvider,
                                       Provider<MessageQueue> messageQueueProvider,
                                       Provider<CoroutineScope> scopeProvider,
                                       Provider<AppPreferences> sharedPrefsProvider,
                                       Provider<CacheCleaner> cacheCleanerProvider) {
        this.module = module;
        this.tvapiStopMarkerTransactionProvider = tvapiStopMarkerTransactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.scopeProvider = scopeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    /**
     * Static form of the constructor with the same positional parameters.
     */
    public static StopMarkerControllerFactory create(ControllerFactory module,
                                                     Provider<TvapiStopMarkerTransaction> tvapiStopMarkerTransactionProvider,
                                                     Provider<MessageQueue> messageQueueProvider,
                                                     Provider<CoroutineScope> scopeProvider,
                                                     Provider<AppPreferences> sharedPrefsProvider,
                                                     Provider<CacheCleaner> cacheCleanerProvider) {
        return new StopMarkerControllerFactory(module, tvapiStopMarkerTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides. get() uses
     * this method, so both paths build the controller the same way.
     */
    public static MarkersController provideStopMarkerController(ControllerFactory module,
                                                                TvapiStopMarkerTransaction tvapiStopMarkerTransaction,
                                                                MessageQueue messageQueue,
                                                                CoroutineScope scope,
                                                                AppPreferences sharedPrefs,
                                                                CacheCleaner cacheCleaner) {
        // A null from newStopMarkerController is turned into a NullPointerException, so get()
        // returns a controller or throws.
        return Preconditions.checkNotNullFromProvides(module.newStopMarkerController(tvapiStopMarkerTransaction, messageQueue, scope, sharedPrefs, cacheCleaner));
    }

    @Override
    public MarkersController get() {
        // Providers are read left to right, and a failure in one stops the later lookups and the
        // module call.
        return provideStopMarkerController(module, tvapiStopMarkerTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
    }
}

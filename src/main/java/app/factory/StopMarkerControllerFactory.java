package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.stopmarker.TvapiStopMarkerTransaction;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import messaging.MessageQueue;

import vd.a_2;

/**
 * Supplies MarkersController through ControllerFactory.newStopMarkerController. Unlike its sibling
 * factories, it takes the narrower TvapiStopMarkerTransaction rather than the general Transaction.
 */
public final class StopMarkerControllerFactory implements a_2 {
    private final ControllerFactory module;

    private final a_2<TvapiStopMarkerTransaction> tvapiStopMarkerTransactionProvider;

    private final a_2<MessageQueue> messageQueueProvider;

    private final a_2<CoroutineScope> scopeProvider;

    private final a_2<AppPreferences> sharedPrefsProvider;

    private final a_2<CacheCleaner> cacheCleanerProvider;

    public StopMarkerControllerFactory(ControllerFactory module,
                                       a_2<TvapiStopMarkerTransaction> tvapiStopMarkerTransactionProvider,
                                       a_2<MessageQueue> messageQueueProvider,
                                       a_2<CoroutineScope> scopeProvider,
                                       a_2<AppPreferences> sharedPrefsProvider,
                                       a_2<CacheCleaner> cacheCleanerProvider) {
        this.module = module;
        this.tvapiStopMarkerTransactionProvider = tvapiStopMarkerTransactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.scopeProvider = scopeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    /**
     * Same as calling the constructor, offered as a static method.
     */
    public static StopMarkerControllerFactory create(ControllerFactory module,
                                                     a_2<TvapiStopMarkerTransaction> tvapiStopMarkerTransactionProvider,
                                                     a_2<MessageQueue> messageQueueProvider,
                                                     a_2<CoroutineScope> scopeProvider,
                                                     a_2<AppPreferences> sharedPrefsProvider,
                                                     a_2<CacheCleaner> cacheCleanerProvider) {
        return new StopMarkerControllerFactory(module, tvapiStopMarkerTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through e_2.e. get() uses
     * this method, so both paths build the controller the same way.
     */
    public static MarkersController provideStopMarkerController(ControllerFactory module,
                                                                TvapiStopMarkerTransaction tvapiStopMarkerTransaction,
                                                                MessageQueue messageQueue,
                                                                CoroutineScope scope,
                                                                AppPreferences sharedPrefs,
                                                                CacheCleaner cacheCleaner) {
        return Preconditions.checkNotNullFromProvides(module.newStopMarkerController(tvapiStopMarkerTransaction, messageQueue, scope, sharedPrefs, cacheCleaner));
    }

    @Override
    public MarkersController get() {
        // Every call asks all five providers again before building.
        return provideStopMarkerController(module, tvapiStopMarkerTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
    }
}

/*
 * Builds an MsqBouquetController for dependency injection. An instance holds one ControllerFactory
 * module and seven providers. Each get() asks every provider for a value and hands them all to
 * provideBouquetController, which calls module.newBouquetController and rejects a null result. The
 * fields are final and set once, so one factory can serve any number of get() calls, and nothing
 * is cached between them.
 */
package app.factory;

import javax.inject.Provider;

import app.prefs.AppPreferences;

import app.stopmarker.Transaction;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineDispatcher;

import app.cache.CacheCleaner;

import dagger.internal.Preconditions;

import messaging.MessageQueue;


public final class BouquetControllerFactory implements Provider {
    /**
     * Does the real construction: every build made by this factory ends in its
     * newBouquetController.
     */
    private final ControllerFactory module;

    /**
     * Supplies the Transaction passed first to the module; it is read again on every get(), so the
     * value the provider returns at that moment is the one used.
     */
    private final Provider<Transaction> tvapiTransactionProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<EntitlementsController> entitlementsControllerProvider;

    private final Provider<CoroutineScope> scopeProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    private final Provider<CacheCleaner> cacheCleanerProvider;

    /**
     * Only stores references and calls no provider, so no dependency is resolved until get() runs.
     * A null module or provider is not caught here; it surfaces as a NullPointerException when
     * get() first uses it.
     */
    public BouquetControllerFactory(ControllerFactory module,
                                    Provider<Transaction> tvapiTransactionProvider,
                                    Provider<MessageQueue> messageQueueProvider,
                                    Provider<EntitlementsController> entitlementsControllerProvider,
                                    Provider<CoroutineScope> scopeProvider,
                                    Provider<AppPreferences> sharedPrefsProvider,
                                    Provider<CoroutineDispatcher> dispatcherProvider,
                                    Provider<CacheCleaner> cacheCleanerProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.scopeProvider = scopeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    /**
     * Static equivalent of the constructor that forwards its arguments by position, so its
     * parameter order must stay identical to the constructor's.
     */
    public static BouquetControllerFactory create(ControllerFactory module,
                                                  Provider<Transaction> tvapiTransactionProvider,
                                                  Provider<MessageQueue> messageQueueProvider,
                                                  Provider<EntitlementsController> entitlementsControllerProvider,
                                                  Provider<CoroutineScope> scopeProvider,
                                                  Provider<AppPreferences> sharedPrefsProvider,
                                                  Provider<CoroutineDispatcher> dispatcherProvider,
                                                  Provider<CacheCleaner> cacheCleanerProvider) {
        return new BouquetControllerFactory(module, tvapiTransactionProvider, messageQueueProvider, entitlementsControllerProvider, scopeProvider, sharedPrefsProvider, dispatcherProvider, cacheCleanerProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides before
     * returning it. get() relies on this method, so both paths share that step. Every parameter
     * has a distinct type, so the compiler rejects swapped arguments.
     */
    public static MsqBouquetController provideBouquetController(ControllerFactory module,
                                                                Transaction transaction,
                                                                MessageQueue messageQueue,
                                                                EntitlementsController entitlementsController,
                                                                CoroutineScope scope,
                                                                AppPreferences sharedPrefs,
                                                                CoroutineDispatcher dispatcher,
                                                                CacheCleaner cacheCleaner) {
        // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
        // a caller either receives a controller or an exception, never null.
        return Preconditions.checkNotNullFromProvides(module.newBouquetController(transaction, messageQueue, entitlementsController, scope, sharedPrefs, dispatcher, cacheCleaner));
    }

    @Override
    public MsqBouquetController get() {
        // Java evaluates these arguments left to right, so the providers are queried in field
        // order, from transaction to cache cleaner. If one of them throws, the later ones are
        // never called and the module is not reached.
        return provideBouquetController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), entitlementsControllerProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), dispatcherProvider.get(), cacheCleanerProvider.get());
    }
}

/*
 * Builds a ContentStore for injection by passing six provider values to
 * module.newTranslationsController and rejecting a null result. One of those inputs is an
 * MsqBouquetController, the same type BouquetControllerFactory returns. Resolving this store can
 * therefore depend on a bouquet controller being available first. The factory holds only final
 * references and asks its providers afresh on each get().
 */
package app.factory;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

import app.presenter.factory.DataMapper;

import app.translations.NewTranslationsEvent;

import app.stopmarker.Transaction;

import dagger.internal.Preconditions;

import messaging.MessageQueue;


public final class ContentStoreFactory implements Provider {
    private final ControllerFactory module;

    private final Provider<Transaction> tvapiTransactionProvider;

    /**
     * Fetched second, between the transaction and the message queue; whatever object it yields is
     * handed straight to the module as the bouquet controller.
     */
    private final Provider<MsqBouquetController> bouquetControllerProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<DataMapper> dataMapperProvider;

    private final Provider<CoroutineScope> scopeProvider;

    /**
     * Supplies the NewTranslationsEvent passed last to the module; the factory neither inspects
     * nor subscribes to it.
     */
    private final Provider<NewTranslationsEvent> newTranslationsEventProvider;

    /**
     * Stores the module and the six providers without calling any of them, so constructing the
     * factory has no effect on the dependencies themselves.
     */
    public ContentStoreFactory(ControllerFactory module,
                               Provider<Transaction> tvapiTransactionProvider,
                               Provider<MsqBouquetController> bouquetControllerProvider,
                               Provider<MessageQueue> messageQueueProvider,
                               Provider<DataMapper> dataMapperProvider,
                               Provider<CoroutineScope> scopeProvider,
                               Provider<NewTranslationsEvent> newTranslationsEventProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.bouquetControllerProvider = bouquetControllerProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.scopeProvider = scopeProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
    }

    /**
     * Positional copy of the constructor's parameter list; a new input must be added at the same
     * position in both.
     */
    public static ContentStoreFactory create(ControllerFactory module,
                                             Provider<Transaction> tvapiTransactionProvider,
                                             Provider<MsqBouquetController> bouquetControllerProvider,
                                             Provider<MessageQueue> messageQueueProvider,
                                             Provider<DataMapper> dataMapperProvider,
                                             Provider<CoroutineScope> scopeProvider,
                                             Provider<NewTranslationsEvent> newTranslationsEventProvider) {
        return new ContentStoreFactory(module, tvapiTransactionProvider, bouquetControllerProvider, messageQueueProvider, dataMapperProvider, scopeProvider, newTranslationsEventProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides. get() uses
     * this method, so both paths build the store the same way.
     */
    public static ContentStore provideContentStore(ControllerFactory module,
                                                   Transaction transaction,
                                                   MsqBouquetController bouquetController,
                                                   MessageQueue messageQueue,
                                                   DataMapper dataMapper,
                                                   CoroutineScope scope,
                                                   NewTranslationsEvent newTranslationsEvent) {
        // The arguments reach newTranslationsController in this method's parameter order. A null
        // return is turned into a NullPointerException by checkNotNullFromProvides instead of
        // being passed on.
        return Preconditions.checkNotNullFromProvides(module.newTranslationsController(transaction, bouquetController, messageQueue, dataMapper, scope, newTranslationsEvent));
    }

    @Override
    public ContentStore get() {
        // Providers are queried left to right in field order. An exception from any one of them
        // stops the build before the module is called.
        return provideContentStore(module, tvapiTransactionProvider.get(), bouquetControllerProvider.get(), messageQueueProvider.get(), dataMapperProvider.get(), scopeProvider.get(), newTranslationsEventProvider.get());
    }
}

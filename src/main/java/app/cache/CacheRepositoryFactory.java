/*
 * Builds BookmarkManager instances for injection from seven dependencies, each obtained through
 * its own javax.inject Provider. The constructor and create only store the providers, and nothing
 * is resolved until get runs. get pulls one value from each provider and passes them to
 * newInstance. Because this class holds no instance of its own, each get call yields a new
 * BookmarkManager, and whether its dependencies are shared depends only on the providers supplied.
 */
package app.cache;

import javax.inject.Provider;
import app.norvator.tv.norvator.model.tvapi.DeletableType;

import app.stopmarker.Transaction;

import app.di3.Translator;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.SharedPrefs;

import kotlinx.coroutines.flow.MutableSharedFlow;

import app.cache.CacheCleaner;

import messaging.MessageQueue;


public final class CacheRepositoryFactory implements Provider {
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<Transaction> transactionProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<MutableSharedFlow<DeletableType>> deletableEventProvider;
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<MessageQueue> messageQueueProvider;
    private final Provider<CacheCleaner> cacheCleanerProvider;

    public CacheRepositoryFactory(Provider<SharedPrefs> sharedPrefsProvider, Provider<Transaction> transactionProvider, Provider<Translator> translatorProvider, Provider<MutableSharedFlow<DeletableType>> deletableEventProvider, Provider<CoroutineScope> scopeProvider, Provider<MessageQueue> messageQueueProvider, Provider<CacheCleaner> cacheCleanerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.transactionProvider = transactionProvider;
        this.translatorProvider = translatorProvider;
        this.deletableEventProvider = deletableEventProvider;
        this.scopeProvider = scopeProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    public static CacheRepositoryFactory create(Provider<SharedPrefs> sharedPrefsProvider, Provider<Transaction> transactionProvider, Provider<Translator> translatorProvider, Provider<MutableSharedFlow<DeletableType>> deletableEventProvider, Provider<CoroutineScope> scopeProvider, Provider<MessageQueue> messageQueueProvider, Provider<CacheCleaner> cacheCleanerProvider) {
        return new CacheRepositoryFactory(sharedPrefsProvider, transactionProvider, translatorProvider, deletableEventProvider, scopeProvider, messageQueueProvider, cacheCleanerProvider);
    }

    /**
     * Static, so callers holding already resolved values can build a BookmarkManager without any
     * providers; the argument order must follow the BookmarkManager constructor.
     */
    public static BookmarkManager newInstance(SharedPrefs sharedPrefs, Transaction transaction, Translator translator, MutableSharedFlow<DeletableType> deletableEvent, CoroutineScope scope, MessageQueue messageQueue, CacheCleaner cacheCleaner) {
        return new BookmarkManager(sharedPrefs, transaction, translator, deletableEvent, scope, messageQueue, cacheCleaner);
    }

    @Override
    public BookmarkManager get() {
        // Java evaluates these arguments left to right, so the providers are queried in field
        // order on every call; a provider that throws stops construction before BookmarkManager is
        // created.
        return newInstance(this.sharedPrefsProvider.get(), this.transactionProvider.get(), this.translatorProvider.get(), this.deletableEventProvider.get(), this.scopeProvider.get(), this.messageQueueProvider.get(), this.cacheCleanerProvider.get());
    }
}

package app.cache;

import app.norvator.tv.norvator.model.tvapi.DeletableType;

import app.stopmarker.Transaction;

import app.di3.Translator;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.SharedPrefs;

import kotlinx.coroutines.flow.MutableSharedFlow;

import app.cache.CacheCleaner;

import messaging.MessageQueue;

import vd.a_2;

/**
 * Despite its name, this factory builds BookmarkManager instances, and each of the seven
 * dependencies comes from its own provider.
 */
public final class CacheRepositoryFactory implements a_2 {
    private final a_2<SharedPrefs> sharedPrefsProvider;
    private final a_2<Transaction> transactionProvider;
    private final a_2<Translator> translatorProvider;
    private final a_2<MutableSharedFlow<DeletableType>> deletableEventProvider;
    private final a_2<CoroutineScope> scopeProvider;
    private final a_2<MessageQueue> messageQueueProvider;
    private final a_2<CacheCleaner> cacheCleanerProvider;

    public CacheRepositoryFactory(a_2<SharedPrefs> sharedPrefsProvider, a_2<Transaction> transactionProvider, a_2<Translator> translatorProvider, a_2<MutableSharedFlow<DeletableType>> deletableEventProvider, a_2<CoroutineScope> scopeProvider, a_2<MessageQueue> messageQueueProvider, a_2<CacheCleaner> cacheCleanerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.transactionProvider = transactionProvider;
        this.translatorProvider = translatorProvider;
        this.deletableEventProvider = deletableEventProvider;
        this.scopeProvider = scopeProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    public static CacheRepositoryFactory create(a_2<SharedPrefs> sharedPrefsProvider, a_2<Transaction> transactionProvider, a_2<Translator> translatorProvider, a_2<MutableSharedFlow<DeletableType>> deletableEventProvider, a_2<CoroutineScope> scopeProvider, a_2<MessageQueue> messageQueueProvider, a_2<CacheCleaner> cacheCleanerProvider) {
        return new CacheRepositoryFactory(sharedPrefsProvider, transactionProvider, translatorProvider, deletableEventProvider, scopeProvider, messageQueueProvider, cacheCleanerProvider);
    }

    /**
     * Arguments go to the BookmarkManager constructor in the same order, so any change to that
     * constructor's parameters must be matched here and in get().
     */
    public static BookmarkManager newInstance(SharedPrefs sharedPrefs, Transaction transaction, Translator translator, MutableSharedFlow<DeletableType> deletableEvent, CoroutineScope scope, MessageQueue messageQueue, CacheCleaner cacheCleaner) {
        return new BookmarkManager(sharedPrefs, transaction, translator, deletableEvent, scope, messageQueue, cacheCleaner);
    }

    @Override
    public BookmarkManager get() {
        // Every call asks each provider again, in parameter order, and builds a new
        // BookmarkManager. Whether results share dependencies depends only on the providers.
        return newInstance(this.sharedPrefsProvider.get(), this.transactionProvider.get(), this.translatorProvider.get(), this.deletableEventProvider.get(), this.scopeProvider.get(), this.messageQueueProvider.get(), this.cacheCleanerProvider.get());
    }
}

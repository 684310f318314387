/*
 * Builds RemovedMemberSync instances from five dependencies supplied through javax.inject
 * Providers. The constructor and create store the providers only. get resolves each provider and
 * delegates to newInstance, which calls the RemovedMemberSync constructor directly, so each get
 * call constructs a new RemovedMemberSync.
 */
package app.favourites;

import javax.inject.Provider;
import app.prefs.SharedPrefs;

import app.di3.StateFlags;
import app.di3.Translator;


import app.stopmarker.Transaction;

import app.usecase.RemovedMemberUseCase;

public final class RemovedMemberSyncFactory implements Provider {
    private final Provider<Transaction> transactionProvider;
    private final Provider<RemovedMemberUseCase> removedMemberUseCaseProvider;
    private final Provider<Translator> translatorProvider;
    /**
     * Supplies the StateFlags value that RemovedMemberSync receives in its fourth,
     * permissionManager, position.
     */
    private final Provider<StateFlags> permissionManagerProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;

    public RemovedMemberSyncFactory(Provider<Transaction> transactionProvider, Provider<RemovedMemberUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<StateFlags> permissionManagerProvider, Provider<SharedPrefs> sharedPrefsProvider) {
        this.transactionProvider = transactionProvider;
        this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static RemovedMemberSyncFactory create(Provider<Transaction> transactionProvider, Provider<RemovedMemberUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<StateFlags> permissionManagerProvider, Provider<SharedPrefs> sharedPrefsProvider) {
        return new RemovedMemberSyncFactory(transactionProvider, removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider);
    }

    /**
     * Takes already resolved values, so no providers are needed; argument order must match the
     * RemovedMemberSync constructor.
     */
    public static RemovedMemberSync newInstance(Transaction transaction, RemovedMemberUseCase removedMemberUseCase, Translator translator, StateFlags permissionManager, SharedPrefs sharedPrefs) {
        return new RemovedMemberSync(transaction, removedMemberUseCase, translator, permissionManager, sharedPrefs);
    }

    @Override
    public RemovedMemberSync get() {
        // Resolves all five providers on every call, in argument order, so any scoping or reuse of
        // these dependencies comes from the providers, not from this factory.
        return newInstance(this.transactionProvider.get(), this.removedMemberUseCaseProvider.get(), this.translatorProvider.get(), this.permissionManagerProvider.get(), this.sharedPrefsProvider.get());
    }
}

package app.favourites;

import app.prefs.SharedPrefs;

import app.di3.StateFlags;
import app.di3.Translator;

import vd.a_2;

import app.stopmarker.Transaction;

import app.usecase.RemovedMemberUseCase;

/**
 * Builds RemovedMemberSync. The provider named permissionManagerProvider supplies a StateFlags,
 * and that name carries through to the newInstance parameter.
 */
public final class RemovedMemberSyncFactory implements a_2 {
    private final a_2<Transaction> transactionProvider;
    private final a_2<RemovedMemberUseCase> removedMemberUseCaseProvider;
    private final a_2<Translator> translatorProvider;
    private final a_2<StateFlags> permissionManagerProvider;
    private final a_2<SharedPrefs> sharedPrefsProvider;

    public RemovedMemberSyncFactory(a_2<Transaction> transactionProvider, a_2<RemovedMemberUseCase> removedMemberUseCaseProvider, a_2<Translator> translatorProvider, a_2<StateFlags> permissionManagerProvider, a_2<SharedPrefs> sharedPrefsProvider) {
        this.transactionProvider = transactionProvider;
        this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static RemovedMemberSyncFactory create(a_2<Transaction> transactionProvider, a_2<RemovedMemberUseCase> removedMemberUseCaseProvider, a_2<Translator> translatorProvider, a_2<StateFlags> permissionManagerProvider, a_2<SharedPrefs> sharedPrefsProvider) {
        return new RemovedMemberSyncFactory(transactionProvider, removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider);
    }

    /**
     * Argument order matches the RemovedMemberSync constructor. All five types differ, so a
     * swapped argument fails to compile instead of passing the wrong dependency.
     */
    public static RemovedMemberSync newInstance(Transaction transaction, RemovedMemberUseCase removedMemberUseCase, Translator translator, StateFlags permissionManager, SharedPrefs sharedPrefs) {
        return new RemovedMemberSync(transaction, removedMemberUseCase, translator, permissionManager, sharedPrefs);
    }

    @Override
    public RemovedMemberSync get() {
        // Every call asks each of the five providers again and returns a new RemovedMemberSync.
        return newInstance(this.transactionProvider.get(), this.removedMemberUseCaseProvider.get(), this.translatorProvider.get(), this.permissionManagerProvider.get(), this.sharedPrefsProvider.get());
    }
}

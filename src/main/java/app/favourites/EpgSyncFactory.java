/*
 * Builds EpgSync instances from ten dependencies held as javax.inject Providers, including a
 * String value, a Flow<Unit> and a CoroutineDispatcher. create and the constructor only keep the
 * providers. get resolves each one and hands the values to newInstance, which calls the EpgSync
 * constructor. No instance is cached here, so every get call constructs a fresh EpgSync and
 * queries all ten providers again.
 */
package app.favourites;

import javax.inject.Provider;

import app.stopmarker.Transaction;

import app.factory.ContentStore;

import app.di3.Translator;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;

import app.prefs.SharedPrefs;

import app.favourites.FavouritesManager;

import kotlinx.coroutines.CoroutineDispatcher;

import app.translations.NewTranslationsEvent;

import flavor.FlavorConstants;


public final class EpgSyncFactory implements Provider {
    private final Provider<Transaction> tvApiTransactionProvider;
    private final Provider<ContentStore> epgControllerProvider;
    /**
     * The only String dependency; whatever String the bound provider returns is passed straight to
     * EpgSync, so binding a different String changes what EpgSync receives without any compile
     * error.
     */
    private final Provider<String> livetvCollectionProvider;
    private final Provider<Translator> translatorProvider;
    /**
     * Typed only as Flow<Unit>, so the compiler cannot tell it apart from any other Flow<Unit>
     * binding; the provider passed in fixes which stream EpgSync observes.
     */
    private final Provider<Flow<Unit>> processResumedEventProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<FavouritesManager> favouritesManagerProvider;
    /**
     * Passed as the mainDispatcher argument of newInstance, but this factory forwards whatever
     * dispatcher the provider returns.
     */
    private final Provider<CoroutineDispatcher> dispatcherProvider;
    private final Provider<NewTranslationsEvent> newTranslationsEventProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;

    public EpgSyncFactory(Provider<Transaction> tvApiTransactionProvider, Provider<ContentStore> epgControllerProvider, Provider<String> livetvCollectionProvider, Provider<Translator> translatorProvider, Provider<Flow<Unit>> processResumedEventProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<FavouritesManager> favouritesManagerProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<NewTranslationsEvent> newTranslationsEventProvider, Provider<FlavorConstants> flavorConstantsProvider) {
        this.tvApiTransactionProvider = tvApiTransactionProvider;
        this.epgControllerProvider = epgControllerProvider;
        this.livetvCollectionProvider = livetvCollectionProvider;
        this.translatorProvider = translatorProvider;
        this.processResumedEventProvider = processResumedEventProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.favouritesManagerProvider = favouritesManagerProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    /**
     * Returns a new factory exactly as the constructor would; none of the providers is resolved
     * yet.
     */
    public static EpgSyncFactory create(Provider<Transaction> tvApiTransactionProvider, Provider<ContentStore> epgControllerProvider, Provider<String> livetvCollectionProvider, Provider<Translator> translatorProvider, Provider<Flow<Unit>> processResumedEventProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<FavouritesManager> favouritesManagerProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<NewTranslationsEvent> newTranslationsEventProvider, Provider<FlavorConstants> flavorConstantsProvider) {
        return new EpgSyncFactory(tvApiTransactionProvider, epgControllerProvider, livetvCollectionProvider, translatorProvider, processResumedEventProvider, sharedPrefsProvider, favouritesManagerProvider, dispatcherProvider, newTranslationsEventProvider, flavorConstantsProvider);
    }

    /**
     * Order must match the EpgSync constructor. All ten parameter types differ, so a swap fails to
     * compile, but adding a second String or Flow<Unit> parameter would remove that guard.
     */
    public static EpgSync newInstance(Transaction tvApiTransaction, ContentStore epgController, String livetvCollection, Translator translator, Flow<Unit> processResumedEvent, SharedPrefs sharedPrefs, FavouritesManager favouritesManager, CoroutineDispatcher mainDispatcher, NewTranslationsEvent newTranslationsEvent, FlavorConstants flavorConstants) {
        return new EpgSync(tvApiTransaction, epgController, livetvCollection, translator, processResumedEvent, sharedPrefs, favouritesManager, mainDispatcher, newTranslationsEvent, flavorConstants);
    }

    @Override
    public EpgSync get() {
        // Resolves the providers left to right in constructor order on each call; a failure from
        // any provider's get propagates before EpgSync is built.
        return newInstance(this.tvApiTransactionProvider.get(), this.epgControllerProvider.get(), this.livetvCollectionProvider.get(), this.translatorProvider.get(), this.processResumedEventProvider.get(), this.sharedPrefsProvider.get(), this.favouritesManagerProvider.get(), this.dispatcherProvider.get(), this.newTranslationsEventProvider.get(), this.flavorConstantsProvider.get());
    }
}

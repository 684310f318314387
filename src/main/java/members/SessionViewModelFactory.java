/*
 * Builds SessionViewModel objects from nineteen javax.inject providers. The constructor and the
 * static create store them. get() reads every provider once and passes the results, in declaration
 * order, through newInstance to the SessionViewModel constructor. Several field names differ from
 * the types they hold; for example, langHelperProvider gives AppSettings,
 * sessionInvalidatorProvider gives ReloadController and permissionManagerProvider gives
 * StateFlags. Only the argument position fixed in get() decides which constructor parameter each
 * value reaches. Nothing is cached between calls, so every get() yields a new view model built
 * from the providers' current output.
 */
package members;

import javax.inject.Provider;
import app.zenvoto.PushZenvotoHelper;

import ee.h0_2;

import app.prefs.SharedPrefs;

import app.factory.EntitlementsController;

import app.factory.session.ReloadController;

import app.factory.session.LogOutUseCase;

import app.prefs.factory.AppSettings;

import app.usecase.AreMembersEnabledUseCase;

import app.presenter.factory.AssetLabels;

import app.factory.config.ProvisionRepository;

import account2.AccountManager;

import translations.NewTranslationsEvent;

import he.y_2;

import packages.PackagesManager;

import app.di3.MemberDataAccess;

import app.di3.StateFlags;

import app.di3.Translator;

import app.stopmarker.Transaction;

import flavor.FlavorConstants;


public final class SessionViewModelFactory implements Provider {
    private final Provider<MemberDataAccess> membersDataAccessProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<AreMembersEnabledUseCase> areMembersEnabledProvider;
    /**
     * Supplies the AppSettings passed as the fourth constructor argument.
     */
    private final Provider<AppSettings> langHelperProvider;
    /**
     * Supplies the ReloadController passed as the fifth constructor argument.
     */
    private final Provider<ReloadController> sessionInvalidatorProvider;
    private final Provider<NewTranslationsEvent> newTranslationsEventProvider;
    private final Provider<ProvisionRepository> provisionRepositoryProvider;
    private final Provider<LogOutUseCase> logOutUseCaseProvider;
    private final Provider<AccountManager> accountManagerProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<PackagesManager> packagesManagerProvider;
    private final Provider<AssetLabels> assetLabelsProvider;
    private final Provider<PushZenvotoHelper> zenvotoHelperProvider;
    private final Provider<EntitlementsController> msqEntitlementsControllerProvider;
    /**
     * Gives the value newInstance names dispatcher, passed as the fifteenth argument.
     */
    private final Provider<h0_2> dispatcherProvider;
    /**
     * Gives a y_2 typed on Integer, which newInstance names badgeEvents and passes as the
     * sixteenth argument.
     */
    private final Provider<y_2<Integer>> badgeEventProvider;
    private final Provider<Transaction> transactionProvider;
    /**
     * Supplies the StateFlags passed as the eighteenth argument, next to last.
     */
    private final Provider<StateFlags> permissionManagerProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;

    /**
     * Parameters provider to provider19 map one to one onto the nineteen fields, in declaration
     * order. Adding a dependency means adding a field, a parameter here, the matching parameter in
     * create and newInstance, and a get() call in the same position in get().
     */
    public SessionViewModelFactory(Provider<MemberDataAccess> provider, Provider<SharedPrefs> provider2,
                                   Provider<AreMembersEnabledUseCase> provider3, Provider<AppSettings> provider4,
                                   Provider<ReloadController> provider5, Provider<NewTranslationsEvent> provider6,
                                   Provider<ProvisionRepository> provider7, Provider<LogOutUseCase> provider8,
                                   Provider<AccountManager> provider9, Provider<Translator> provider10,
                                   Provider<PackagesManager> provider11, Provider<AssetLabels> provider12,
                                   Provider<PushZenvotoHelper> provider13, Provider<EntitlementsController> provider14,
                                   Provider<h0_2> provider15, Provider<y_2<Integer>> provider16,
                                   Provider<Transaction> provider17, Provider<StateFlags> provider18,
                                   Provider<FlavorConstants> provider19) {
        this.membersDataAccessProvider = provider;
        this.sharedPrefsProvider = provider2;
        this.areMembersEnabledProvider = provider3;
        this.langHelperProvider = provider4;
        this.sessionInvalidatorProvider = provider5;
        this.newTranslationsEventProvider = provider6;
        this.provisionRepositoryProvider = provider7;
        this.logOutUseCaseProvider = provider8;
        this.accountManagerProvider = provider9;
        this.translatorProvider = provider10;
        this.packagesManagerProvider = provider11;
        this.assetLabelsProvider = provider12;
        this.zenvotoHelperProvider = provider13;
        this.msqEntitlementsControllerProvider = provider14;
        this.dispatcherProvider = provider15;
        this.badgeEventProvider = provider16;
        this.transactionProvider = provider17;
        this.permissionManagerProvider = provider18;
        this.flavorConstantsProvider = provider19;
    }

    /**
     * Only forwards to the constructor with the nineteen providers unchanged. Its parameter list
     * must stay identical to the constructor's, or the two entry points would wire dependencies
     * differently.
     */
    public static SessionViewModelFactory create(Provider<MemberDataAccess> provider, Provider<SharedPrefs> provider2,
                                                 Provider<AreMembersEnabledUseCase> provider3, Provider<AppSettings> provider4,
                                                 Provider<ReloadController> provider5, Provider<NewTranslationsEvent> provider6,
                                                 Provider<ProvisionRepository> provider7, Provider<LogOutUseCase> provider8,
                                                 Provider<AccountManager> provider9, Provider<Translator> provider10,
                                                 Provider<PackagesManager> provider11, Provider<AssetLabels> provider12,
                                                 Provider<PushZenvotoHelper> provider13, Provider<EntitlementsController> provider14,
                                                 Provider<h0_2> provider15, Provider<y_2<Integer>> provider16,
                                                 Provider<Transaction> provider17, Provider<StateFlags> provider18,
                                                 Provider<FlavorConstants> provider19) {
        return new SessionViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7,
                provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16,
                provider17, provider18, provider19);
    }

    /**
     * Lets a caller that already holds the nineteen values build a SessionViewModel without any
     * providers. The argument order here is the SessionViewModel constructor order, and get()
     * depends on it. Because MemberDataAccess, SharedPrefs and the others are all distinct types,
     * a value passed in the wrong slot is normally caught when compiling, unless two positions
     * accept a common supertype.
     */
    public static SessionViewModel newInstance(MemberDataAccess memberDataAccess, SharedPrefs sharedPrefs,
                                               AreMembersEnabledUseCase areMembersEnabledUseCase, AppSettings appSettings,
                                               ReloadController reloadController, NewTranslationsEvent newTranslationsEvent,
                                               ProvisionRepository provisionRepository, LogOutUseCase logOutUseCase,
                                               AccountManager accountManager, Translator translator,
                                               PackagesManager packagesManager, AssetLabels assetLabels,
                                               PushZenvotoHelper pushZenvotoHelper, EntitlementsController entitlementsController,
                                               h0_2 dispatcher, y_2<Integer> badgeEvents, Transaction transaction,
                                               StateFlags stateFlags, FlavorConstants flavorConstants) {
        return new SessionViewModel(memberDataAccess, sharedPrefs, areMembersEnabledUseCase, appSettings,
                reloadController, newTranslationsEvent, provisionRepository, logOutUseCase, accountManager, translator,
                packagesManager, assetLabels, pushZenvotoHelper, entitlementsController, dispatcher, badgeEvents,
                transaction, stateFlags, flavorConstants);
    }

    @Override
    public SessionViewModel get() {
        // Calls the providers in field order, first to nineteenth, so any provider with side
        // effects on get() runs in that order each time. A provider that throws stops construction
        // before the view model exists.
        return newInstance(this.membersDataAccessProvider.get(), this.sharedPrefsProvider.get(),
                this.areMembersEnabledProvider.get(), this.langHelperProvider.get(),
                this.sessionInvalidatorProvider.get(), this.newTranslationsEventProvider.get(),
                this.provisionRepositoryProvider.get(), this.logOutUseCaseProvider.get(),
                this.accountManagerProvider.get(), this.translatorProvider.get(),
                this.packagesManagerProvider.get(), this.assetLabelsProvider.get(),
                this.zenvotoHelperProvider.get(), this.msqEntitlementsControllerProvider.get(),
                this.dispatcherProvider.get(), this.badgeEventProvider.get(),
                this.transactionProvider.get(), this.permissionManagerProvider.get(),
                this.flavorConstantsProvider.get());
    }
}

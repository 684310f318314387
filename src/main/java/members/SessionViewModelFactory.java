package members;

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

import vd.a_2;

/**
 * Produces a new SessionViewModel on every get(). It holds nineteen providers and caches none of
 * their values, so each call asks every provider again.
 */
public final class SessionViewModelFactory implements a_2 {
    private final a_2<MemberDataAccess> membersDataAccessProvider;
    private final a_2<SharedPrefs> sharedPrefsProvider;
    private final a_2<AreMembersEnabledUseCase> areMembersEnabledProvider;
    /**
     * The type, not the field name, decides which slot this fills: the AppSettings value goes to
     * the fourth SessionViewModel argument.
     */
    private final a_2<AppSettings> langHelperProvider;
    private final a_2<ReloadController> sessionInvalidatorProvider;
    private final a_2<NewTranslationsEvent> newTranslationsEventProvider;
    private final a_2<ProvisionRepository> provisionRepositoryProvider;
    private final a_2<LogOutUseCase> logOutUseCaseProvider;
    private final a_2<AccountManager> accountManagerProvider;
    private final a_2<Translator> translatorProvider;
    private final a_2<PackagesManager> packagesManagerProvider;
    private final a_2<AssetLabels> assetLabelsProvider;
    private final a_2<PushZenvotoHelper> zenvotoHelperProvider;
    private final a_2<EntitlementsController> msqEntitlementsControllerProvider;
    private final a_2<h0_2> dispatcherProvider;
    private final a_2<y_2<Integer>> badgeEventProvider;
    private final a_2<Transaction> transactionProvider;
    private final a_2<StateFlags> permissionManagerProvider;
    private final a_2<FlavorConstants> flavorConstantsProvider;

    /**
     * Parameters provider through provider19 are stored in the same order as the fields. Keep the
     * constructor, create(), newInstance() and get() in step when adding or removing a dependency.
     */
    public SessionViewModelFactory(a_2<MemberDataAccess> provider, a_2<SharedPrefs> provider2,
                                   a_2<AreMembersEnabledUseCase> provider3, a_2<AppSettings> provider4,
                                   a_2<ReloadController> provider5, a_2<NewTranslationsEvent> provider6,
                                   a_2<ProvisionRepository> provider7, a_2<LogOutUseCase> provider8,
                                   a_2<AccountManager> provider9, a_2<Translator> provider10,
                                   a_2<PackagesManager> provider11, a_2<AssetLabels> provider12,
                                   a_2<PushZenvotoHelper> provider13, a_2<EntitlementsController> provider14,
                                   a_2<h0_2> provider15, a_2<y_2<Integer>> provider16,
                                   a_2<Transaction> provider17, a_2<StateFlags> provider18,
                                   a_2<FlavorConstants> provider19) {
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

    public static SessionViewModelFactory create(a_2<MemberDataAccess> provider, a_2<SharedPrefs> provider2,
                                                 a_2<AreMembersEnabledUseCase> provider3, a_2<AppSettings> provider4,
                                                 a_2<ReloadController> provider5, a_2<NewTranslationsEvent> provider6,
                                                 a_2<ProvisionRepository> provider7, a_2<LogOutUseCase> provider8,
                                                 a_2<AccountManager> provider9, a_2<Translator> provider10,
                                                 a_2<PackagesManager> provider11, a_2<AssetLabels> provider12,
                                                 a_2<PushZenvotoHelper> provider13, a_2<EntitlementsController> provider14,
                                                 a_2<h0_2> provider15, a_2<y_2<Integer>> provider16,
                                                 a_2<Transaction> provider17, a_2<StateFlags> provider18,
                                                 a_2<FlavorConstants> provider19) {
        // Forwards the nineteen providers unchanged, in the order the constructor assigns them.
        return new SessionViewModelFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7,
                provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16,
                provider17, provider18, provider19);
    }

    /**
     * This static form builds the view model directly from values, without any providers. The
     * argument order must match the SessionViewModel constructor.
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
        // The nineteen parameter types of newInstance are all distinct, so swapping two arguments
        // in this call fails to compile. Arguments are evaluated left to right, so the member data
        // provider is called first and the flavor constants provider last.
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

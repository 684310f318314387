/*
 * Assembles MenuViewModel instances from twenty-three injected dependencies. The constructor keeps
 * one javax.inject.Provider per dependency, get() resolves all of them in field order, and
 * newInstance passes the values by position to the MenuViewModel constructor. createFactory is a
 * static wrapper for the constructor, and newInstance can be called directly when the dependencies
 * already exist. The only conversion on the way is the feature level, which is held as a boxed
 * Integer provider but handed to the view model as a primitive int. The factory's only state is
 * the provider references set once at construction.
 */
package app.di.tv;

import app.di3.StateFlags;

import app.di3.Translator;

import app.download.DownloadPlaybackReporter;

import app.zenvoto.PushZenvotoHelper;

import app.factory.MarkersController;

import app.factory.MsqBouquetController;

import app.factory.ProfileNotifier;

import app.factory.config.ProvisionRepository;

import app.prefs.AppPreferences;

import app.presentation.ComponentIconProvider;

import app.telrofen.session.TelroFenSessionController;

import app.stopmarker.Transaction;

import app.usecase.AreMembersEnabledUseCase;

import app.usecase.RemovedMemberUseCase;

import auth.session.AuthenticationApi2;

import app.cast.CastDevicesRepository;

import downloads.FetchDownloadsUseCase;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlinx.coroutines.flow.MutableSharedFlow;

import npvr.NpvrManager;

import messaging.MessageQueue;

import javax.inject.Provider;

import network.NetworkListener;

import payment.PaymentManager;

/**
 * Each get() call constructs a new MenuViewModel. Any reuse of one view model has to come from the
 * scope in which this provider is used.
 */
public final class HomeComponentFactory implements Provider<MenuViewModel> {

    private final Provider<RemovedMemberUseCase> removedMemberUseCaseProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<StateFlags> permissionManagerProvider;
    private final Provider<AppPreferences> sharedPrefsProvider;
    private final Provider<AreMembersEnabledUseCase> areMembersEnabledProvider;
    private final Provider<CastDevicesRepository> castDevicesRepositoryProvider;
    private final Provider<AuthenticationApi2> authenticationApiProvider;
    private final Provider<Transaction> transactionProvider;
    /**
     * Supplies the MutableSharedFlow itself, not a read-only view, so the view model receives an
     * object it can emit into. Whether other components see the same flow depends on how this
     * provider is bound.
     */
    private final Provider<MutableSharedFlow<PaymentManager.LoadingState>> _purchaseEventProvider;
    private final Provider<MsqBouquetController> bouquetControllerProvider;
    private final Provider<ProfileNotifier> profileControllerProvider;
    private final Provider<ProvisionRepository> provisionRepositoryProvider;
    private final Provider<TelroFenSessionController> playbackStatisticsProvider;
    private final Provider<ComponentIconProvider> componentIconProvider;
    private final Provider<PushZenvotoHelper> zenvotoHelperProvider;
    /**
     * The view model also receives a writable MutableStateFlow of Integer. Because it is a state
     * flow, it always holds a current value, and a new collector reads that value at once.
     */
    private final Provider<MutableStateFlow<Integer>> _badgeEventProvider;
    private final Provider<NetworkListener> networkListenerProvider;
    private final Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider;
    /**
     * Held boxed because Provider can only carry object types. get() unboxes it with intValue(),
     * so a provider that returns null makes get() throw NullPointerException before the view model
     * is built.
     */
    private final Provider<Integer> featureLevelProvider;
    private final Provider<DownloadPlaybackReporter> downloadStatisticsManagerProvider;
    private final Provider<MarkersController> msqMarkersControllerProvider;
    private final Provider<MessageQueue> messageQueueProvider;
    private final Provider<NpvrManager> npvrManagerProvider;

    /**
     * Stores the providers without calling them, so no dependency is created or checked until
     * get() runs. A null provider is accepted here and fails only when get() dereferences it.
     */
    public HomeComponentFactory(Provider<RemovedMemberUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<StateFlags> permissionManagerProvider, Provider<AppPreferences> sharedPrefsProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<CastDevicesRepository> castDevicesRepositoryProvider, Provider<AuthenticationApi2> authenticationApiProvider, Provider<Transaction> transactionProvider, Provider<MutableSharedFlow<PaymentManager.LoadingState>> _purchaseEventProvider, Provider<MsqBouquetController> bouquetControllerProvider, Provider<ProfileNotifier> profileControllerProvider, Provider<ProvisionRepository> provisionRepositoryProvider, Provider<TelroFenSessionController> playbackStatisticsProvider, Provider<ComponentIconProvider> componentIconProvider, Provider<PushZenvotoHelper> zenvotoHelperProvider, Provider<MutableStateFlow<Integer>> _badgeEventProvider, Provider<NetworkListener> networkListenerProvider, Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider, Provider<Integer> featureLevelProvider, Provider<DownloadPlaybackReporter> downloadStatisticsManagerProvider, Provider<MarkersController> msqMarkersControllerProvider, Provider<MessageQueue> messageQueueProvider, Provider<NpvrManager> npvrManagerProvider)
    {
        this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
        this.authenticationApiProvider = authenticationApiProvider;
        this.transactionProvider = transactionProvider;
        this._purchaseEventProvider = _purchaseEventProvider;
        this.bouquetControllerProvider = bouquetControllerProvider;
        this.profileControllerProvider = profileControllerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.playbackStatisticsProvider = playbackStatisticsProvider;
        this.componentIconProvider = componentIconProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this._badgeEventProvider = _badgeEventProvider;
        this.networkListenerProvider = networkListenerProvider;
        this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
        this.featureLevelProvider = featureLevelProvider;
        this.downloadStatisticsManagerProvider = downloadStatisticsManagerProvider;
        this.msqMarkersControllerProvider = msqMarkersControllerProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.npvrManagerProvider = npvrManagerProvider;
    }

    /**
     * No two of these parameters share a type, so passing them to the constructor in the wrong
     * order is rejected at compile time. A swap cannot silently put one dependency into another's
     * slot.
     */
    public static HomeComponentFactory createFactory(Provider<RemovedMemberUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<StateFlags> permissionManagerProvider, Provider<AppPreferences> sharedPrefsProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<CastDevicesRepository> castDevicesRepositoryProvider, Provider<AuthenticationApi2> authenticationApiProvider, Provider<Transaction> transactionProvider, Provider<MutableSharedFlow<PaymentManager.LoadingState>> _purchaseEventProvider, Provider<MsqBouquetController> bouquetControllerProvider, Provider<ProfileNotifier> profileControllerProvider, Provider<ProvisionRepository> provisionRepositoryProvider, Provider<TelroFenSessionController> playbackStatisticsProvider, Provider<ComponentIconProvider> componentIconProvider, Provider<PushZenvotoHelper> zenvotoHelperProvider, Provider<MutableStateFlow<Integer>> _badgeEventProvider, Provider<NetworkListener> networkListenerProvider, Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider, Provider<Integer> featureLevelProvider, Provider<DownloadPlaybackReporter> downloadStatisticsManagerProvider, Provider<MarkersController> msqMarkersControllerProvider, Provider<MessageQueue> messageQueueProvider, Provider<NpvrManager> npvrManagerProvider) {
        return new HomeComponentFactory(removedMemberUseCaseProvider, translatorProvider,  permissionManagerProvider, sharedPrefsProvider, areMembersEnabledProvider, castDevicesRepositoryProvider, authenticationApiProvider, transactionProvider, _purchaseEventProvider, bouquetControllerProvider, profileControllerProvider, provisionRepositoryProvider, playbackStatisticsProvider, componentIconProvider, zenvotoHelperProvider, _badgeEventProvider,networkListenerProvider,fetchDownloadsUseCaseProvider,featureLevelProvider,downloadStatisticsManagerProvider,msqMarkersControllerProvider,messageQueueProvider,npvrManagerProvider);
    }

    /**
     * Takes featureLevel as a primitive int, matching the value that get() unboxes. Callers that
     * already hold the dependencies can build a view model here without any provider. For example,
     * passing 3 here gives the view model the same value that a featureLevelProvider returning
     * Integer 3 would give through get().
     */
    public static MenuViewModel newInstance(RemovedMemberUseCase removedMemberUseCase, Translator translator, StateFlags permissionManager, AppPreferences sharedPrefs, AreMembersEnabledUseCase areMembersEnabled, CastDevicesRepository castDevicesRepository, AuthenticationApi2 authenticationApi, Transaction transaction, MutableSharedFlow<PaymentManager.LoadingState> _purchaseEvent, MsqBouquetController bouquetController, ProfileNotifier profileController, ProvisionRepository provisionRepository, TelroFenSessionController playbackStatistics, ComponentIconProvider componentIcon, PushZenvotoHelper zenvotoHelper, MutableStateFlow<Integer> _badgeEvent, NetworkListener networkListener, FetchDownloadsUseCase fetchDownloadsUseCase, int featureLevel, DownloadPlaybackReporter downloadStatisticsManager, MarkersController msqMarkersController, MessageQueue messageQueue, NpvrManager npvrManager) {
        return new MenuViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, areMembersEnabled, castDevicesRepository, authenticationApi, transaction, _purchaseEvent, bouquetController, profileController, provisionRepository, playbackStatistics, componentIcon, zenvotoHelper, _badgeEvent, networkListener, fetchDownloadsUseCase, featureLevel, downloadStatisticsManager, msqMarkersController, messageQueue, npvrManager);
    }

    @Override
    public MenuViewModel get() {
        // Arguments are evaluated left to right, so the providers are resolved in field order on
        // each call. If one throws, the ones after it are never asked and no view model is
        // created. Only the featureLevelProvider result is converted, through intValue(), to fit
        // the int parameter of newInstance.
        return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), areMembersEnabledProvider.get(), castDevicesRepositoryProvider.get(), authenticationApiProvider.get(), transactionProvider.get(), _purchaseEventProvider.get(), bouquetControllerProvider.get(), profileControllerProvider.get(), provisionRepositoryProvider.get(), playbackStatisticsProvider.get(), componentIconProvider.get(), zenvotoHelperProvider.get(), _badgeEventProvider.get(), networkListenerProvider.get(), fetchDownloadsUseCaseProvider.get(),featureLevelProvider.get().intValue(), downloadStatisticsManagerProvider.get(),msqMarkersControllerProvider.get(),messageQueueProvider.get(),npvrManagerProvider.get());
    }
}

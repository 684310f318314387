package app.player.di;

import android.net.ConnectivityManager;

import app.api.PlayerTransaction;
import app.cache.BookmarkManager;
import app.di.tv.AppStateEvent;
import app.di3.StateFlags;
import app.factory.config.ProvisionRepository;
import app.factory.session.LogOutUseCase;
import app.factory.settings.ParentalPinChecker;
import app.presenter.factory.DataMapper;
import app.prefs.SharedPrefs;
import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.stopmarker.DevicesListTransaction;
import app.stopmarker.Transaction;

import app.cast.CastDevicesRepository;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.Locale;

import flavor.FlavorConstants;
import app.favourites.FavouritesManager;

import collector.AssetDataCollector;
import playback.PipCloseEvent;
import core.ProcessResumedState;

import fingerprint.FingerprintController;

import debug.DebugViewAdapter;

import heartbeat.HeartbeatTokenUseCase;

import network.NetworkReceiver;

/**
 * Feeds 25 providers into a new OnlinePlayerViewModel on each get(). Adding or removing a view
 * model dependency means changing the fields, both constructors, both factory methods and get()
 * together, all in the same order.
 */
public final class PlayerViewModelProvider implements vd.a_2<OnlinePlayerViewModel> {
  private final vd.a_2<PlayerTransaction> playerTransactionProvider;

  private final vd.a_2<ConnectivityManager> connectivityManagerProvider;

  private final vd.a_2<BookmarkManager> bookmarkManagerProvider;

  private final vd.a_2<AssetDataCollector> assetDataCollectorProvider;

  private final vd.a_2<ParentalPinChecker> parentalPinCheckerProvider;

  private final vd.a_2<DevicesListTransaction> devicesListTransactionProvider;

  private final vd.a_2<Transaction> transactionProvider;

  private final vd.a_2<LogOutUseCase> logOutUseCaseProvider;

  private final vd.a_2<FingerprintController> fingerprintControllerProvider;

  private final vd.a_2<FlavorConstants> flavorConstantsProvider;

  private final vd.a_2<FavouritesManager> favouritesManagerProvider;

  /**
   * Named permissionManagerProvider but typed StateFlags. The type, not the name, decides what
   * gets bound here.
   */
  private final vd.a_2<StateFlags> permissionManagerProvider;

  private final vd.a_2<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlowProvider;

  private final vd.a_2<MediaParametersFactory> mediaParametersFactoryProvider;

  /**
   * Named assetLabelsMapperProvider but typed DataMapper. The type decides the binding.
   */
  private final vd.a_2<DataMapper> assetLabelsMapperProvider;

  private final vd.a_2<HeartbeatTokenUseCase> heartbeatTokenUseCaseProvider;

  private final vd.a_2<DebugViewAdapter> debugViewAdapterProvider;

  private final vd.a_2<NetworkReceiver> networkReceiverProvider;

  private final vd.a_2<ProvisionRepository> provisionRepositoryProvider;

  private final vd.a_2<PipCloseEvent> pipCloseEventProvider;

  private final vd.a_2<StateFlow<Locale>> preferredLocaleProvider;

  private final vd.a_2<CastDevicesRepository> castDevicesRepositoryProvider;

  private final vd.a_2<AppStateEvent> appStateEventProvider;

  /**
   * Named isProcessResumedProvider but typed ProcessResumedState, not a boolean.
   */
  private final vd.a_2<ProcessResumedState> isProcessResumedProvider;

  private final vd.a_2<SharedPrefs> sharedPrefsProvider;

  /**
   * Only stores references and calls no get(). A null provider is not rejected here; it surfaces
   * as a NullPointerException on the first get().
   */
  public PlayerViewModelProvider(vd.a_2<PlayerTransaction> playerTransactionProvider,
      vd.a_2<ConnectivityManager> connectivityManagerProvider,
      vd.a_2<BookmarkManager> bookmarkManagerProvider,
      vd.a_2<AssetDataCollector> assetDataCollectorProvider,
      vd.a_2<ParentalPinChecker> parentalPinCheckerProvider,
      vd.a_2<DevicesListTransaction> devicesListTransactionProvider,
      vd.a_2<Transaction> transactionProvider, vd.a_2<LogOutUseCase> logOutUseCaseProvider,
      vd.a_2<FingerprintController> fingerprintControllerProvider,
      vd.a_2<FlavorConstants> flavorConstantsProvider,
      vd.a_2<FavouritesManager> favouritesManagerProvider,
      vd.a_2<StateFlags> permissionManagerProvider,
      vd.a_2<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlowProvider,
      vd.a_2<MediaParametersFactory> mediaParametersFactoryProvider,
      vd.a_2<DataMapper> assetLabelsMapperProvider,
      vd.a_2<HeartbeatTokenUseCase> heartbeatTokenUseCaseProvider,
      vd.a_2<DebugViewAdapter> debugViewAdapterProvider,
      vd.a_2<NetworkReceiver> networkReceiverProvider,
      vd.a_2<ProvisionRepository> provisionRepositoryProvider,
      vd.a_2<PipCloseEvent> pipCloseEventProvider,
      vd.a_2<StateFlow<Locale>> preferredLocaleProvider,
      vd.a_2<CastDevicesRepository> castDevicesRepositoryProvider,
      vd.a_2<AppStateEvent> appStateEventProvider,
      vd.a_2<ProcessResumedState> isProcessResumedProvider,
      vd.a_2<SharedPrefs> sharedPrefsProvider) {
    this.playerTransactionProvider = playerTransactionProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.assetDataCollectorProvider = assetDataCollectorProvider;
    this.parentalPinCheckerProvider = parentalPinCheckerProvider;
    this.devicesListTransactionProvider = devicesListTransactionProvider;
    this.transactionProvider = transactionProvider;
    this.logOutUseCaseProvider = logOutUseCaseProvider;
    this.fingerprintControllerProvider = fingerprintControllerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.mediaUrlStateFlowProvider = mediaUrlStateFlowProvider;
    this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
    this.assetLabelsMapperProvider = assetLabelsMapperProvider;
    this.heartbeatTokenUseCaseProvider = heartbeatTokenUseCaseProvider;
    this.debugViewAdapterProvider = debugViewAdapterProvider;
    this.networkReceiverProvider = networkReceiverProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.pipCloseEventProvider = pipCloseEventProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this.appStateEventProvider = appStateEventProvider;
    this.isProcessResumedProvider = isProcessResumedProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Static counterpart of the constructor, taking the same 25 providers in the same order.
   */
  public static PlayerViewModelProvider create(
      vd.a_2<PlayerTransaction> playerTransactionProvider,
      vd.a_2<ConnectivityManager> connectivityManagerProvider,
      vd.a_2<BookmarkManager> bookmarkManagerProvider,
      vd.a_2<AssetDataCollector> assetDataCollectorProvider,
      vd.a_2<ParentalPinChecker> parentalPinCheckerProvider,
      vd.a_2<DevicesListTransaction> devicesListTransactionProvider,
      vd.a_2<Transaction> transactionProvider, vd.a_2<LogOutUseCase> logOutUseCaseProvider,
      vd.a_2<FingerprintController> fingerprintControllerProvider,
      vd.a_2<FlavorConstants> flavorConstantsProvider,
      vd.a_2<FavouritesManager> favouritesManagerProvider,
      vd.a_2<StateFlags> permissionManagerProvider,
      vd.a_2<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlowProvider,
      vd.a_2<MediaParametersFactory> mediaParametersFactoryProvider,
      vd.a_2<DataMapper> assetLabelsMapperProvider,
      vd.a_2<HeartbeatTokenUseCase> heartbeatTokenUseCaseProvider,
      vd.a_2<DebugViewAdapter> debugViewAdapterProvider,
      vd.a_2<NetworkReceiver> networkReceiverProvider,
      vd.a_2<ProvisionRepository> provisionRepositoryProvider,
      vd.a_2<PipCloseEvent> pipCloseEventProvider,
      vd.a_2<StateFlow<Locale>> preferredLocaleProvider,
      vd.a_2<CastDevicesRepository> castDevicesRepositoryProvider,
      vd.a_2<AppStateEvent> appStateEventProvider,
      vd.a_2<ProcessResumedState> isProcessResumedProvider,
      vd.a_2<SharedPrefs> sharedPrefsProvider) {
    return new PlayerViewModelProvider(playerTransactionProvider, connectivityManagerProvider, bookmarkManagerProvider, assetDataCollectorProvider, parentalPinCheckerProvider, devicesListTransactionProvider, transactionProvider, logOutUseCaseProvider, fingerprintControllerProvider, flavorConstantsProvider, favouritesManagerProvider, permissionManagerProvider, mediaUrlStateFlowProvider, mediaParametersFactoryProvider, assetLabelsMapperProvider, heartbeatTokenUseCaseProvider, debugViewAdapterProvider, networkReceiverProvider, provisionRepositoryProvider, pipCloseEventProvider, preferredLocaleProvider, castDevicesRepositoryProvider, appStateEventProvider, isProcessResumedProvider, sharedPrefsProvider);
  }

  /**
   * Builds the view model from already-resolved instances, so no providers are needed. The
   * parameter order must match the OnlinePlayerViewModel constructor. All 25 types differ, so most
   * swaps fail to compile. A swap between two types related by inheritance would still compile and
   * silently cross the values.
   */
  public static OnlinePlayerViewModel createPlayerViewModel(PlayerTransaction playerTransaction,
      ConnectivityManager connectivityManager, BookmarkManager bookmarkManager,
      AssetDataCollector assetDataCollector, ParentalPinChecker parentalPinChecker,
      DevicesListTransaction devicesListTransaction, Transaction transaction,
      LogOutUseCase logOutUseCase, FingerprintController fingerprintController,
      FlavorConstants flavorConstants, FavouritesManager favouritesManager,
      StateFlags permissionManager, MutableStateFlow<AssetMediaUrl> mediaUrlStateFlow,
      MediaParametersFactory mediaParametersFactory, DataMapper assetLabelsMapper,
      HeartbeatTokenUseCase heartbeatTokenUseCase, DebugViewAdapter debugViewAdapter,
      NetworkReceiver networkReceiver, ProvisionRepository provisionRepository,
      PipCloseEvent pipCloseEvent, StateFlow<Locale> preferredLocale,
      CastDevicesRepository castDevicesRepository, AppStateEvent appStateEvent,
      ProcessResumedState isProcessResumed, SharedPrefs sharedPrefs) {
    return new OnlinePlayerViewModel(playerTransaction, connectivityManager, bookmarkManager, assetDataCollector, parentalPinChecker, devicesListTransaction, transaction, logOutUseCase, fingerprintController, flavorConstants, favouritesManager, permissionManager, mediaUrlStateFlow, mediaParametersFactory, assetLabelsMapper, heartbeatTokenUseCase, debugViewAdapter, networkReceiver, provisionRepository, pipCloseEvent, preferredLocale, castDevicesRepository, appStateEvent, isProcessResumed, sharedPrefs);
  }

  @Override
  public OnlinePlayerViewModel get() {
    // Java evaluates arguments left to right, so the providers are resolved in parameter order. If
    // any get() throws, the providers before it have already run, and no view model is built.
    // Every call yields a new OnlinePlayerViewModel. Whether its dependencies are shared between
    // view models depends only on what each provider returns.
    return createPlayerViewModel(playerTransactionProvider.get(), connectivityManagerProvider.get(), bookmarkManagerProvider.get(), assetDataCollectorProvider.get(), parentalPinCheckerProvider.get(), devicesListTransactionProvider.get(), transactionProvider.get(), logOutUseCaseProvider.get(), fingerprintControllerProvider.get(), flavorConstantsProvider.get(), favouritesManagerProvider.get(), permissionManagerProvider.get(), mediaUrlStateFlowProvider.get(), mediaParametersFactoryProvider.get(), assetLabelsMapperProvider.get(), heartbeatTokenUseCaseProvider.get(), debugViewAdapterProvider.get(), networkReceiverProvider.get(), provisionRepositoryProvider.get(), pipCloseEventProvider.get(), preferredLocaleProvider.get(), castDevicesRepositoryProvider.get(), appStateEventProvider.get(), isProcessResumedProvider.get(), sharedPrefsProvider.get());
  }
}

/*
 * Builds OnlinePlayerViewModel instances from twenty-five javax.inject providers, one per
 * view-model dependency. The constructor and the static create method only store the providers,
 * and nothing is resolved until get() runs. Each get() asks every provider for a value and hands
 * the results, by position, to createPlayerViewModel, which forwards them unchanged to the
 * OnlinePlayerViewModel constructor. The factory keeps no instance, so each get() yields a new
 * view model. Whether its dependencies are shared depends on the providers supplied.
 */
package app.player.di;

import javax.inject.Provider;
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
 * Holds only final provider references. One factory can therefore serve any number of get() calls,
 * and each call builds a separate view model from the values the providers return at that moment.
 */
public final class PlayerViewModelProvider implements Provider<OnlinePlayerViewModel> {
  private final Provider<PlayerTransaction> playerTransactionProvider;

  /**
   * ConnectivityManager comes from the Android framework. It is still resolved through a provider
   * like every other dependency, so it is fetched at each get() rather than captured once at
   * construction.
   */
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  private final Provider<AssetDataCollector> assetDataCollectorProvider;

  private final Provider<ParentalPinChecker> parentalPinCheckerProvider;

  private final Provider<DevicesListTransaction> devicesListTransactionProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<LogOutUseCase> logOutUseCaseProvider;

  private final Provider<FingerprintController> fingerprintControllerProvider;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  private final Provider<FavouritesManager> favouritesManagerProvider;

  private final Provider<StateFlags> permissionManagerProvider;

  /**
   * The view model receives the mutable flow object itself, not a URL value. If this provider
   * returns one shared flow, every view model built here reads and writes the same URL state.
   */
  private final Provider<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlowProvider;

  private final Provider<MediaParametersFactory> mediaParametersFactoryProvider;

  private final Provider<DataMapper> assetLabelsMapperProvider;

  private final Provider<HeartbeatTokenUseCase> heartbeatTokenUseCaseProvider;

  private final Provider<DebugViewAdapter> debugViewAdapterProvider;

  private final Provider<NetworkReceiver> networkReceiverProvider;

  /**
   * The same ProvisionRepository type is also supplied to ContentLoaderProvider. Whether both
   * factories receive one shared repository depends on the provider passed to each, not on either
   * factory.
   */
  private final Provider<ProvisionRepository> provisionRepositoryProvider;

  private final Provider<PipCloseEvent> pipCloseEventProvider;

  /**
   * Supplies a read-only StateFlow of Locale rather than a Locale value. The view model can then
   * observe later locale changes instead of holding a snapshot taken at get() time.
   */
  private final Provider<StateFlow<Locale>> preferredLocaleProvider;

  private final Provider<CastDevicesRepository> castDevicesRepositoryProvider;

  private final Provider<AppStateEvent> appStateEventProvider;

  private final Provider<ProcessResumedState> isProcessResumedProvider;

  private final Provider<SharedPrefs> sharedPrefsProvider;

  /**
   * Stores each provider in the field of the same name without calling it or checking for null. A
   * null provider is only noticed when get() dereferences it.
   */
  public PlayerViewModelProvider(Provider<PlayerTransaction> playerTransactionProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<AssetDataCollector> assetDataCollectorProvider,
      Provider<ParentalPinChecker> parentalPinCheckerProvider,
      Provider<DevicesListTransaction> devicesListTransactionProvider,
      Provider<Transaction> transactionProvider, Provider<LogOutUseCase> logOutUseCaseProvider,
      Provider<FingerprintController> fingerprintControllerProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<StateFlags> permissionManagerProvider,
      Provider<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlowProvider,
      Provider<MediaParametersFactory> mediaParametersFactoryProvider,
      Provider<DataMapper> assetLabelsMapperProvider,
      Provider<HeartbeatTokenUseCase> heartbeatTokenUseCaseProvider,
      Provider<DebugViewAdapter> debugViewAdapterProvider,
      Provider<NetworkReceiver> networkReceiverProvider,
      Provider<ProvisionRepository> provisionRepositoryProvider,
      Provider<PipCloseEvent> pipCloseEventProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider,
      Provider<CastDevicesRepository> castDevicesRepositoryProvider,
      Provider<AppStateEvent> appStateEventProvider,
      Provider<ProcessResumedState> isProcessResumedProvider,
      Provider<SharedPrefs> sharedPrefsProvider) {
    // These are plain field stores. Their order has no effect, because no provider is read until
    // get().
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
   * Static equivalent of the constructor, with the same parameter list in the same order. It lets
   * callers build the factory without naming the constructor.
   */
  public static PlayerViewModelProvider create(
      Provider<PlayerTransaction> playerTransactionProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<AssetDataCollector> assetDataCollectorProvider,
      Provider<ParentalPinChecker> parentalPinCheckerProvider,
      Provider<DevicesListTransaction> devicesListTransactionProvider,
      Provider<Transaction> transactionProvider, Provider<LogOutUseCase> logOutUseCaseProvider,
      Provider<FingerprintController> fingerprintControllerProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<StateFlags> permissionManagerProvider,
      Provider<MutableStateFlow<AssetMediaUrl>> mediaUrlStateFlowProvider,
      Provider<MediaParametersFactory> mediaParametersFactoryProvider,
      Provider<DataMapper> assetLabelsMapperProvider,
      Provider<HeartbeatTokenUseCase> heartbeatTokenUseCaseProvider,
      Provider<DebugViewAdapter> debugViewAdapterProvider,
      Provider<NetworkReceiver> networkReceiverProvider,
      Provider<ProvisionRepository> provisionRepositoryProvider,
      Provider<PipCloseEvent> pipCloseEventProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider,
      Provider<CastDevicesRepository> castDevicesRepositoryProvider,
      Provider<AppStateEvent> appStateEventProvider,
      Provider<ProcessResumedState> isProcessResumedProvider,
      Provider<SharedPrefs> sharedPrefsProvider) {
    // Provider is invariant in its type argument, and no two of these twenty-five providers have
    // identical types. Passing them in a different order therefore fails to compile instead of
    // silently miswiring the view model.
    return new PlayerViewModelProvider(playerTransactionProvider, connectivityManagerProvider, bookmarkManagerProvider, assetDataCollectorProvider, parentalPinCheckerProvider, devicesListTransactionProvider, transactionProvider, logOutUseCaseProvider, fingerprintControllerProvider, flavorConstantsProvider, favouritesManagerProvider, permissionManagerProvider, mediaUrlStateFlowProvider, mediaParametersFactoryProvider, assetLabelsMapperProvider, heartbeatTokenUseCaseProvider, debugViewAdapterProvider, networkReceiverProvider, provisionRepositoryProvider, pipCloseEventProvider, preferredLocaleProvider, castDevicesRepositoryProvider, appStateEventProvider, isProcessResumedProvider, sharedPrefsProvider);
  }

  /**
   * Static path that builds a view model from dependencies that are already resolved. get() uses
   * it, and it can also be called without a factory instance. It adds no logic, so any checks on
   * the arguments happen, if at all, inside the OnlinePlayerViewModel constructor.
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
    // Arguments go to the constructor in the same positional order in which they were received. If
    // the constructor's parameter order changes, this call and the parameter list above must
    // change with it.
    return new OnlinePlayerViewModel(playerTransaction, connectivityManager, bookmarkManager, assetDataCollector, parentalPinChecker, devicesListTransaction, transaction, logOutUseCase, fingerprintController, flavorConstants, favouritesManager, permissionManager, mediaUrlStateFlow, mediaParametersFactory, assetLabelsMapper, heartbeatTokenUseCase, debugViewAdapter, networkReceiver, provisionRepository, pipCloseEvent, preferredLocale, castDevicesRepository, appStateEvent, isProcessResumed, sharedPrefs);
  }

  /**
   * Resolves all twenty-five providers on every call. A provider that creates new objects gives
   * each view model fresh dependencies, while one that returns a shared object gives every view
   * model that same object.
   */
  @Override
  public OnlinePlayerViewModel get() {
    // Java evaluates the arguments left to right, so the providers are asked in field order, from
    // playerTransactionProvider first to sharedPrefsProvider last. If one throws, later providers
    // are never asked and no view model is created. Values already obtained from earlier providers
    // are simply dropped.
    return createPlayerViewModel(playerTransactionProvider.get(), connectivityManagerProvider.get(), bookmarkManagerProvider.get(), assetDataCollectorProvider.get(), parentalPinCheckerProvider.get(), devicesListTransactionProvider.get(), transactionProvider.get(), logOutUseCaseProvider.get(), fingerprintControllerProvider.get(), flavorConstantsProvider.get(), favouritesManagerProvider.get(), permissionManagerProvider.get(), mediaUrlStateFlowProvider.get(), mediaParametersFactoryProvider.get(), assetLabelsMapperProvider.get(), heartbeatTokenUseCaseProvider.get(), debugViewAdapterProvider.get(), networkReceiverProvider.get(), provisionRepositoryProvider.get(), pipCloseEventProvider.get(), preferredLocaleProvider.get(), castDevicesRepositoryProvider.get(), appStateEventProvider.get(), isProcessResumedProvider.get(), sharedPrefsProvider.get());
  }
}

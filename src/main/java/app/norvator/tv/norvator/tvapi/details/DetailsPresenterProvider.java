/*
 * Builds AppModule objects on demand from forty-six injected dependency sources, acting as a
 * javax.inject.Provider for that type. The constructor, or the static create method that forwards
 * to it, stores one Provider per dependency. get() then asks each stored Provider for a value and
 * hands the resolved values to newInstance, which calls the AppModule constructor with them in the
 * same fixed order. newInstance can also be called on its own when a caller already holds resolved
 * values. The only state kept between calls is the stored Provider references, so every get()
 * produces a separate AppModule.
 */
package app.norvator.tv.norvator.tvapi.details;

import android.net.ConnectivityManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.exoplayer.ExoPlayer;

import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.DeletableType;

import app.cache.BookmarkManager;

import app.cast.CastDevicesRepository;

import app.cast.options.CastOptions2;

import app.di3.StateFlags;
import app.di3.Translator;

import app.factory.CacheCleanupTask;
import app.factory.MarkersController;
import app.factory.ProcessCache;

import app.bandwidth.BandwidthMeter;
import download.DownloadNotificationEvent;
import download.DownloadProgressEvent;
import download.DownloadStateEvent;

import kotlinx.coroutines.flow.MutableSharedFlow;
import events.Flow2;

import app.favourites.FavouritesManager;

import flavor.FlavorConstants;

import kotlin.Unit;

import app.presenter.factory.DataMapper;

import app.usecase.RemovedMemberUseCase;

import messaging.MessageQueue;

import network.NetworkReceiver;

import npvr.NpvrManager;

import offline.DownloadStreamUseCase;
import offline.FetchDownloadsUseCase;
import offline.PauseDownloadUseCase;
import offline.RemoveDownloadUseCase;
import offline.RenewLicenseUseCase;
import offline.ResumeDownloadUseCase;

import app.factory.settings.ParentalPinChecker;

import collector.AssetDataCollector;
import playback.PipCloseEvent;

import app.prefs.AppPreferences;
import app.prefs.BroadcastIntentMap;

import javax.inject.Provider;

import app.zenvoto.PushZenvotoHelper;

import rent.RentManager;

import di.labels.AssetTimeLabels;

import app.telrofen.session.TelroFenSessionController;

import app.stopmarker.Transaction;

/**
 * Implementing Provider<AppModule> lets any code that accepts a javax.inject.Provider obtain
 * AppModule instances lazily, because nothing is resolved until get() runs. AppModule and
 * InjectionTarget are not imported, so they resolve from this same package. All fields are final,
 * so once an instance is built its set of sources cannot be swapped.
 */
public final class DetailsPresenterProvider implements Provider<AppModule> {
  /**
   * Each field holds a source rather than a value. Whether repeated get() calls see the same
   * dependency object or a fresh one is decided by that Provider, not by this class.
   */
  private final Provider<RemovedMemberUseCase> removedMemberUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * The field is typed as a StateFlags source. That type, not the field name, determines what
   * AppModule receives in the third position.
   */
  private final Provider<StateFlags> permissionManagerProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  private final Provider<RentManager> rentManagerProvider;

  private final Provider<PushZenvotoHelper> zenvotoHelperProvider;

  private final Provider<Transaction> transactionProvider;

  /**
   * Two fields share the type Provider<String>, and only their position tells them apart. Swapping
   * relatedCollectionProvider and episodeCollectionProvider in any argument list still compiles
   * but passes the wrong string into AppModule.
   */
  private final Provider<String> relatedCollectionProvider;

  /**
   * This is paired with relatedCollectionProvider and comes immediately after it, as the tenth
   * value, in every argument list of this class.
   */
  private final Provider<String> episodeCollectionProvider;

  private final Provider<CastDevicesRepository> castDevicesRepositoryProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  private final Provider<ProcessCache> recordingsControllerProvider;

  private final Provider<CacheCleanupTask> remindersControllerProvider;

  private final Provider<MarkersController> markersControllerProvider;

  /**
   * The same caution applies as for the two string sources. episodeRowsManagerProvider and
   * relatedRowsManagerProvider both supply AssetTimeLabels, and the compiler cannot catch them
   * being passed in reversed order. The episode source is always sixteenth and the related source
   * seventeenth.
   */
  private final Provider<AssetTimeLabels> episodeRowsManagerProvider;

  private final Provider<AssetTimeLabels> relatedRowsManagerProvider;

  private final Provider<Flow2<Unit>> reloadEventProvider;

  private final Provider<AssetDataCollector> assetDataCollectorProvider;

  /**
   * A player is requested on every get(). If this Provider returns a new ExoPlayer each time, each
   * AppModule receives its own player, and this class keeps no reference to it afterwards.
   */
  private final Provider<ExoPlayer> playerProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<BandwidthMeter> bandwidthMeterProvider;

  private final Provider<ParentalPinChecker> parentalPinCheckerProvider;

  private final Provider<DataMapper> dataMapperProvider;

  private final Provider<DownloadStreamUseCase> downloadStreamUseCaseProvider;

  private final Provider<PauseDownloadUseCase> pauseDownloadUseCaseProvider;

  private final Provider<RemoveDownloadUseCase> removeDownloadUseCaseProvider;

  private final Provider<ResumeDownloadUseCase> resumeDownloadUseCaseProvider;

  private final Provider<RenewLicenseUseCase> renewLicenseUseCaseProvider;

  private final Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider;

  private final Provider<LifecycleOwner> appLifecycleOwnerProvider;

  private final Provider<MediaParametersFactory> mediaParametersFactoryProvider;

  /**
   * The field name has a leading underscore, while the constructor and create parameters do not.
   * The assignment in the constructor maps downloadStateEventProvider onto this field.
   */
  private final Provider<DownloadStateEvent> _downloadStateEventProvider;

  private final Provider<DownloadProgressEvent> downloadProgressEventProvider;

  /**
   * This field has a leading underscore in the same way as _downloadStateEventProvider. It is
   * filled from the downloadNotificationEventProvider parameter and read in get() as the
   * thirty-fifth argument.
   */
  private final Provider<DownloadNotificationEvent> _downloadNotificationEventProvider;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  private final Provider<CastOptions2> castStopMarkerEventProvider;

  /**
   * MutableSharedFlow is the writable kotlinx.coroutines shared flow type. The resolved object
   * therefore lets AppModule both emit and collect DeletableType values through the same instance.
   */
  private final Provider<MutableSharedFlow<DeletableType>> deletableEventProvider;

  private final Provider<MessageQueue> messageQueueProvider;

  private final Provider<NpvrManager> npvrManagerProvider;

  private final Provider<BroadcastIntentMap> broadcastIntentMapProvider;

  private final Provider<InjectionTarget> buttonModelManagerProvider;

  private final Provider<NetworkReceiver> networkReceiverProvider;

  private final Provider<TelroFenSessionController> playbackStatisticsProvider;

  private final Provider<PipCloseEvent> pipCloseEventProvider;

  /**
   * This is the last source in every argument list. Adding a dependency means extending the
   * fields, the constructor, create, newInstance and the three forwarding calls, all in matching
   * position.
   */
  private final Provider<FavouritesManager> favouritesManagerProvider;

  /**
   * The constructor only stores references and invokes no Provider. Construction therefore does
   * not depend on any dependency being available yet. Null arguments are accepted without a check
   * and only surface as a NullPointerException when get() dereferences them.
   */
  public DetailsPresenterProvider(Provider<RemovedMemberUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<StateFlags> permissionManagerProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<RentManager> rentManagerProvider,
      Provider<PushZenvotoHelper> zenvotoHelperProvider,
      Provider<Transaction> transactionProvider,
      Provider<String> relatedCollectionProvider,
      Provider<String> episodeCollectionProvider,
      Provider<CastDevicesRepository> castDevicesRepositoryProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<ProcessCache> recordingsControllerProvider,
      Provider<CacheCleanupTask> remindersControllerProvider,
      Provider<MarkersController> markersControllerProvider,
      Provider<AssetTimeLabels> episodeRowsManagerProvider,
      Provider<AssetTimeLabels> relatedRowsManagerProvider,
      Provider<Flow2<Unit>> reloadEventProvider,
      Provider<AssetDataCollector> assetDataCollectorProvider, Provider<ExoPlayer> playerProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BandwidthMeter> bandwidthMeterProvider,
      Provider<ParentalPinChecker> parentalPinCheckerProvider, Provider<DataMapper> dataMapperProvider,
      Provider<DownloadStreamUseCase> downloadStreamUseCaseProvider,
      Provider<PauseDownloadUseCase> pauseDownloadUseCaseProvider,
      Provider<RemoveDownloadUseCase> removeDownloadUseCaseProvider,
      Provider<ResumeDownloadUseCase> resumeDownloadUseCaseProvider,
      Provider<RenewLicenseUseCase> renewLicenseUseCaseProvider,
      Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider,
      Provider<MediaParametersFactory> mediaParametersFactoryProvider,
      Provider<DownloadStateEvent> downloadStateEventProvider,
      Provider<DownloadProgressEvent> downloadProgressEventProvider,
      Provider<DownloadNotificationEvent> downloadNotificationEventProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<CastOptions2> castStopMarkerEventProvider,
      Provider<MutableSharedFlow<DeletableType>> deletableEventProvider,
      Provider<MessageQueue> messageQueueProvider, Provider<NpvrManager> npvrManagerProvider,
      Provider<BroadcastIntentMap> broadcastIntentMapProvider,
      Provider<InjectionTarget> buttonModelManagerProvider,
      Provider<NetworkReceiver> networkReceiverProvider,
      Provider<TelroFenSessionController> playbackStatisticsProvider,
      Provider<PipCloseEvent> pipCloseEventProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {
    // The assignments follow the parameter order one for one. Each final field is written exactly
    // once here and never changed afterwards.
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.rentManagerProvider = rentManagerProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.transactionProvider = transactionProvider;
    this.relatedCollectionProvider = relatedCollectionProvider;
    this.episodeCollectionProvider = episodeCollectionProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.recordingsControllerProvider = recordingsControllerProvider;
    this.remindersControllerProvider = remindersControllerProvider;
    this.markersControllerProvider = markersControllerProvider;
    this.episodeRowsManagerProvider = episodeRowsManagerProvider;
    this.relatedRowsManagerProvider = relatedRowsManagerProvider;
    this.reloadEventProvider = reloadEventProvider;
    this.assetDataCollectorProvider = assetDataCollectorProvider;
    this.playerProvider = playerProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.parentalPinCheckerProvider = parentalPinCheckerProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.downloadStreamUseCaseProvider = downloadStreamUseCaseProvider;
    this.pauseDownloadUseCaseProvider = pauseDownloadUseCaseProvider;
    this.removeDownloadUseCaseProvider = removeDownloadUseCaseProvider;
    this.resumeDownloadUseCaseProvider = resumeDownloadUseCaseProvider;
    this.renewLicenseUseCaseProvider = renewLicenseUseCaseProvider;
    this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
    this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
    this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
    this._downloadStateEventProvider = downloadStateEventProvider;
    this.downloadProgressEventProvider = downloadProgressEventProvider;
    this._downloadNotificationEventProvider = downloadNotificationEventProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.castStopMarkerEventProvider = castStopMarkerEventProvider;
    this.deletableEventProvider = deletableEventProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.npvrManagerProvider = npvrManagerProvider;
    this.broadcastIntentMapProvider = broadcastIntentMapProvider;
    this.buttonModelManagerProvider = buttonModelManagerProvider;
    this.networkReceiverProvider = networkReceiverProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
    this.pipCloseEventProvider = pipCloseEventProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
  }

  /**
   * This static factory forwards its forty-six arguments unchanged to the constructor, in the same
   * order. It adds no checks or caching, so two calls yield two independent instances that share
   * the same Provider references.
   */
  public static DetailsPresenterProvider create(
      Provider<RemovedMemberUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<StateFlags> permissionManagerProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<RentManager> rentManagerProvider,
      Provider<PushZenvotoHelper> zenvotoHelperProvider,
      Provider<Transaction> transactionProvider,
      Provider<String> relatedCollectionProvider,
      Provider<String> episodeCollectionProvider,
      Provider<CastDevicesRepository> castDevicesRepositoryProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<ProcessCache> recordingsControllerProvider,
      Provider<CacheCleanupTask> remindersControllerProvider,
      Provider<MarkersController> markersControllerProvider,
      Provider<AssetTimeLabels> episodeRowsManagerProvider,
      Provider<AssetTimeLabels> relatedRowsManagerProvider,
      Provider<Flow2<Unit>> reloadEventProvider,
      Provider<AssetDataCollector> assetDataCollectorProvider, Provider<ExoPlayer> playerProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BandwidthMeter> bandwidthMeterProvider,
      Provider<ParentalPinChecker> parentalPinCheckerProvider,
      Provider<DataMapper> dataMapperProvider,
      Provider<DownloadStreamUseCase> downloadStreamUseCaseProvider,
      Provider<PauseDownloadUseCase> pauseDownloadUseCaseProvider,
      Provider<RemoveDownloadUseCase> removeDownloadUseCaseProvider,
      Provider<ResumeDownloadUseCase> resumeDownloadUseCaseProvider,
      Provider<RenewLicenseUseCase> renewLicenseUseCaseProvider,
      Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider,
      Provider<MediaParametersFactory> mediaParametersFactoryProvider,
      Provider<DownloadStateEvent> downloadStateEventProvider,
      Provider<DownloadProgressEvent> downloadProgressEventProvider,
      Provider<DownloadNotificationEvent> downloadNotificationEventProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<CastOptions2> castStopMarkerEventProvider,
      Provider<MutableSharedFlow<DeletableType>> deletableEventProvider,
      Provider<MessageQueue> messageQueueProvider, Provider<NpvrManager> npvrManagerProvider,
      Provider<BroadcastIntentMap> broadcastIntentMapProvider,
      Provider<InjectionTarget> buttonModelManagerProvider,
      Provider<NetworkReceiver> networkReceiverProvider,
      Provider<TelroFenSessionController> playbackStatisticsProvider,
      Provider<PipCloseEvent> pipCloseEventProvider,
      Provider<FavouritesManager> favouritesManagerProvider) {
    // The argument order must match the constructor's parameter order exactly. With two String
    // sources and two AssetTimeLabels sources, a transposition of either pair would not be
    // reported by the compiler.
    return new DetailsPresenterProvider(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, notificationManagerProvider, rentManagerProvider, zenvotoHelperProvider, transactionProvider, relatedCollectionProvider, episodeCollectionProvider, castDevicesRepositoryProvider, bookmarkManagerProvider, recordingsControllerProvider, remindersControllerProvider, markersControllerProvider, episodeRowsManagerProvider, relatedRowsManagerProvider, reloadEventProvider, assetDataCollectorProvider, playerProvider, connectivityManagerProvider, bandwidthMeterProvider, parentalPinCheckerProvider, dataMapperProvider, downloadStreamUseCaseProvider, pauseDownloadUseCaseProvider, removeDownloadUseCaseProvider, resumeDownloadUseCaseProvider, renewLicenseUseCaseProvider, fetchDownloadsUseCaseProvider, appLifecycleOwnerProvider, mediaParametersFactoryProvider, downloadStateEventProvider, downloadProgressEventProvider, downloadNotificationEventProvider, flavorConstantsProvider, castStopMarkerEventProvider, deletableEventProvider, messageQueueProvider, npvrManagerProvider, broadcastIntentMapProvider, buttonModelManagerProvider, networkReceiverProvider, playbackStatisticsProvider, pipCloseEventProvider, favouritesManagerProvider);
  }

  /**
   * This builds an AppModule from already resolved values, which lets a caller bypass the Provider
   * fields entirely, for example to pass hand-made objects. It is static, so it reads no instance
   * state and can run without a DetailsPresenterProvider.
   */
  public static AppModule newInstance(RemovedMemberUseCase removedMemberUseCase,
      Translator translator, StateFlags permissionManager, AppPreferences sharedPrefs,
      NotificationManagerCompat notificationManager, RentManager rentManager,
      PushZenvotoHelper zenvotoHelper, Transaction transaction, String relatedCollection,
      String episodeCollection, CastDevicesRepository castDevicesRepository,
      BookmarkManager bookmarkManager, ProcessCache recordingsController,
      CacheCleanupTask remindersController, MarkersController markersController,
      AssetTimeLabels episodeRowsManager, AssetTimeLabels relatedRowsManager,
      Flow2<Unit> reloadEvent, AssetDataCollector assetDataCollector, ExoPlayer player,
      ConnectivityManager connectivityManager, BandwidthMeter bandwidthMeter,
      ParentalPinChecker parentalPinChecker, DataMapper dataMapper,
      DownloadStreamUseCase downloadStreamUseCase, PauseDownloadUseCase pauseDownloadUseCase,
      RemoveDownloadUseCase removeDownloadUseCase, ResumeDownloadUseCase resumeDownloadUseCase,
      RenewLicenseUseCase renewLicenseUseCase, FetchDownloadsUseCase fetchDownloadsUseCase,
      LifecycleOwner appLifecycleOwner, MediaParametersFactory mediaParametersFactory,
      DownloadStateEvent downloadStateEvent, DownloadProgressEvent downloadProgressEvent,
      DownloadNotificationEvent downloadNotificationEvent, FlavorConstants flavorConstants,
      CastOptions2 castStopMarkerEvent, MutableSharedFlow<DeletableType> deletableEvent,
      MessageQueue messageQueue, NpvrManager npvrManager, BroadcastIntentMap broadcastIntentMap,
      InjectionTarget buttonModelManager, NetworkReceiver networkReceiver,
      TelroFenSessionController playbackStatistics, PipCloseEvent pipCloseEvent,
      FavouritesManager favouritesManager) {
    // Each value is passed straight through in declaration order. Any validation or copying of
    // these arguments happens, if at all, inside the AppModule constructor rather than here.
    return new AppModule(removedMemberUseCase, translator, permissionManager, sharedPrefs, notificationManager, rentManager, zenvotoHelper, transaction, relatedCollection, episodeCollection, castDevicesRepository, bookmarkManager, recordingsController, remindersController, markersController, episodeRowsManager, relatedRowsManager, reloadEvent, assetDataCollector, player, connectivityManager, bandwidthMeter, parentalPinChecker, dataMapper, downloadStreamUseCase, pauseDownloadUseCase, removeDownloadUseCase, resumeDownloadUseCase, renewLicenseUseCase, fetchDownloadsUseCase, appLifecycleOwner, mediaParametersFactory, downloadStateEvent, downloadProgressEvent, downloadNotificationEvent, flavorConstants, castStopMarkerEvent, deletableEvent, messageQueue, npvrManager, broadcastIntentMap, buttonModelManager, networkReceiver, playbackStatistics, pipCloseEvent, favouritesManager);
  }

  /**
   * Each call resolves a full set of dependencies and constructs a new AppModule. The class keeps
   * no reference to modules it has returned before.
   */
  @Override
  public AppModule get() {
    // Java evaluates arguments left to right, so the Providers are called in field order, from
    // removedMemberUseCaseProvider to favouritesManagerProvider. If one throws, the exception
    // propagates out of get(), the Providers after it are not called, and no AppModule is built.
    // Those before it have already been invoked, however. For example, a failure in
    // playerProvider, the twentieth argument, leaves the remaining twenty-six sources untouched,
    // while nineteen values were already resolved and are discarded.
    return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), notificationManagerProvider.get(), rentManagerProvider.get(), zenvotoHelperProvider.get(), transactionProvider.get(), relatedCollectionProvider.get(), episodeCollectionProvider.get(), castDevicesRepositoryProvider.get(), bookmarkManagerProvider.get(), recordingsControllerProvider.get(), remindersControllerProvider.get(), markersControllerProvider.get(), episodeRowsManagerProvider.get(), relatedRowsManagerProvider.get(), reloadEventProvider.get(), assetDataCollectorProvider.get(), playerProvider.get(), connectivityManagerProvider.get(), bandwidthMeterProvider.get(), parentalPinCheckerProvider.get(), dataMapperProvider.get(), downloadStreamUseCaseProvider.get(), pauseDownloadUseCaseProvider.get(), removeDownloadUseCaseProvider.get(), resumeDownloadUseCaseProvider.get(), renewLicenseUseCaseProvider.get(), fetchDownloadsUseCaseProvider.get(), appLifecycleOwnerProvider.get(), mediaParametersFactoryProvider.get(), _downloadStateEventProvider.get(), downloadProgressEventProvider.get(), _downloadNotificationEventProvider.get(), flavorConstantsProvider.get(), castStopMarkerEventProvider.get(), deletableEventProvider.get(), messageQueueProvider.get(), npvrManagerProvider.get(), broadcastIntentMapProvider.get(), buttonModelManagerProvider.get(), networkReceiverProvider.get(), playbackStatisticsProvider.get(), pipCloseEventProvider.get(), favouritesManagerProvider.get());
  }
}

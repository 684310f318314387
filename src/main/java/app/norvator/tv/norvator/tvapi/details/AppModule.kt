package app.norvator.tv.norvator.tvapi.details

import android.net.ConnectivityManager
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.bandwidth.BandwidthMeter
import app.cache.BookmarkManager
import app.cast.CastDevicesRepository
import app.cast.options.CastOptions2
import app.di3.StateFlags
import app.di3.Translator
import app.factory.CacheCleanupTask
import app.factory.MarkersController
import app.factory.ProcessCache
import app.factory.settings.ParentalPinChecker
import app.favourites.FavouritesManager
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.prefs.AppPreferences
import app.prefs.BroadcastIntentMap
import app.presenter.factory.DataMapper
import app.stopmarker.Transaction
import app.telrofen.session.TelroFenSessionController
import app.usecase.RemovedMemberUseCase
import app.zenvoto.PushZenvotoHelper
import collector.AssetDataCollector
import di.labels.AssetTimeLabels
import download.DownloadNotificationEvent
import download.DownloadProgressEvent
import download.DownloadStateEvent
import events.Flow2
import flavor.FlavorConstants
import kotlinx.coroutines.flow.MutableSharedFlow
import messaging.MessageQueue
import network.NetworkReceiver
import npvr.NpvrManager
import offline.DownloadStreamUseCase
import offline.FetchDownloadsUseCase
import offline.PauseDownloadUseCase
import offline.RemoveDownloadUseCase
import offline.RenewLicenseUseCase
import offline.ResumeDownloadUseCase
import playback.PipCloseEvent
import rent.RentManager

/**
 * What the details page's presenter works with, as [DetailsPresenterProvider] builds it: the
 * rows' sources ([relatedCollection], [episodeCollection] and their row managers), the asset's
 * state stores (rent, bookmarks, favourites, recordings, reminders, markers), the offline
 * download steps and events, and the app services the page's actions use.
 */
class AppModule(
    val removedMemberUseCase: RemovedMemberUseCase,
    val translator: Translator,
    val permissionManager: StateFlags,
    val sharedPrefs: AppPreferences,
    val notificationManager: NotificationManagerCompat,
    val rentManager: RentManager,
    val zenvotoHelper: PushZenvotoHelper,
    val transaction: Transaction,
    val relatedCollection: String,
    val episodeCollection: String,
    val castDevicesRepository: CastDevicesRepository,
    val bookmarkManager: BookmarkManager,
    val recordingsController: ProcessCache,
    val remindersController: CacheCleanupTask,
    val markersController: MarkersController,
    val episodeRowsManager: AssetTimeLabels,
    val relatedRowsManager: AssetTimeLabels,
    val reloadEvent: Flow2<Unit>,
    val assetDataCollector: AssetDataCollector,
    val player: ExoPlayer,
    val connectivityManager: ConnectivityManager,
    val bandwidthMeter: BandwidthMeter,
    val parentalPinChecker: ParentalPinChecker,
    val dataMapper: DataMapper,
    val downloadStreamUseCase: DownloadStreamUseCase,
    val pauseDownloadUseCase: PauseDownloadUseCase,
    val removeDownloadUseCase: RemoveDownloadUseCase,
    val resumeDownloadUseCase: ResumeDownloadUseCase,
    val renewLicenseUseCase: RenewLicenseUseCase,
    val fetchDownloadsUseCase: FetchDownloadsUseCase,
    val appLifecycleOwner: LifecycleOwner,
    val mediaParametersFactory: MediaParametersFactory,
    val downloadStateEvent: DownloadStateEvent,
    val downloadProgressEvent: DownloadProgressEvent,
    val downloadNotificationEvent: DownloadNotificationEvent,
    val flavorConstants: FlavorConstants,
    val castStopMarkerEvent: CastOptions2,
    val deletableEvent: MutableSharedFlow<DeletableType>,
    val messageQueue: MessageQueue,
    val npvrManager: NpvrManager,
    val broadcastIntentMap: BroadcastIntentMap,
    val buttonModelManager: InjectionTarget,
    val networkReceiver: NetworkReceiver,
    val playbackStatistics: TelroFenSessionController,
    val pipCloseEvent: PipCloseEvent,
    val favouritesManager: FavouritesManager
)

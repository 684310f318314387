package app.di2

import android.app.Application
import android.net.ConnectivityManager

import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector

import app.analytics.BaseAnalyticsActivity
import app.analytics.BaseAnalyticsFragment

import app.norvator.tv.norvator.cast.CastController
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.network.NotificationReceiver
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity
import app.norvator.tv.norvator.playback.exo2.ExoTrackNameProvider
import app.norvator.tv.norvator.player.binge_watching.ObmeVexView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView
import app.norvator.tv.norvator.player.ui.controls.TenSecSeekView
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.tvapi.BaseTvFragment
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.AssetAdapter
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import app.norvator.tv.norvator.tvapi.members.MemberDetailsFragment
import app.norvator.tv.norvator.tvapi.members.MemberListFragment
import app.norvator.tv.norvator.tvapi.members.MemberSelectionFragment
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.norvator.tv.norvator.webpage.WebPageActivity

import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.shorts.ShortsView

import details.ProgramDetailsFragment

import app.settings.DebugInfoDialog
import app.settings.ErrorLogDialog
import settings.SettingsFragment

import app.stopmarker.DevicesListTransaction
import app.stopmarker.Transaction

import app.prefs.AppPreferences
import app.prefs.ConfigModel
import prefs.ImageLoader

import zenvoto.ZenvotoHelperImpl
import app.zenvoto.PushZenvotoHelper

import app.factory.ContentStore
import app.factory.MsqBouquetController
import app.factory.ProcessCache
import app.factory.config.ClientConfig
import app.factory.config.ProvisionRepository
import app.factory.session.LogOutUseCase
import app.factory.settings.ParentalPinChecker

import app.cache.BookmarkManager

import app.content.Translatable

import app.di.downloads.StopMarkerController

import app.di.payment.PackageSelectionFragment

import app.di.tv.AppStateEvent
import app.di.tv.LogOutEvent
import app.di.tv.SessionHandler
import app.di.tv.TvApiFilterView

import app.di.viewmodel.TranslatedActivity
import app.di.viewmodel.ViewModelActivity
import app.di.viewmodel.ViewModelHost

import app.di3.AppDependencies
import app.di3.StateFlags

import app.injection.player.StatsController
import app.injection.presenter.AssetViewHolder

import app.notifications.NotificationController

import app.player.MirrorPlayerProvider

import app.presentation.EnvironmentOverlayView

import app.presenter.factory.DataMapper

import app.provider.TokenInterceptor
import app.provider.UserAgentInterceptor

import app.telrofen.session.TelroFenSessionController

import services.AppsFlyerManager
import app.tvapi.BaseUrlHelper
import app.tvapi.WebRequestClient

import app.ui.common.OrSeparatorView

import app.ui.language.LanguagePickerDialog

import ui.details.ModalCastSheetFragment

import downloads.DownloadSettingsFragment

import account.TelroFenManager

import messaging.OsdMessageHandler

import search.MemberSearchFragment

import wall.ImageWallView

import mirror.MirrorHandler
import program.ProgramItemView
import casting.AuthRepository
import casting.CastDevicesRepository
import casting.CastDialogComponent
import casting.CastDialogModule
import chromecast.CastManager
import kotlinx.coroutines.CoroutineScope
import guide.TvGuideRowView
import time.TimeProvider
import timeline.TimelineView
import channels.ChannelListView
import flavor.FlavorConstants
import favourites.FavouritesManager
import toolbar.ToolbarActivity
import core.AssetDataCollector
import core.FeatureToggles
import core.PipCloseEvent
import core.ProcessResumedState
import fingerprint.FingerprintController
import tracks.TrackSelectionController
import debug.DebugViewAdapter
import actionbar.ActionBarView
import heartbeat.HeartbeatTokenUseCase
import connectivity.NetworkReceiver
import bandwidth.BandwidthMeter
import cache.CacheManager
import provisioning.ProvisioningActivity
import playback.PlaybackComponent
import playback.PlaybackModule
import localization.TranslationsUseCase
import logs.LogActionDialog
import logs.LogActionFragment

/**
 * Media3 marks these player types as requiring opt-in; annotating the interface carries that
 * opt-in requirement to every place that uses it.
 */
@UnstableApi
interface AppComponent {
    fun getApplication(): Application
    fun injectActivity2(toolbarActivity: ToolbarActivity)
    /**
     * Coroutines launched in this scope are cancelled only when the scope itself is, not when any
     * screen that started them goes away.
     */
    val coroutineScope: CoroutineScope
    val subscriptionManager: BaseUrlHelper
    /**
     * Android constructs activities, fragments, views, receivers and services itself, so their
     * dependencies are filled by these calls after construction and before the fields are first
     * read.
     */
    fun injectActivity(activity: SplashActivity)
    fun injectActivity(activity: ForceUpdateActivity)
    fun injectActivity(activity: NoConnectionActivity)
    fun injectActivity(activity: ProvisioningActivity)
    fun injectActivity(activity: WebPageActivity)
    fun injectActivity(activity: SSOLoginActivity)
    fun injectActivity(activity: PhantomPlayerActivity)
    fun injectActivity(activity: OfflinePlayerActivity)
    fun injectActivity(activity: ScannerInformationActivity)
    /**
     * Numbered names keep these methods apart from the same-named overloads, so the call site
     * names the target instead of relying on overload choice.
     */
    fun injectActivity3(activity : BaseAnalyticsActivity)

    fun injectFragment(fragment: BaseAnalyticsFragment)
    fun injectFragment(fragment : BaseTvFragment)

    /**
     * Overloads resolve on the argument's static type at the call site; an object that is both a
     * ViewModelHost and a Translatable, say, must be cast or the call is ambiguous.
     */
    fun injectFragment(fragment: ViewModelHost)
    fun injectFragment(fragment: ViewModelActivity)
    fun injectFragment(fragment: TranslatedActivity)
    fun injectFragment(fragment: Translatable)
    fun injectFragment(fragment: SettingsFragment)
    fun injectDialog(dialog: DebugInfoDialog)
    fun injectFragment(fragment: ProgramDetailsFragment)
    fun injectFragment(fragment: MemberSelectionFragment)
    fun injectFragment(fragment: MemberDetailsFragment)
    fun injectFragment(fragment: MemberListFragment)
    fun injectFragment2(fragment: PackageSelectionFragment)
    fun injectFragment(fragment: NotificationController)
    fun injectFragment2(fragment: LanguagePickerDialog)
    fun injectFragment2(fragment: MemberSearchFragment)
    fun injectFragment2(fragment: LogActionFragment)
    val langPickerUseCase: TranslationsUseCase
    fun injectFragment3(fragment: DownloadSettingsFragment)

    fun injectDialog(dialog: LogActionDialog)

    /**
     * The system creates receiver instances, so this must run on each new instance before its
     * fields are used.
     */
    fun injectReceiver(broadcastReceiver: NotificationReceiver)

    fun injectView(view: TimelineView)
    fun injectView(view: ChannelListView)
    fun injectView(shortsView: ShortsView)
    /**
     * A holder is created per inflated row, so each new holder needs this call; reused holders
     * keep the fields already set.
     */
    fun injectViewHolder(viewHolder: AssetViewHolder)

    fun injectView(view: TvGuideRowView)
    fun injectAdapter(adapter : AssetAdapter)
    fun injectView(view : DiscoveryRowView)
    fun injectView(view : ImageWallView)
    fun injectView(view : OrSeparatorView)
    fun injectView(view : ProgramItemView)
    fun injectView(view : EnvironmentOverlayView)
    fun injectService(service : MyFirebaseMessagingService)
    fun injectView(view : TenSecSeekView)
    fun injectView(view : PlayerControlsView)
    fun injectView(view : PlayerToolbarView)

    fun injectView(view : AudioTextTrackSelectionView)

    fun injectController(controller : CastController)
    fun injectView(view : CastView)
    /**
     * The module type alone picks the overload, and with it which subcomponent type is returned.
     */
    fun createSubcomponent(module: CastDialogModule): CastDialogComponent
    fun createSubcomponent(module: PlaybackModule): PlaybackComponent

    fun injectView(modalCastView : ModalCastSheetFragment)
    fun injectView(view : ObmeVexView)
    fun injectView(view : SuggestionsView)
    fun injectView(view : ExpertModeView)
    fun injectView(view : TvApiFilterView)
    fun injectView(view : TopComponentToolbar)
    fun injectView(view : ActionBarView)
    fun injectView(view : SlotMachineGuideProgramsItemView)
    fun injectView(view : DownloadQualityView)
    fun injectProvider(provider : ExoTrackNameProvider)
    fun injectService(service : NorvatorDownloadService)
    fun injectZenvotoHelper(zenvotoHelperImpl : ZenvotoHelperImpl)

    /**
     * Getters for code that is not injected; choose one by its declared return type, not by its
     * name.
     */
    fun getUserSession(): UserAgentInterceptor
    fun getFeatureFlags(): StateFlags
    fun getUserDataProvider(): UserDataProvider
    fun getSessionStore(): ProcessCache
    fun getHttpClient(): LogOutEvent
    fun getSecurityManager(): PipCloseEvent

    fun getApiClient(): StopMarkerController
    fun getResourceProvider(): PushZenvotoHelper
    fun getCrashReporter(): ProvisionRepository
    fun getLocalizationManager(): BookmarkManager
    fun getDownloadManager(): OsdMessageHandler
    fun getDeviceInfo(): MsqBouquetController
    fun getCacheManager(): CacheManager
    /**
     * ExoPlayer.Builder accepts each of these Media3 pieces: load control, audio attributes,
     * analytics collector and renderers factory.
     */
    fun getLoadControl(): LoadControl
    fun getAnalyticsTracker(): FlavorConstants
    fun getMediaParametersFactory(): MediaParametersFactory
    fun getSubtitleManager(): TelroFenManager

    fun getAudioAttributes(): AudioAttributes

    fun getAnalyticsCollector(): AnalyticsCollector
    fun getEventLogger(): ErrorLogDialog
    fun getCastManager(): CastManager

    fun getRenderersFactory(): DefaultRenderersFactory

    fun getImageCache(): DevicesListTransaction

    fun getImageLoader(): ImageLoader

    fun getPreferences(): Transaction
    fun getNotificationManager(): FingerprintController
    fun getMetadataRepository(): StatsController
    fun getDrmSessionManager(): SessionHandler
    fun getNetworkMonitor(): BandwidthMeter

    fun getUpdateChecker(): TrackSelectionController

    fun getSsoManager(): LogOutUseCase
    fun getFavoritesRepository(): TokenInterceptor
    fun getAccountRepository(): FavouritesManager
    fun getAuthRepository(): AuthRepository
    fun getLoginRepository(): DebugViewAdapter

    fun getConnectivityManager(): ConnectivityManager
    fun getConfigProvider(): NetworkReceiver
    fun getSecureStorage(): AssetDataCollector
    fun getSettingsRepository(): AppPreferences

    fun getBingeRepository(): ClientConfig
    fun getSearchRepository(): CastDevicesRepository

    fun getEpgRepository(): TelroFenSessionController
    fun getTvGuideRepository(): HeartbeatTokenUseCase

    fun getPlaybackRepository(): ParentalPinChecker

    fun getStatsRepository(): AppStateEvent

    fun getChannelRepository(): ContentStore

    fun getRemoteConfig(): ConfigModel

    fun getFeatureToggles(): FeatureToggles

    fun getPlaybackPositionStore(): DataMapper

    fun getTimeProvider(): TimeProvider

    fun getPlayerEventBus(): AppDependencies

    fun getTrackSelector(): ProcessResumedState

    fun getPlayerRepository(): MirrorPlayerProvider

    fun getRecommendationsRepository(): MirrorHandler

    fun getAppsFlyerManager(): AppsFlyerManager

    fun getAssetCuePoints(): AssetCuePoints

    fun getPinManager(): WebRequestClient
}

/*
 * Declares the app-wide dependency component as a contract only. Its inject methods fill the
 * injected members of activities, fragments, dialogs, views, a receiver, a messaging service, a
 * view holder and helper objects. Its getters and read-only properties hand ready-built objects to
 * code that asks for them directly. An object passed to an inject method has its members set only
 * once that call returns, so the call must come before any use of them. Kotlin picks the inject
 * overload from the argument's static type. The returned objects cover session and account state,
 * networking, media3 playback, downloads, casting and localization.
 */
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

import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.network.NotificationReceiver
import app.norvator.tv.norvator.playback.exo2.ExoTrackNameProvider
import app.norvator.tv.norvator.player.binge_watching.ObmeVexView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import app.norvator.tv.norvator.tvapi.BaseTvFragment
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import app.norvator.tv.norvator.tvapi.members.MemberDetailsFragment
import app.norvator.tv.norvator.tvapi.members.MemberListFragment
import app.norvator.tv.norvator.tvapi.members.MemberSelectionFragment
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.norvator.tv.norvator.webpage.WebPageActivity



import app.settings.DebugInfoDialog
import app.settings.ErrorLogDialog

import app.stopmarker.DevicesListTransaction
import app.stopmarker.Transaction

import app.prefs.AppPreferences
import app.prefs.ConfigModel

import app.zenvoto.ZenvotoHelperImpl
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

import app.tvapi.BaseUrlHelper
import app.tvapi.WebRequestClient

import app.ui.common.OrSeparatorView

import app.ui.language.LanguagePickerDialog

import ui.details.ModalCastSheetFragment

import downloads.DownloadSettingsFragment

import account.TelroFenManager

import messaging.OsdMessageHandler



import mirror.MirrorHandler
import app.cast.CastDevicesRepository
import kotlinx.coroutines.CoroutineScope
import flavor.FlavorConstants
import app.favourites.FavouritesManager
import toolbar.ToolbarActivity
import collector.AssetDataCollector
import playback.PipCloseEvent
import core.ProcessResumedState
import fingerprint.FingerprintController
import app.tracks.TrackSelectionController
import debug.DebugViewAdapter
import heartbeat.HeartbeatTokenUseCase
import network.NetworkReceiver
import app.bandwidth.BandwidthMeter
import localization.TranslationsUseCase

/**
 * The media3 opt-in annotation covers every member, since player types returned here, such as
 * LoadControl and DefaultRenderersFactory, are marked unstable in that library; internal keeps the
 * contract inside this module.
 */
@UnstableApi
internal interface AppComponent {
    /**
     * Returns the Application itself, so callers get a context not tied to any single activity.
     */
    fun getApplicationContext(): Application
    /**
     * This has its own name rather than being an injectActivity overload, so the toolbar activity
     * is injected only through this explicit call.
     */
    fun injectActivity2(toolbarActivity: ToolbarActivity)
    /**
     * Shared coroutine scope; coroutines launched in it follow the scope's job, not the lifetime
     * of the caller.
     */
    val scope: CoroutineScope
    val subscriptionManager: BaseUrlHelper
    /**
     * There is one overload per activity class, and the choice is made at compile time, so an
     * instance held through a supertype reference does not match these.
     */
    fun injectActivity(activity: SplashActivity)
    fun injectActivity(activity: ForceUpdateActivity)
    fun injectActivity(activity: WebPageActivity)
    fun injectActivity(activity: SSOLoginActivity)
    /**
     * Takes the shared analytics base class, so any activity extending it can be injected here,
     * though only the members declared on that base type.
     */
    fun injectActivity3(activity : BaseAnalyticsActivity)

    fun injectFragment(fragment: BaseAnalyticsFragment)
    fun injectFragment(fragment : BaseTvFragment)

    /**
     * These overloads take host and capability types rather than concrete screens. An object whose
     * static type implements two of them makes the call ambiguous and needs a cast to pick one.
     */
    fun injectFragment(fragment: ViewModelHost)
    fun injectFragment(fragment: ViewModelActivity)
    fun injectFragment(fragment: TranslatedActivity)
    fun injectFragment(fragment: Translatable)
    fun injectDialog(dialog: DebugInfoDialog)
    fun injectFragment(fragment: MemberSelectionFragment)
    fun injectFragment(fragment: MemberDetailsFragment)
    fun injectFragment(fragment: MemberListFragment)
    /**
     * Suffixed names keep these calls apart from the injectFragment overloads, so each is reached
     * only by its exact name.
     */
    fun injectFragment2(fragment: PackageSelectionFragment)
    fun injectFragment(fragment: NotificationController)
    fun injectFragment2(fragment: LanguagePickerDialog)
    /**
     * Exposed as a property, so the translations use case can be read without injecting the caller
     * first.
     */
    val langPickerUseCase: TranslationsUseCase
    fun injectFragment3(fragment: DownloadSettingsFragment)


    fun injectReceiver(broadcastReceiver: NotificationReceiver)

    fun injectViewHolder(viewHolder: AssetViewHolder)

    /**
     * The view overloads fill members of views that already exist. A view must call the overload
     * for its own class before reading any injected member.
     */
    fun injectView(view : DiscoveryRowView)
    fun injectView(view : OrSeparatorView)
    fun injectView(view : EnvironmentOverlayView)
    fun injectService(service : MyFirebaseMessagingService)
    fun injectView(view : PlayerToolbarView)

    fun injectView(view : AudioTextTrackSelectionView)

    fun injectView(modalCastView : ModalCastSheetFragment)
    fun injectView(view : ObmeVexView)
    fun injectView(view : SuggestionsView)
    fun injectView(view : ExpertModeView)
    fun injectView(view : SlotMachineGuideProgramsItemView)
    fun injectView(view : TvApiFilterView)
    fun injectView(view : TopComponentToolbar)
    fun injectView(view : DownloadQualityView)
    /**
     * Non-UI helpers are injected in place as well, so their injected members stay unset until
     * these calls run.
     */
    fun injectProvider(provider : ExoTrackNameProvider)
    fun injectZenvotoHelper(zenvotoHelperImpl : ZenvotoHelperImpl)

    /**
     * The getters from here on return single objects by type, for code that reads a dependency on
     * demand rather than through an inject call.
     */
    fun getUserAgentInterceptor(): UserAgentInterceptor
    fun getPermissionManager(): StateFlags
    fun getUserDataProvider(): UserDataProvider
    fun getSessionStore(): ProcessCache
    fun getLogOutEvent(): LogOutEvent
    fun getPipCloseEvent(): PipCloseEvent

    fun getStopMarkerController(): StopMarkerController
    fun getResourceProvider(): PushZenvotoHelper
    fun getProvisionRepository(): ProvisionRepository
    fun getBookmarkManager(): BookmarkManager
    fun getDownloadManager(): OsdMessageHandler
    fun getMsqBouquetController(): MsqBouquetController
    /**
     * LoadControl, AudioAttributes, AnalyticsCollector and DefaultRenderersFactory are media3
     * player building blocks, so a player can be assembled from objects taken from the component.
     */
    fun getLoadControl(): LoadControl
    fun getFlavorConstants(): FlavorConstants
    fun getMediaParametersFactory(): MediaParametersFactory
    fun getSubtitleManager(): TelroFenManager

    fun getAudioAttributes(): AudioAttributes

    fun getCollector(): AnalyticsCollector
    fun getEventLogger(): ErrorLogDialog

    fun getRenderersFactory(): DefaultRenderersFactory

    fun getDevicesListTransaction(): DevicesListTransaction


    fun getTransaction(): Transaction
    fun getFingerprintController(): FingerprintController
    fun getStatsController(): StatsController
    fun getDrmSessionManager(): SessionHandler
    fun getBandwidthMeter(): BandwidthMeter

    fun getTrackSelectionController(): TrackSelectionController

    fun getLogOutUseCase(): LogOutUseCase
    fun getTokenInterceptor(): TokenInterceptor
    fun getFavouritesManager(): FavouritesManager
    fun getDebugViewAdapter(): DebugViewAdapter

    /**
     * Android's ConnectivityManager system service sits next to the network receiver, so both come
     * from the same graph.
     */
    fun getConnectivityManager(): ConnectivityManager
    fun getNetworkReceiver(): NetworkReceiver
    fun getAssetDataCollector(): AssetDataCollector
    fun getSharedPrefs(): AppPreferences

    fun getBingeRepository(): ClientConfig
    fun getCastDeviceRepository(): CastDevicesRepository

    fun getPlaybackStatistics(): TelroFenSessionController
    fun getHeartbeatTokenUseCase(): HeartbeatTokenUseCase

    fun getParentalPinChecker(): ParentalPinChecker

    fun getAppStateEvent(): AppStateEvent

    fun getChannelRepository(): ContentStore

    fun getRemoteConfig(): ConfigModel


    fun getLiveThumbnailsAndAssetLabelsMapper(): DataMapper


    fun getData(): AppDependencies

    fun isProcessResumedFlow(): ProcessResumedState

    fun getMirrorPlayer(): MirrorPlayerProvider

    fun getMirrorHandler(): MirrorHandler


    fun getAssetCuePoints(): AssetCuePoints

    fun getPinManager(): WebRequestClient

    /**
     * Translator is written with its full package because this file imports no type of that name.
     */
    fun getTranslator(): app.di3.Translator
}

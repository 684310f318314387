/*
 * Creates the objects tied to one PlayerActivity: the audio manager, the two EPG watchers, the
 * current media URL holder, the preferred locale and a string override. Both watchers receive the
 * constructor's activity plus the shared transaction and scope. Only the channel watcher also gets
 * the process-resumed state. The media URL starts as a MutableStateFlow (imported as BadgeEvents)
 * holding null, and asStateFlow exposes a flow under the read-only StateFlow type.
 */
package app.injection.player

import android.app.Application
import android.content.Context
import android.media.AudioManager
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.player.ui.PlayerActivity
import kotlinx.coroutines.flow.MutableStateFlow as BadgeEvents
import kotlinx.coroutines.flow.StateFlow as PreferredLocaleFlow
import flavor.FlavorConstants
import app.di.downloads.ChangeEpgForChannelWatcher
import app.di.downloads.ChangeEpgForRestartWatcher
import kotlinx.coroutines.CoroutineScope
import app.prefs.AppPreferences
import app.api.PlayerTransaction
import core.ProcessResumedState
import app.prefs.factory.LocaleParser
import app.network.LoggingInterceptor
import app.di3.AppDependencies
import java.util.Locale

class PlaybackControllerModule(private val playerActivity: PlayerActivity) {

    fun createAudioManager(application: Application) = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun createPlaybackController(playerTransaction: PlayerTransaction, scope: CoroutineScope, isProcessResumed: ProcessResumedState) =
        ChangeEpgForChannelWatcher(playerActivity, playerTransaction, scope, isProcessResumed)

    fun createPlaybackMonitor(playerTransaction: PlayerTransaction, scope: CoroutineScope) =
        ChangeEpgForRestartWatcher(playerActivity, playerTransaction, scope)

    /**
     * Reuses the interceptor held by AppDependencies instead of building a new one.
     */
    fun createLoggingInterceptor(dp: AppDependencies): LoggingInterceptor = dp.loggingInterceptor

    fun asStateFlow(flow: BadgeEvents<AssetMediaUrl>): PreferredLocaleFlow<AssetMediaUrl> = flow

    fun createMediaUrlFlow(): BadgeEvents<AssetMediaUrl?> = BadgeEvents<AssetMediaUrl?>(null)

    /**
     * A null or blank language code falls back to LocaleParser.defaultLocale(), and any other code
     * is parsed. The locale is held in a MutableStateFlow but handed out typed as a read-only
     * StateFlow.
     */
    fun createLocale(sharedPrefs: AppPreferences): PreferredLocaleFlow<Locale> = BadgeEvents(sharedPrefs.languageCode.takeUnless { it.isNullOrBlank() }?.let { LocaleParser.parse(it) } ?: LocaleParser.defaultLocale())

    fun resolveStringOverride(flavorConstants: FlavorConstants, sharedPrefs: AppPreferences): String {
        // Example: an override of "  " is blank, so the flavor's defaultString() is returned
        // instead.
        return sharedPrefs.overrideString().takeUnless { it.isNullOrBlank() } ?: flavorConstants.defaultString()
    }
}

package mirror

import android.app.Application
import app.di3.Translator
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

/**
 * Decides where playback goes: to the connected Google Cast receiver (CHROMECAST) or to the local
 * player (EXO2). Read again on every access, so it follows sessions started from the cast button.
 */
class MirrorHandler(
    private val application: Application,
    private val translator: Translator,
    private val isChromecastEnabled: Boolean
) {

    private val castContext: CastContext?
        get() = if (isChromecastEnabled) {
            try {
                CastContext.getSharedInstance(application)
            } catch (e: Exception) {
                null
            }
        } else null

    private val castSession: CastSession?
        get() = castContext?.sessionManager?.currentCastSession

    val isMirroring: Boolean
        get() = castSession?.isConnected == true

    val playerType: PlayerTypes
        get() = if (isMirroring) PlayerTypes.CHROMECAST else PlayerTypes.EXO2

    /** Name of the receiver being cast to, or null while playing locally. */
    val mirrorDeviceName: String?
        get() = castSession?.takeIf { it.isConnected }?.castDevice?.friendlyName

    /** Translated status line for the player ("casting to <device>"), null while playing locally. */
    fun mirroringStatus(translationKey: String): String? =
        mirrorDeviceName?.let { translator.translateFormatted(translationKey, it) }
}

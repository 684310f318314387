/*
 * Picks the cast player for the mirror handler's current player type. Only CHROMECAST gives a
 * player, and only when the Play Services check passes and a CastContext was injected; every other
 * case gives null.
 */
package app.player

import android.app.Application
import android.util.Log
import app.cast.player.CastPlayerBase
import app.cast.player.ChromecastController
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import com.google.android.gms.cast.framework.CastContext
import flavor.FlavorConstants
import mirror.MirrorHandler
import services.PlayServicesChecker

class MirrorPlayerProvider(
    val mirrorHandler: MirrorHandler,
    private val application: Application,
    private val castContext: CastContext?,
    private val flavorConstants: FlavorConstants,
    private val chromecastPlayerController: ChromecastController
) {
    val playerType: PlayerTypes
        get() = mirrorHandler.playerType

    fun selectPlayer(): CastPlayerBase? {
        return when (playerType) {
            PlayerTypes.CHROMECAST -> chromecastPlayer
            else -> null
        }
    }

    /**
     * Re-evaluated on each read, with a new PlayServicesChecker every time. It logs the Play
     * Services error whenever it returns null, even when the check passed and only castContext is
     * missing.
     */
    val chromecastPlayer: ChromecastController?
        get() =
            if (PlayServicesChecker(flavorConstants).isAvailable(application) && castContext != null) {
                chromecastPlayerController
            } else {
                Log.e(TAG, "PlayServices is not available")
                null
            }

    companion object {
        private const val TAG = "MirrorPlayerProvider"
    }
}

package cast

import android.content.Context
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteControllerDialog
import com.google.android.gms.cast.framework.CastContext
import mirror.MirrorHandler

/**
 * The player's cast button dialog: the list of Cast devices to pick from, or, while already
 * casting, the controls of the current device.
 */
class CastDialog(
    private val castContext: CastContext?,
    private val mirrorHandler: MirrorHandler,
) {
    /** Opens the dialog on [context]; false when Cast is not available on this device or app. */
    fun show(context: Context): Boolean {
        val selector = castContext?.mergedSelector ?: return false
        if (mirrorHandler.isMirroring) {
            MediaRouteControllerDialog(context).show()
        } else {
            MediaRouteChooserDialog(context).apply { routeSelector = selector }.show()
        }
        return true
    }
}

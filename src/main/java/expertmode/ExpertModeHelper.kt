package expertmode

import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortTrailer

/**
 * Expert mode shows stream statistics over the video. It is switched per app run by the developer
 * menu's player debug variant (advanced: on) and offered only for streamed programmes (not
 * trailers or downloads).
 */
object ExpertModeHelper {

    @Volatile
    private var enabled = false

    fun setExpertModeEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    fun isSupported(asset: ShortAsset?): Boolean =
        asset != null && asset !is ShortTrailer && asset !is DownloadAsset

    /** True when expert mode is on and [asset] supports it. */
    fun isExpertModeEnabled(asset: ShortAsset?): Boolean = enabled && isSupported(asset)
}

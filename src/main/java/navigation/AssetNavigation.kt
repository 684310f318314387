package navigation

import android.content.Context
import android.widget.Toast
import amplitude.AmplitudeParams
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.prefs.toTrailer
import ui.startPlayback

/** Translation key of the note shown before a trailer plays. */
const val KEY_TRAILER_WARNING = "sg.ui.player.trailer.warning"

/** The home menu's on-demand page, where a tapped credit or genre of the cast sheet is searched. */
const val ON_DEMAND_COMPONENT_ID = "vod"

/**
 * Opens [asset]: a live broadcast starts playing, anything else opens its details screen with
 * the asset's deals, its trailer (a film that has one plays its own start as the trailer) and its
 * credits and genres for the cast sheet. [playlist] is the list it was picked from, which the
 * player continues after it.
 */
fun Context.openAsset(asset: ShortAsset, isLive: Boolean, playlist: String? = null) {
    if (isLive) {
        startPlayback(asset, autoPlay = true, playlist = playlist)
        return
    }
    val cast = DetailsItem.ModalCastData(asset.credits.orEmpty(), asset.genres.orEmpty(), ON_DEMAND_COMPONENT_ID)
    val trailer = (asset as? ShortVod)?.takeIf { it.trailer }?.toTrailer()
    TvApiDetailsActivity.start(this, DetailsItem(asset, deals = asset.deals, modalCastData = cast.takeUnless { it.isEmpty }, trailer = trailer, playlist = playlist))
}

/**
 * Plays [asset] at once, continuing with [playlist]. With [showTrailerWarning] a trailer is
 * announced first as a trailer, so it is not taken for the film itself.
 */
fun openPlayer(
    context: Context,
    asset: ShortAsset,
    playlist: String? = null,
    showTrailerWarning: Boolean = false,
    amplitudeCallbacks: AmplitudeParams? = null,
) {
    if (showTrailerWarning && asset is ShortTrailer) {
        val note = ExApplication.appComponent().translator.translate(KEY_TRAILER_WARNING)
        Toast.makeText(context, note, Toast.LENGTH_SHORT).show()
    }
    context.startPlayback(asset, autoPlay = true, playlist = playlist, amplitudeParamsInterface = amplitudeCallbacks)
}

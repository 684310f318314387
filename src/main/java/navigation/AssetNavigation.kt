package navigation

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import amplitude.AmplitudeParams
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.tvapi.details.DetailsPage
import ui.startPlayback

/** Back-stack name and tag of a details page opened from a list. */
const val DETAILS_PAGE_TAG = "details_page"

/** Translation key of the note shown before a trailer plays. */
const val KEY_TRAILER_WARNING = "sg.ui.player.trailer.warning"

/**
 * Opens [asset]: a live broadcast starts playing, anything else opens its details page over the
 * current screen. Outside an activity that can hold the page, the asset is played instead.
 */
fun Context.openAsset(asset: ShortAsset, isLive: Boolean) {
    val activity = activityFor() as? FragmentActivity
    if (isLive || activity == null) {
        startPlayback(asset, autoPlay = true)
        return
    }
    activity.supportFragmentManager.beginTransaction()
        .add(android.R.id.content, DetailsPage.newInstance(asset), DETAILS_PAGE_TAG)
        .addToBackStack(DETAILS_PAGE_TAG)
        .commit()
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

package ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import utils.FragmentUtils

/** Player screen, started by class name so callers need no link to the player module. */
const val PLAYER_ACTIVITY = "app.norvator.tv.norvator.player.ui.PlayerActivity"
const val EXTRA_ASSET = "key_asset"
const val EXTRA_AUTOPLAY = "key_autoplay"
const val EXTRA_PLAYLIST = "key_playlist"
const val EXTRA_FEED_POSITION = "key_feed_position"
const val EXTRA_ASSET_POSITION = "key_asset_position"
const val EXTRA_FEED_ID = "key_feed_id"
const val EXTRA_RESTART = "key_is_restart"
const val EXTRA_PREVIOUS_PAGE = "prev_page"

/**
 * Page id of the page on top of [fragmentManager] ("page_id" argument, else its tag); "" when
 * there is none.
 */
fun currentPageId(fragmentManager: FragmentManager): String {
    val fragment = FragmentUtils.currentFragment(fragmentManager) ?: return ""
    return fragment.arguments?.getString("current_page_id")
        ?: fragment.arguments?.getString("page_id")
        ?: fragment.tag.orEmpty()
}

/**
 * Opens the player for [asset]. Positions and feed id are forwarded for analytics; the previous
 * page is taken from [amplitudeParamsInterface] when given.
 */
fun Context.startPlayback(
    asset: ShortAsset,
    autoPlay: Boolean,
    playlist: String? = null,
    feedPosition: Int? = null,
    assetPosition: Int? = null,
    feedId: String? = null,
    isRestart: Boolean = false,
    amplitudeParamsInterface: AmplitudeParams? = null
) {
    val intent = Intent().setClassName(this, PLAYER_ACTIVITY).apply {
        putExtra(EXTRA_ASSET, asset)
        putExtra(EXTRA_AUTOPLAY, autoPlay)
        putExtra(EXTRA_RESTART, isRestart)
        playlist?.let { putExtra(EXTRA_PLAYLIST, it) }
        feedPosition?.let { putExtra(EXTRA_FEED_POSITION, it) }
        assetPosition?.let { putExtra(EXTRA_ASSET_POSITION, it) }
        feedId?.let { putExtra(EXTRA_FEED_ID, it) }
        amplitudeParamsInterface?.getPreviousPage()?.let { putExtra(EXTRA_PREVIOUS_PAGE, it) }
        if (this@startPlayback !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

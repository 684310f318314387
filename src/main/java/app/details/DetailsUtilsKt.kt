/*
 * Extension helpers on DetailsItem and TextView: they read the episode, or the short asset when
 * there is no episode, for live status and the rent value, and bind capped text to a view.
 */
package app.details

import android.view.View
import android.widget.TextView
import app.prefs.formatValidity
import app.prefs.getActiveDealEndTime
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.text.TextLimits

fun DetailsItem.isLiveItem() = isLiveStream

fun TextView.setShortenedText(string: String?) {
    bindShortenedText(string)
}

/**
 * Passes null offer ids when rentModel is null, and getRentAssetIdText formats whatever this
 * returns.
 */
fun DetailsItem.getRentAssetId(): Long? =
    getActiveDealEndTime(this.episode ?: this.shortAsset, rentModel?.offerIds)

fun DetailsItem.getRentAssetIdText(): String? =
    this.getRentAssetId()?.let { formatValidity(it) }

private val DetailsItem.isLiveStream
    get() = (this.episode ?: this.shortAsset).isLiveStream

private fun TextView.bindShortenedText(string: String?) {
    // A blank string is still assigned as text but the view stays GONE, while null also clears the
    // text.
    visibility = if (string.isNullOrBlank()) View.GONE else View.VISIBLE
    text = string?.shortenedText(TextLimits.getMaxLength(context))
}

/*
 * Provides list-item helpers. One finds where a position sits inside a run of items of one view
 * type; the others bind asset and time labels to optional TextViews and show or hide them.
 * bindLabels hands off to bindAssetLabel and bindTimeLabel, then narrows the time label's
 * visibility by asset kind, live state and the optional next-broadcast flag.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import assetlist.ItemData
import extensions.timeLabel
import ui.ViewUtils
import java.util.Locale

/**
 * Returns the index of [position] inside the run of consecutive items of [itemViewType] that contains it,
 * together with the length of that run. Positions in [emptyPositionList] end a run.
 */
fun <T> ArrayList<ItemData<T>>.countItemsOfType(
    itemViewType: Int,
    position: Int,
    emptyPositionList: List<Int> = emptyList(),
): Pair<Int, Int> {
    var index = 0
    var numberOfItems = 0

    for (i in indices) {
        if (this[i].viewType == itemViewType && i !in emptyPositionList) {
            if (i < position) index++
            numberOfItems++
        } else if (i < position) {
            // A non-matching item before position resets both counters, so only the run containing
            // position is counted. The first non-matching item at or after position ends the loop.
            // Example: types A,A,B,A,A,A with position 4 and type A give a reset at index 2, index
            // 1 from index 3, and a run of 3, so the result is (1, 3).
            index = 0
            numberOfItems = 0
        } else {
            break
        }
    }
    return Pair(index, numberOfItems)
}

fun ShortAsset.bindLabels(
    labelView: TextView?,
    timeLabelView: TextView?,
    locale: Locale?,
) {
    labelView?.bindAssetLabel(label)
    timeLabelView?.run {
        val asset = this@bindLabels
        bindTimeLabel(asset.timeLabel(locale))
        // bindTimeLabel must run first, because this check reads the visibility it just set. The
        // label stays visible only for series EPG, EPG, or VOD with a non-blank gameClock, and
        // never for live streams.
        val showDateTime = visibility == View.VISIBLE && when (asset) {
            is ShortSeriesEpg -> true
            is ShortEpg -> true
            is ShortVod -> !asset.gameClock.isNullOrBlank()
            else -> false
        } && !asset.isLiveStream()
        visibility = if (showDateTime) View.VISIBLE else View.GONE
        // When showNextBroadcast is null the result above is kept, false hides the label, and true
        // keeps the current visibility.
        asset.showNextBroadcast?.let { showNextEpg ->
            visibility = if (visibility == View.VISIBLE && showNextEpg) View.VISIBLE else View.GONE
        }
    }
}

fun TextView.bindTimeLabel(label: TimeLabel?) {
    visibility = if (label != null) {
        ViewUtils.setText(this, label.text)
        View.VISIBLE
    } else {
        View.GONE
    }
}

fun TextView.bindAssetLabel(
    label: AssetLabel?,
    hiddenVisibility: Int = View.GONE,
) {
    visibility = if (label != null) {
        text = label.text
        backgroundTintList = ColorStateList.valueOf(label.backgroundColor)
        View.VISIBLE
    } else {
        // Callers can pass View.INVISIBLE so the label keeps its layout space when there is no
        // label.
        hiddenVisibility
    }
}

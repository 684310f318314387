package extensions

import app.norvator.tv.norvator.model.asset.TimeLabel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Time label of a tile: the label computed for guide items when there is one, otherwise the start
 * time of a broadcast in [locale] (device locale when null). Assets without a broadcast time have
 * none.
 */
fun ShortAsset.timeLabel(locale: Locale?): TimeLabel? {
    when (this) {
        is ShortEpg -> timeLabel?.let { return it }
        is ShortSeriesEpg -> timeLabel?.let { return it }
    }
    val broadcast = this as? PastAsset ?: return null
    if (broadcast.startTime <= 0L) return null
    val format = DateFormat.getTimeInstance(DateFormat.SHORT, locale ?: Locale.getDefault())
    return TimeLabel(format.format(Date(broadcast.startTime)))
}

package app.prefs

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.now

/**
 * True when the asset plays from a resumable position, so a stop marker is worth keeping: not a
 * channel or a broadcast on air now, and not a broadcast still to come.
 */
val ShortAsset.isPlayable: Boolean
    get() = !isLiveStream() && !(this is PastAsset && now < startTime)

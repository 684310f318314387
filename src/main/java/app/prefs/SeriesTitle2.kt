package app.prefs

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod

/** Title of the series [this] belongs to: an episode's series title, null for an asset on its own. */
val ShortAsset.seriesTitle2: String?
    get() = (this as? ShortVod)?.seriesTitle

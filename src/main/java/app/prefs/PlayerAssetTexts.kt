package app.prefs

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortVod
import com.google.gson.Gson

// TEMPORARY (g5): the three asset texts the player's analytics read, from the fields the asset
// model has today. AssetExtensions.kt declares the same functions over the full model; when that
// file is in the build, this one must be deleted (the declarations would clash).

/** The channel's name for live content, null when the model has none. */
fun ShortAsset.getChannelTitleOrOwner(): String? = when (this) {
    is ShortChannel -> title
    is ShortSeriesEpg -> channelTitle
    else -> null
}

/** The series an episode (or the programme on air on a channel) belongs to. */
fun ShortAsset.getSeriesTitle2(): String? = when (this) {
    is ShortVod -> seriesTitle
    is ShortChannel -> (now as? ShortVod)?.seriesTitle
    else -> null
}

/** The asset's genres as a JSON list; the short asset model carries none yet, so it is empty. */
fun ShortAsset.genresToJson(): String = Gson().toJson(emptyList<String>())

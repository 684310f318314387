package app.norvator.tv.norvator.model.tvapi.response

/**
 * Title and id of the series an episode belongs to.
 */
data class SeriesInfo(val title: String, val id: String)

package app.norvator.tv.norvator.model.tvapi

/**
 * How the assets of a row are rendered.
 */
enum class RenderType(val value: String) {
    Regular("regular"),
    Text("text"),
    Ranking("ranking"),
    Trailer("trailer"),
    ProgramsHighlight("programsHighlight"),
    OfferHighlight("offerHighlight"),
    ImageWall("imageWall");

    companion object {
        /** Unknown or missing values render as [Regular]. */
        fun fromValue(value: String?): RenderType =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: Regular
    }
}

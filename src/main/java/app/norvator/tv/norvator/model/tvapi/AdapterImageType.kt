package app.norvator.tv.norvator.model.tvapi

/**
 * Shape of the asset images a row or an asset asks the adapters to draw.
 */
enum class AdapterImageType {
    PORTRAIT,
    LANDSCAPE,
    TILE,
    CIRCLE;

    companion object {
        /**
         * Maps the API value (case-insensitive); unknown or missing values give null so callers
         * can fall back to their own default.
         */
        fun fromValue(value: String?): AdapterImageType? =
            values().firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) }
    }
}

package app.norvator.tv.norvator.model.deeplink

/**
 * Which back end authenticates the user: the TV API itself or the separate subscriber API.
 */
enum class AuthenticationApi {
    TVAPI,
    SAPI;

    companion object {
        /** Parses a stored name; unknown or missing values fall back to [TVAPI]. */
        fun fromName(name: String?): AuthenticationApi =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: TVAPI
    }
}

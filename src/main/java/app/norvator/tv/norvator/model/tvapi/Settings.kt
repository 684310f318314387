package app.norvator.tv.norvator.model.tvapi

/**
 * The account's settings as the TV API returns them. Parental guidance is on when
 * [parentalControlEnabled] is true; [parentalGuidanceAge] is then the highest age rating shown
 * without the PIN (0 when guidance is off).
 */
data class Settings(
    val parentalControlEnabled: Boolean = false,
    val parentalGuidanceAge: Int = 0
) {
    /** True when content rated [ageRating] needs the parental PIN under these settings. */
    fun requiresPin(ageRating: Int): Boolean = parentalControlEnabled && ageRating > parentalGuidanceAge
}

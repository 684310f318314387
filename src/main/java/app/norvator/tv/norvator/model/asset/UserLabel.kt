package app.norvator.tv.norvator.model.asset

/**
 * A label the user attached to an asset (e.g. "watch later"), cached in the preferences.
 */
data class UserLabel(
    val assetId: String,
    val label: String,
    val createdAt: Long = 0L,
)

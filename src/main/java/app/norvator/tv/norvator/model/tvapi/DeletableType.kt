package app.norvator.tv.norvator.model.tvapi

/**
 * Kinds of user content the user can delete from a list; a change event of a type tells the
 * pages showing that list to reload.
 */
enum class DeletableType(val value: String) {
    BOOKMARK("bookmark"),
    FAVORITES("favorites"),
    MARKERS("markers"),
    RECORDINGS("recordings"),
    REMINDERS("reminders"),
    SCHEDULED_SERIES("scheduledSeries");

    companion object {
        fun fromValue(value: String?): DeletableType? =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}

package app.norvator.tv.norvator.model.tvapi

/**
 * What a click on an asset of a row does: open its details page or start playback right away.
 */
enum class ClickAction(val value: String) {
    DETAILS("details"),
    PLAY("play");

    companion object {
        /** Unknown or missing values open the details page. */
        fun fromValue(value: String?): ClickAction =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: DETAILS
    }
}

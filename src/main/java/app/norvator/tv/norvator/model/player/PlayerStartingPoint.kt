/*
 * Lists the places playback can start from, each with the lowercase string used for analytics.
 */
package app.norvator.tv.norvator.model.player

/**
 * Where playback was started from. Reported with player analytics as the event context.
 */
enum class PlayerStartingPoint(val value: String) {
    DETAILS("details"),
    TV_GUIDE("tv_guide"),
    LIVE_TV("live_tv"),
    HOME("home"),
    SEARCH("search"),
    DEEPLINK("deeplink"),
    NEXT_EPISODE("next_episode"),
    CHANNEL_SWITCH("channel_switch"),
    DOWNLOADS("downloads"),
    OTHER("other");

    override fun toString(): String = value

    companion object {
        /**
         * Matches the value or the enum name, ignoring case, so "tv_guide" and "TV_GUIDE" both
         * give TV_GUIDE; null or unknown input gives OTHER.
         */
        fun fromValue(value: String?): PlayerStartingPoint =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true) } ?: OTHER
    }
}

package app.norvator.tv.norvator.model.tvapi.message_queue.query

/**
 * The kinds of server-side change the message queue announces. [wireName] is the value of the
 * notification's "source" field.
 */
enum class NotifySource(val wireName: String) {
    PROFILE("profile"),
    BOUQUET("bouquet"),
    ENTITLEMENTS("entitlements"),
    STOP_MARKERS("stopmarkers"),
    RECORDINGS("recordings"),
    REMINDERS("reminders"),
    EPG("epg");

    companion object {
        fun fromWireName(name: String?): NotifySource? =
            values().firstOrNull { it.wireName.equals(name, ignoreCase = true) }
    }
}

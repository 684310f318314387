package app.events

/**
 * Turns the data of a marketing push into the [ZenvotoEvent] the app reacts to (for example the
 * splash screen opening the linked page). The SDK's own bookkeeping keys are left out.
 */
class ZenvotoEventBuilder {

    fun fromPushData(data: Map<String, String>): ZenvotoEvent =
        ZenvotoEvent(data[KEY_EVENT] ?: EVENT_MESSAGE_OPENED, data.filterKeys { !it.startsWith(SDK_KEY_PREFIX) })

    fun build(name: String, payload: Map<String, String> = emptyMap()): ZenvotoEvent = ZenvotoEvent(name, payload)

    companion object {
        const val KEY_EVENT = "event"
        const val EVENT_MESSAGE_OPENED = "message_opened"
        private const val SDK_KEY_PREFIX = "zv_"
    }
}

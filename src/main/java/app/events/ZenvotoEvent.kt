package app.events

/**
 * An event of the marketing SDK for the app (a push or in-app message was opened), with the
 * message's own fields.
 */
data class ZenvotoEvent(val name: String, val payload: Map<String, String> = emptyMap())

/*
 * Describes one event. Only eventName is required, and eventLabel and eventTitle default to it.
 */
package app.analytics2

interface EventContext {
    val isEnabled: Boolean
        get() = true
    val eventName: String
    val eventParams: Map<String, String>?
        get() = null
    val eventLabel: String
        get() = eventName
    val eventTitle: String
        get() = eventName
}

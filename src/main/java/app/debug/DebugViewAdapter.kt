package app.debug

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Collects player debug lines for the on-screen debug view. The view variant chosen in the
 * developer menu is shared by all instances through the companion.
 */
class DebugViewAdapter(private val maxMessages: Int = DEFAULT_MAX_MESSAGES) {

    /** Layout of the player debug overlay; type is the value stored in preferences. */
    enum class Variant(val type: String) {
        STANDARD("standard"),
        ADVANCED("advanced");

        companion object {
            /** The variant stored under the given type, or null for none/unknown. */
            @JvmStatic
            fun fromValue(value: String?): Variant? = values().firstOrNull { it.type == value }
        }
    }

    private val lines = ArrayDeque<String>()
    private val _messages = MutableStateFlow<List<String>>(emptyList())

    /** The kept lines, oldest first. */
    val messages: StateFlow<List<String>> = _messages.asStateFlow()

    /** Adds a line; the oldest lines are dropped beyond maxMessages. Ignored while no variant is on. */
    fun addMessage(message: String) {
        if (variant.value == null) return
        synchronized(lines) {
            lines.addLast(message)
            while (lines.size > maxMessages) lines.removeFirst()
            _messages.value = lines.toList()
        }
    }

    fun clear() {
        synchronized(lines) {
            lines.clear()
            _messages.value = emptyList()
        }
    }

    companion object {
        const val DEFAULT_MAX_MESSAGES = 200

        private val _variant = MutableStateFlow<Variant?>(null)

        /** The active overlay variant; null hides the debug view. */
        @JvmStatic
        val variant: StateFlow<Variant?> = _variant.asStateFlow()

        /** The advanced variant also offers expert mode (the stream statistics) in the player. */
        @JvmStatic
        fun applyVariant(variant: Variant?) {
            _variant.value = variant
            expertmode.ExpertModeHelper.setExpertModeEnabled(variant == Variant.ADVANCED)
        }
    }
}

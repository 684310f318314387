package cast

import casting.CastState

/**
 * Chooses the cast icon glyph for a [CastState] and reports it whenever it changes. The listener
 * gets null for the default (not connected) icon.
 */
class CastIconHelper {

    private var onIconChange: ((String?) -> Unit)? = null
    private var lastState: CastState? = null
    private var lastIcon: String? = null

    fun setOnIconChange(listener: (String?) -> Unit) {
        onIconChange = listener
        lastState?.let { listener(lastIcon) }
    }

    fun update(state: CastState) {
        val icon = iconFor(state)
        val changed = lastState == null || icon != lastIcon
        lastState = state
        lastIcon = icon
        if (changed) onIconChange?.invoke(icon)
    }

    /** Glyph of the icon font for [state]; null means the default cast icon. */
    fun iconFor(state: CastState): String? = when (state) {
        is CastState.Connected -> GLYPH_CONNECTED
        is CastState.Connecting -> GLYPH_CONNECTING
        CastState.NotConnected, CastState.NoDevices -> null
    }

    companion object {
        const val GLYPH_CONNECTED = "e912"
        const val GLYPH_CONNECTING = "e913"
    }
}

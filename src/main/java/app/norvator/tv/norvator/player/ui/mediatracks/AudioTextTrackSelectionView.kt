/*
 * Shows a two-column track picker, one column for audio and one for text, and reports the user's
 * choice. setTracks stores both lists and puts the "off" entry first in the text list. render then
 * rebuilds both columns from the stored lists. A click on an entry goes to choose, which updates
 * the stored lists, draws the columns again and then calls the listener.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.di3.Translator

/**
 * Player panel with two columns: the audio tracks and the text (subtitle) tracks of the stream.
 * The chosen entry of each column is shown bold; choosing another one tells the [listener].
 * [translator] is injected (see AudioTextTrackSelectionInjector) before [setTracks] is called.
 */
class AudioTextTrackSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** One selectable track; [id] is what the player uses to select it. */
    data class TrackOption(val id: String, val label: String, val selected: Boolean = false)

    enum class TrackKind { AUDIO, TEXT }

    fun interface Listener {
        fun onTrackSelected(kind: TrackKind, track: TrackOption)
    }

    @JvmField
    var translator: Translator? = null

    var listener: Listener? = null

    private val audioColumn = column()
    private val textColumn = column()
    private var audioTracks: List<TrackOption> = emptyList()
    private var textTracks: List<TrackOption> = emptyList()

    init {
        orientation = HORIZONTAL
        // Width 0 with weight 1 on both columns splits the panel's width equally between them.
        addView(audioColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(textColumn, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Shows [audio] and [text]. The text column gets an "off" entry first (id ""), chosen when no
     * text track is selected.
     */
    fun setTracks(audio: List<TrackOption>, text: List<TrackOption>) {
        audioTracks = audio
        // Off is selected only when no text track is; for example, with text tracks a and b both
        // unselected, off is the one shown bold.
        val off = TrackOption(OFF_ID, translate("sg.ui.player.subtitles.off", "Off"), text.none { it.selected })
        textTracks = listOf(off) + text
        render()
    }

    fun selectedAudio(): TrackOption? = audioTracks.firstOrNull { it.selected }

    /**
     * Leaving out OFF_ID means this returns null when subtitles are off.
     */
    fun selectedText(): TrackOption? = textTracks.firstOrNull { it.selected && it.id != OFF_ID }

    private fun render() {
        fill(audioColumn, TrackKind.AUDIO, translate("sg.ui.player.audio", "Audio"), audioTracks)
        fill(textColumn, TrackKind.TEXT, translate("sg.ui.player.subtitles", "Subtitles"), textTracks)
    }

    private fun fill(column: LinearLayout, kind: TrackKind, heading: String, tracks: List<TrackOption>) {
        // Clearing the column first keeps repeated renders from piling up entries; the heading is
        // neither focusable nor clickable.
        column.removeAllViews()
        column.addView(entry(heading, bold = true, clickable = false))
        tracks.forEach { track ->
            column.addView(entry(track.label, bold = track.selected, clickable = true).apply {
                setOnClickListener { choose(kind, track) }
            })
        }
    }

    private fun choose(kind: TrackKind, track: TrackOption) {
        // Picking the entry that is already selected does nothing and does not call the listener.
        if (track.selected) return
        when (kind) {
            // Every entry whose id equals the picked id becomes selected, and all others become
            // unselected.
            TrackKind.AUDIO -> audioTracks = audioTracks.map { it.copy(selected = it.id == track.id) }
            TrackKind.TEXT -> textTracks = textTracks.map { it.copy(selected = it.id == track.id) }
        }
        render()
        // The captured track still has its old flag, so the listener gets a copy marked selected.
        listener?.onTrackSelected(kind, track.copy(selected = true))
    }

    /**
     * The fallback is used both when no translator is set and when the key has no translation.
     */
    private fun translate(key: String, fallback: String): String =
        translator?.translateOrElse(key, emptyArray()) { fallback } ?: fallback

    private fun column() = LinearLayout(context).apply { orientation = VERTICAL }

    private fun entry(text: String, bold: Boolean, clickable: Boolean) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Twelve density-independent pixels in device pixels; at density 2 that is 24 px on the
        // sides and 12 px on the top and bottom.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        isFocusable = clickable
        isClickable = clickable
    }

    companion object {
        const val OFF_ID = ""
    }
}

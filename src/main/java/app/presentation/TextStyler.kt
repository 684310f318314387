package app.presentation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di3.Translator
import flavor.FlavorConstants

/**
 * Shows the translated label [key] of an icon while the icon has focus (TV remote navigation), as
 * a text line at the bottom of a container of the screen.
 */
object TextStyler {
    private const val TAG_LABEL = "text_styler_label"

    @JvmStatic
    fun attach(key: String, translator: Translator, flavorConstants: FlavorConstants, anchor: View, container: ViewGroup) {
        // The translator fills in the brand ([BRANDKEY]) of the flavor itself.
        val text = translator.translate(key)
        anchor.contentDescription = text
        anchor.setOnFocusChangeListener { _, hasFocus ->
            val label = container.findViewWithTag<TextView>(TAG_LABEL) ?: TextView(container.context).also {
                it.tag = TAG_LABEL
                container.addView(it)
            }
            label.text = text
            label.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
    }
}

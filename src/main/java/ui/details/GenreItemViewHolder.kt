/*
 * Shows an asset's genres as a row of text chips arranged by a ConstraintLayout Flow helper. bind
 * takes the list of AssetInfo and first removes the chips from an earlier bind. It then builds one
 * chip per genre with createGenreView and adds it to the ConstraintLayout root and then to the
 * Flow. Each chip's text is the genre's label, or its title when label is null, passed through the
 * Translator.
 */
package ui.details

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.ThemeIds
import app.di3.Translator
import app.label.setClickableLabel
import app.adapter.BaseViewHolder
import app.adapter.ItemData
import app.view.applyStyle
import app.view.inflate

class GenreItemViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val onDemandComponentID: String
) : BaseViewHolder<List<AssetInfo>>(
    parent.inflate(LayoutIds.flowItemList)
) {

    companion object

    private val flowLayout: Flow? = itemView.findViewById(ResourceIds.flow)
    private val container: ConstraintLayout? = itemView as? ConstraintLayout

    private fun createGenreView(genre: AssetInfo): TextView {
        val widget = AppCompatTextView(
            ContextThemeWrapper(context(), ThemeIds.flowItemText))
        // The id comes from the AssetInfo's hashCode, so Flow can reference the chip and the next
        // bind can remove it through referencedIds.
        widget.id = genre.hashCode()
        widget.applyStyle(ThemeIds.flowItemText)
        widget.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Label wins over title. If both are null, the translation is skipped and the chip gets
        // neither text nor a click label, yet bind still adds it to the row.
        val genreTranslation = genre.label ?: genre.title
        val translatedGenre = genreTranslation?.let { translator.translateFormatted(it) }
        if(translatedGenre != null) {
            // Every genre chip uses the fixed key sg.ui.details.genres and an empty asset id,
            // whereas credit chips pass their own label and asset id.
            widget.setClickableLabel(
                "",
                "sg.ui.details.genres",
                listOf(translatedGenre),
                "",
                onDemandComponentID
            )
        }

        return widget
    }

    override fun bind(
        itemData: ItemData<out List<AssetInfo>>,
        callback: Any,
        payloads: List<Bundle>?
    ) {
        val genreItems = itemData.value()
        // A rebound or recycled holder first drops the chips of its previous bind.
        flowLayout?.referencedIds?.forEach { id -> container?.let { it.removeView(it.findViewById(id)) } }
        flowLayout?.referencedIds = IntArray(0)

        // Adding the chip to the container first makes it a sibling of the Flow, which the Flow
        // needs before it can lay the chip out.
        for (genreItem in genreItems) {
            val genreView = createGenreView(genreItem)
            container?.addView(genreView)
            flowLayout?.addView(genreView)
        }
    }

}

/*
 * Shows one credit entry as a row of text chips arranged by a ConstraintLayout Flow helper. bind
 * reads the CreditData and first removes the chips left from an earlier bind. It then turns each
 * string in items into a chip with createCreditView and adds that chip to the ConstraintLayout
 * root and then to the Flow. A chip is a clickable label when isClickable is set, and plain text
 * otherwise.
 */
package ui.details

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.model.tvapi.CreditData
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.ThemeIds
import app.label.setClickableLabel
import app.adapter.BaseViewHolder
import app.adapter.ItemData
import app.view.applyStyle
import app.view.inflate

class CreditItemViewHolder(
    parent: ViewGroup,
    private val onDemandComponentID: String
) : BaseViewHolder<CreditData>(
    parent.inflate(LayoutIds.flowItemList)
) {

    companion object

    private val flowLayout: Flow? = itemView.findViewById(ResourceIds.flow)
    private val container: ConstraintLayout? = itemView as? ConstraintLayout

    private fun createCreditView(creditData: CreditData, item: String): AppCompatTextView {
        val widget = AppCompatTextView(
            ContextThemeWrapper(context(), ThemeIds.flowItemText))
        // The id comes from the string's hashCode, so Flow can reference the chip and the next
        // bind can find and remove it through referencedIds.
        widget.id = item.hashCode()
        widget.applyStyle(ThemeIds.flowItemText)
        widget.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A clickable chip does not get its text set here: the credit label, this one item, the
        // assetId and the component id go to setClickableLabel instead.
        if (creditData.isClickable) {
            widget.setClickableLabel(
                "",
                creditData.label,
                listOf(item),
                creditData.assetId,
                onDemandComponentID
            )
        } else {
            widget.text = item
        }

        return widget
    }

    override fun bind(
        itemData: ItemData<CreditData>,
        callback: Any,
        payloads: List<Bundle>?
    ) {
        val creditData = itemData.value()
        val creditItems = creditData.items
        // A rebound or recycled holder first drops the chips of its previous bind.
        flowLayout?.referencedIds?.forEach { id -> container?.let { it.removeView(it.findViewById(id)) } }
        flowLayout?.referencedIds = IntArray(0)

        // Each chip joins the ConstraintLayout before the Flow, because Flow only lays out views
        // that are children of its own parent. Flow.addView records the chip's id in
        // referencedIds. An empty items list leaves the row with no chips.
        for (creditItem in creditItems) {
            val creditView = createCreditView(creditData, creditItem)
            container?.addView(creditView)
            flowLayout?.addView(creditView)
        }
    }

}

/*
 * Shows a string as a section header: the factory builds a text view in code rather than inflating
 * a layout, themed with the section header style, and bind puts the item's string into it.
 */
package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import recycler.BaseViewHolder
import recycler.ItemData
import app.di2.ThemeIds
import ui.DrawableIds

class TextItemViewHolder(itemView: View) : BaseViewHolder<ItemData<String>, Presenter.Callback>(itemView) {
    override fun bind(itemData: ItemData<String>, callback: Presenter.Callback, payloads: List<Bundle>?) {
        (itemView as TextView).text = itemData.data
    }

    companion object Factory {

        fun create(parent: ViewGroup): TextItemViewHolder {
            // Wrapping the context applies the theme's text attributes to this view only.
            val view = AppCompatTextView(ContextThemeWrapper(parent.context, ThemeIds.sectionHeader))
            view.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = parent.context.resources.getDimensionPixelSize(DrawableIds.spacing)
                // Top margin copies the bottom one, giving equal spacing above and below each
                // header.
                topMargin = bottomMargin
            }

            return TextItemViewHolder(view)
        }
    }
}

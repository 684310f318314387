/*
 * Shows a fixed list of language items in a RecyclerView, one row per item, and reports the code
 * of a tapped row to a listener supplied by the caller. Each view holder sets its click handler
 * once, when it is created, and reads the code stored by its latest bind, so a recycled row
 * reports the item it currently shows. Chosen items get the selected text appearance and selected
 * state, and the others get the unselected one.
 */
package app.ui.language

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.ColorResourceIds
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.norvator.tv.norvator.model.tvapi.lang.LanguageItem
import extensions.applyTextAppearance
import extensions.inflate
import extensions.load
import theme.TextColorIds

class LanguageListAdapter(
    private val items: List<LanguageItem>,
    private val clickListener: OnLanguageClickListener,
) : RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder>() {

    fun interface OnLanguageClickListener {
        fun onLanguageClick(langCode: String)
    }

    init {
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(parent.inflate(LayoutIds.itemLanguage), clickListener)
    }

    class LanguageViewHolder(itemView: View, listener: OnLanguageClickListener) : RecyclerView.ViewHolder(itemView) {
        private val flagIcon: ImageView = itemView.findViewById(ResourceIds.flagIcon)
        private val title: TextView = itemView.findViewById(ResourceIds.title)
        /**
         * Empty until the first bind, so a click before any bind would report an empty code.
         */
        private var langCode: String = ""

        private val textColor: ColorStateList? = ContextCompat.getColorStateList(itemView.context, ColorResourceIds.resIdColorSelector)

        init {
            itemView.setOnClickListener { listener.onLanguageClick(langCode) }
        }

        fun bind(item: LanguageItem) {
            langCode = item.code
            title.text = item.name
            title.isSelected = item.isChosen
            val style = if (item.isChosen) TextColorIds.selected else TextColorIds.unselected
            title.applyTextAppearance(style)
            // Applied after the text appearance so that this color state list, not a color from
            // the style, is what the title keeps.
            title.setTextColor(textColor)
            flagIcon.load(item.countryFlagUrl)
        }
    }
}

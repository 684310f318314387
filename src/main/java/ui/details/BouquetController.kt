package ui.details

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseViewHolder
import app.adapter.ItemData
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import kotlinx.coroutines.flow.StateFlow
import java.text.Collator
import java.util.Locale

/**
 * Rows of the cast-and-crew sheet: one row of names per credit line that has names, then one row
 * of genres, sorted by their translated names in the user's language. The details item is the
 * callback the rows get.
 */
class BouquetController(
    private val translator: Translator,
    private val model: DetailsItem,
    private val modalCastData: DetailsItem.ModalCastData,
    context: Context,
    preferredLocale: StateFlow<Locale>
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    private val rows: List<ItemData<Any>> = buildList {
        modalCastData.credits.filter { it.items.isNotEmpty() }.forEach { add(ItemData.of(it, TYPE_CREDIT)) }
        val collator = Collator.getInstance(preferredLocale.value)
        val genres = modalCastData.genres.sortedWith(compareBy(collator) { genreName(it) })
        if (genres.isNotEmpty()) add(ItemData.of(genres, TYPE_GENRE))
    }

    private fun genreName(genre: AssetInfo): String = (genre.label ?: genre.title).let { translator.translateFormatted(it) }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position].viewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> = when (viewType) {
        TYPE_CREDIT -> CreditItemViewHolder(parent, modalCastData.onDemandComponentId)
        else -> GenreItemViewHolder(parent, translator, modalCastData.onDemandComponentId)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        (holder as BaseViewHolder<Any>).bind(rows[position], model, null)
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) = holder.unbind()

    companion object {
        const val TYPE_CREDIT = 0
        const val TYPE_GENRE = 1
    }
}

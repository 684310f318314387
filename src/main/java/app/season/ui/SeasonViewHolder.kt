/*
 * Binds an integer season number to a text view by building a translated, formatted label inside
 * the item view's lifecycle scope.
 */
package app.season.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.lifecycle.lifecycleScope
import app.recycler.BaseViewHolder
import app.recycler.ItemData
import app.resources.R
import app.di3.Translator
import app.views.inflate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SeasonViewHolder(parent: ViewGroup, private val translator: Translator) :
    BaseViewHolder<ItemData<Int>, SeasonAdapter.ItemCallback>(parent.inflate(R.layout.item_season)) {

    private val seasonIndicator: TextView = itemView.findViewById(R.id.season_indicator)
    private var bindJob: Job? = null
    override fun bind(itemData: ItemData<Int>, callback: SeasonAdapter.ItemCallback, payloads: List<Bundle>?) {
        // Cancelling the previous job first means a recycled holder cannot have a slower earlier
        // bind overwrite the label of its current item.
        bindJob?.cancel()
        bindJob = itemView.lifecycleScope.launch {
            val seasonNumber = itemData.value
            // Only positive numbers get a label: 2 is formatted through "sg.ui.season.subst" with
            // argument 2, while 0 gives null and orEmpty clears the text.
            val seasonNumberString =
                if (seasonNumber > 0) translator.translateFormattedAsync("sg.ui.season.subst", arrayOf(seasonNumber)) else null
            seasonIndicator.text = seasonNumberString.orEmpty()
        }
    }

    companion object

}

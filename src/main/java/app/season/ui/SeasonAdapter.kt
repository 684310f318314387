/*
 * Holds the season numbers and the selected one. submitSeasons replaces the list with a full
 * redraw, and select redraws only the old and new rows. Each bound row's click calls select before
 * reporting to the callback.
 */
package app.season.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di3.Translator
import app.recycler.ItemData

/**
 * Horizontal list of season chips; a tap reports the season number and marks it selected.
 */
class SeasonAdapter(
    private val translator: Translator,
    private val callback: ItemCallback,
) : RecyclerView.Adapter<SeasonViewHolder>() {

    fun interface ItemCallback {
        fun onSeasonSelected(seasonNumber: Int)
    }

    private var seasons: List<Int> = emptyList()

    var selectedSeason: Int? = null
        private set

    /**
     * The selection defaults to the first season, or to null when the list is empty.
     */
    fun submitSeasons(seasonNumbers: List<Int>, selected: Int? = seasonNumbers.firstOrNull()) {
        seasons = seasonNumbers
        selectedSeason = selected
        notifyDataSetChanged()
    }

    fun select(seasonNumber: Int) {
        // Looks up the old row before changing the selection. indexOf gives -1 for a null or
        // unlisted season, which skips that redraw.
        val old = seasons.indexOf(selectedSeason)
        selectedSeason = seasonNumber
        if (old >= 0) notifyItemChanged(old)
        seasons.indexOf(seasonNumber).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SeasonViewHolder(parent, translator)

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        val season = seasons[position]
        holder.itemView.isSelected = season == selectedSeason
        holder.itemView.setOnClickListener {
            select(season)
            callback.onSeasonSelected(season)
        }
        holder.bind(ItemData(season), callback, null)
    }

    override fun getItemCount(): Int = seasons.size
}

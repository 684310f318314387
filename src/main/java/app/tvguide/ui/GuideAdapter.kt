package app.tvguide.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Guide list: one row per program item; the row kind follows the item's type. Holders are made
 * by holderFactory and must implement GuideItemRenderer to be bound.
 */
class GuideAdapter(
    private val holderFactory: (parent: ViewGroup, type: ItemType) -> RecyclerView.ViewHolder,
) : ListAdapter<SlotMachineGuideProgramItem, RecyclerView.ViewHolder>(DIFF) {

    /** Row kinds of the guide. */
    enum class ItemType {
        PROGRAM,
        REPLAY,
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        holderFactory(parent, ItemType.values()[viewType])

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? GuideItemRenderer)?.bind(getItem(position))
    }

    /** Position of the item airing at the given time, or -1. */
    fun indexOfTime(time: Long): Int = currentList.indexOfFirst { time >= it.startTime && time < it.endTime }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SlotMachineGuideProgramItem>() {
            override fun areItemsTheSame(oldItem: SlotMachineGuideProgramItem, newItem: SlotMachineGuideProgramItem) =
                oldItem.program.id == newItem.program.id && oldItem.channel.id == newItem.channel.id

            override fun areContentsTheSame(oldItem: SlotMachineGuideProgramItem, newItem: SlotMachineGuideProgramItem) =
                oldItem == newItem
        }
    }
}

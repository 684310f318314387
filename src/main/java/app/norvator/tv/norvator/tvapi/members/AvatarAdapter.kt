/*
 * Keeps its own copy of the icons; setItems replaces the copy and redraws every item, because no
 * diff is computed.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di2.LayoutIds
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import views.inflate

/**
 * Grid of avatars to pick from; a tap reports the icon to [listener].
 */
class AvatarAdapter(private val listener: Listener) : RecyclerView.Adapter<MemberIconViewHolder>() {

    interface Listener {
        fun onClick(memberIcon: MemberIcon)
    }

    /**
     * Filled by copying, so later changes to the caller's list do not reach the adapter.
     */
    private val items = ArrayList<MemberIcon>()

    fun setItems(icons: List<MemberIcon>) {
        items.clear()
        items.addAll(icons)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberIconViewHolder =
        MemberIconViewHolder(parent.inflate(LayoutIds.itemMember))

    override fun onBindViewHolder(holder: MemberIconViewHolder, position: Int) {
        // Every holder receives the same listener.
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}

/*
 * RecyclerView adapter that shows a fixed list of ActionType entries, inflating one item layout
 * for each entry. Each holder sets the title and hands icon, progress and background work to
 * bindActionView. A tap on the whole row reports the holder's current action to the
 * ActionCallback, while a tap on the icon runs the action's own click action instead.
 */
package app.details.sheet

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView.ActionType

import app.di2.LayoutIds
import app.di2.ResourceIds

import ui.DrawableIds

import app.di3.Translator

import flavor.FlavorConstants

import utils.inflate

import tv.norvator.norvator_components.FontImageView

class ActionsAdapter(
    private val translator: Translator,
    private val flavorConstants: FlavorConstants,
    private val items: List<ActionType>,
    private val callback: ActionsAdapter.ActionCallback
) : RecyclerView.Adapter<ActionsAdapter.ActionViewHolder>() {

    init {
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(items.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(
            translator, flavorConstants, parent.inflate(
                LayoutIds.layoutActionItem
            ), callback
        )
    }

    class ActionViewHolder(
        private val translator: Translator,
        private val flavorConstants: FlavorConstants,
        itemView: View,
        callback: ActionCallback
    ) : RecyclerView.ViewHolder(itemView) {

        private val downloadProgressBar: ProgressBar = itemView.findViewById(ResourceIds.downloadProgressBar)
        private val actionIcon: FontImageView = itemView.findViewById(ResourceIds.actionIcon)
        private val title: TextView = itemView.findViewById(ResourceIds.actionTitle)
        /**
         * Stays null until the first bind, and onItemClicked ignores taps until then.
         */
        private var action: ActionType? = null

        /**
         * The row listener is set once per holder and reads action only at tap time, so a recycled
         * holder reports whichever action was bound to it last.
         */
        init {
            itemView.setOnClickListener { onItemClicked(callback) }
        }

        private fun onItemClicked(callback: ActionCallback) {
            action?.let(callback::onActionClick)
        }

        /**
         * The item size comes from a dimension resource and is given to the action before
         * bindActionView reads the icon data.
         */
        fun bind(action: ActionType) {
            action.setItemSize(
                itemView.context.resources.getDimension(DrawableIds.actionItemSize).toInt()
            )
            this.action = action
            title.text = action.title()
            actionIcon.bindActionView(translator, flavorConstants, action, downloadProgressBar)
        }
    }


    /**
     * A fun interface, so callers can pass a lambda, as the bottom sheet does.
     */
    fun interface ActionCallback {
        fun onActionClick(action: ActionType)
    }
}

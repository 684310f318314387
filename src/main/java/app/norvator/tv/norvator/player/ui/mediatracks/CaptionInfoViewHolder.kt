/*
 * Shows a caption info row in a list by filling its description text and button label from
 * CaptionInfoData. Button clicks go to the ActionCallback passed to bind.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import app.di2.LayoutIds
import app.di2.ResourceIds

import adapter.BaseViewHolder
import adapter.ItemData

import views.ViewUtils

class CaptionInfoViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemData<CaptionInfoViewHolder.CaptionInfoData>, CaptionInfoViewHolder.ActionCallback>(
        ViewUtils.inflate(parent, LayoutIds.layoutCaptionInfo)
    ) {
    private val description: TextView = itemView.findViewById(ResourceIds.captionDescription)
    private val button: MaterialButton = itemView.findViewById(ResourceIds.captionButton)

    override
    fun bind(itemData: ItemData<CaptionInfoData>, callback: ActionCallback, payloads: List<Bundle>?) {
        description.text = itemData.data.descriptionTranslation
        button.text = itemData.data.buttonTranslation
        // The listener is set again on each bind and replaces the earlier one, so a recycled
        // holder calls the callback from its latest bind; payloads are not used.
        button.setOnClickListener { v: View -> notifyClick(callback, v) }
    }

    fun interface ActionCallback {
        fun onAction()
    }

    data class CaptionInfoData(
            val descriptionTranslation: String,
            val buttonTranslation: String
    )

    /**
     * The clicked view is not used; only onAction is called.
     */
    private fun notifyClick(callback: ActionCallback, v: View) {
        callback.onAction()
    }
}

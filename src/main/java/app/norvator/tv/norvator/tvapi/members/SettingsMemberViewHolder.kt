/*
 * Builds member cells that can't be edited, inflating the item layout and, when asked, letting a
 * caller-supplied function adjust the view against its parent before wrapping it.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.View
import android.view.ViewGroup
import app.di2.LayoutIds
import views.inflate

class SettingsMemberViewHolder(itemView: View, isFromSettings: Boolean) :
    BaseMemberViewHolder(itemView, isFromSettings) {

    override fun isEditable(): Boolean = false

    companion object Factory {
        fun create(parent: ViewGroup, calculateItemWidth: Boolean, isFromSettings: Boolean, transformation: Function3<View, ViewGroup, Boolean, View>): SettingsMemberViewHolder {
            val itemView = parent.inflate(LayoutIds.itemMember)
            if (calculateItemWidth) {
                // The function's return value is ignored, so it only has an effect by changing
                // itemView in place.
                transformation.invoke(itemView, parent, false)
            }
            itemView.layoutParams
            return SettingsMemberViewHolder(itemView, isFromSettings)
        }
    }
}

package app.norvator.tv.norvator.tvapi.members

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import images.loadImage

/**
 * A member (profile) tile: avatar, nickname and, for editable tiles, the edit badge.
 * [isFromSettings] tells whether the tile is shown in the settings screen rather than the picker.
 */
abstract class BaseMemberViewHolder(itemView: View, val isFromSettings: Boolean) : RecyclerView.ViewHolder(itemView) {

    protected val avatar: AppCompatImageView = itemView.findViewById(ResourceIds.memberAvatar)
    protected val editIcon: AppCompatImageView = itemView.findViewById(ResourceIds.memberEditIcon)
    protected val nickname: TextView = itemView.findViewById(ResourceIds.memberNickname)

    abstract fun isEditable(): Boolean

    /**
     * Shows the member's avatar and nickname; the edit badge only on editable tiles. A click
     * reports [memberId].
     */
    open fun bind(memberId: String, name: String?, avatarUrl: String?, onClick: (String) -> Unit) {
        nickname.text = name
        nickname.visibility = if (name.isNullOrBlank()) View.GONE else View.VISIBLE
        editIcon.visibility = if (isEditable()) View.VISIBLE else View.GONE
        avatar.loadImage(avatarUrl)
        itemView.setOnClickListener { onClick(memberId) }
    }
}

/*
 * Binds one avatar icon into a recycler cell: the edit icon and nickname are hidden, the icon URL
 * is loaded into the avatar image, and tapping the avatar passes the bound icon to the adapter's
 * listener.
 */
package app.norvator.tv.norvator.tvapi.members

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import images.loadImage
import app.di2.ResourceIds

class MemberIconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatar: AppCompatImageView = itemView.findViewById(ResourceIds.memberAvatar)
    private val editIcon: AppCompatImageView = itemView.findViewById(ResourceIds.memberEditIcon)
    private val nickname: TextView = itemView.findViewById(ResourceIds.memberNickname)

    private fun onAvatarClicked(callback: AvatarAdapter.Listener, memberIcon: MemberIcon, view: View) {
        callback.onClick(memberIcon)
    }

    fun bind(memberIcon: MemberIcon, callback: AvatarAdapter.Listener) {
        // Both are hidden on every bind, so a recycled cell never shows them in this holder.
        editIcon.visibility = View.GONE
        nickname.visibility = View.GONE

        // the second parameter of loadImage keeps its default value
        avatar.loadImage(memberIcon.url) { }
        avatar.setOnClickListener { view -> onAvatarClicked(callback, memberIcon, view) }
    }
}

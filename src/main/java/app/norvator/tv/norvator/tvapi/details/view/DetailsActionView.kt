package app.norvator.tv.norvator.tvapi.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.details.sheet.bindActionView
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator
import flavor.FlavorConstants
import tv.norvator.norvator_components.FontImageView
import java.io.Serializable

/**
 * The action buttons of a details page. Up to [maxInline] actions show as buttons; when there are
 * more, the last slot becomes "more", which hands the rest to [bind]'s onMore (the actions sheet).
 */
class DetailsActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * One action of a details page. [id] names the action across a round trip through a Bundle
     * (the actions sheet hands the chosen one back); [clickAction] runs it.
     */
    open class ActionType(
        val id: String,
        private val title: String,
        private val icon: String,
        private val labelKey: String? = null,
        private val iconColor: Int? = null,
        @Transient private val onClick: (() -> Unit)? = null
    ) : Serializable {
        private var itemSize: Int? = null

        fun title(): String = title
        fun icon(): String = icon
        fun iconColor(): Int? = iconColor
        fun iconSize(): Int? = itemSize
        fun setItemSize(size: Int) {
            itemSize = size
        }

        /** Translation key of the label shown next to the icon, if the action has one. */
        fun labelKey(): String? = labelKey
        open fun showsProgress(): Boolean = false
        open fun progress(): Int? = null

        /** What tapping the action does; an action rebuilt from a saved state has lost it and does nothing. */
        fun clickAction(): () -> Unit = onClick ?: {}

        /** An action whose icon is drawn from the icon font with its own colour and size. */
        class FontDrawableType(
            id: String,
            title: String,
            icon: String,
            labelKey: String? = null,
            iconColor: Int? = null,
            onClick: (() -> Unit)? = null
        ) : ActionType(id, title, icon, labelKey, iconColor, onClick)

        /** The download action; while a download runs it shows its progress (0-100). */
        class Download(
            id: String,
            title: String,
            icon: String,
            private val downloadProgress: Int?,
            onClick: (() -> Unit)? = null
        ) : ActionType(id, title, icon, onClick = onClick) {
            override fun showsProgress(): Boolean = downloadProgress != null
            override fun progress(): Int? = downloadProgress
        }
    }

    var actions: List<ActionType> = emptyList()
        private set

    init {
        orientation = HORIZONTAL
    }

    fun bind(
        actions: List<ActionType>,
        translator: Translator,
        flavorConstants: FlavorConstants,
        maxInline: Int,
        onMore: (List<ActionType>) -> Unit
    ) {
        this.actions = actions
        removeAllViews()
        val inline = if (actions.size > maxInline) actions.take(maxInline - 1) else actions
        val rest = actions.drop(inline.size)
        inline.forEach { addAction(it, translator, flavorConstants) }
        if (rest.isNotEmpty()) {
            val more = ActionType(ID_MORE, translator.translate(KEY_MORE), ICON_MORE) { onMore(rest) }
            addAction(more, translator, flavorConstants)
        }
    }

    private fun addAction(action: ActionType, translator: Translator, flavorConstants: FlavorConstants) {
        val item = LayoutInflater.from(context).inflate(LayoutIds.layoutActionItem, this, false)
        item.findViewById<TextView>(ResourceIds.actionTitle).text = action.title()
        item.findViewById<FontImageView>(ResourceIds.actionIcon)
            .bindActionView(translator, flavorConstants, action, item.findViewById<ProgressBar>(ResourceIds.downloadProgressBar))
        item.tag = action.id
        item.setOnClickListener { action.clickAction().invoke() }
        addView(item)
    }

    companion object {
        const val ID_MORE = "more"
        const val KEY_MORE = "sg.ui.action.more"
        private const val ICON_MORE = "e5d3"
    }
}

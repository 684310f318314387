package app.norvator.tv.norvator.tvapi.details.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.R
import items.ItemData
import java.util.Locale
import theme.ColorIds
import ui.ViewUtils
import details.model.RowSelectionModel

/**
 * A horizontally scrollable row of selectable related-item chips.
 *
 * Selecting a chip invokes [RowCallback.onChipSelected] with the chip's key.
 */
class FloatingRelatedRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface RowCallback {
        /** Invoked when the user selects a row within the list. */
        fun onChipSelected(path: String)

        /** Horizontal scroll position to restore when the view is (re)bound to data. */
        fun getScrollPosition(): Int?

        /** Reports the current horizontal scroll position. */
        fun onScrolled(x: Int, y: Int)

        fun onItemsLoaded(groupedData: ItemData<RowSelectionModel>)
    }

    private val container: LinearLayout
    private val horizontalScrollView: HorizontalScrollView
    private var callback: RowCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.floating_related_row, this, true)
        ViewUtils.applyDefaults(this)
        background = ColorDrawable(ContextCompat.getColor(context, ColorIds.background))
        container = findViewById(R.id.row_container)
        horizontalScrollView = findViewById(R.id.horizontal_scroll_view)
        attachScrollListener()
    }

    private fun attachScrollListener() {
        // Only horizontal scrolling exists, so y is always reported as 0.
        horizontalScrollView.setOnScrollChangeListener { _, x, _, _, _ ->
            callback?.onScrolled(x, 0)
        }
    }

    private fun createChip(text: String, path: String, selected: Boolean, cb: RowCallback): TextView {
        val chip = AppCompatTextView(ContextThemeWrapper(context, R.style.RelatedRowChip)).apply {
            id = View.generateViewId()
            ViewUtils.applyTextStyle(this, R.style.RelatedRowChip)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Locale.ROOT keeps the uppercasing independent of the device locale, for example the
            // Turkish dotted i.
            this.text = text.uppercase(Locale.ROOT)
            isSelected = selected
            setOnClickListener { cb.onChipSelected(path) }
        }
        return chip
    }

    /**
     * Populate the row with related items and install callbacks.
     */
    fun populate(
        data: RowSelectionModel,
        cb: RowCallback
    ) {
        callback = cb
        // Repopulating replaces all chips, so repeated calls never duplicate them.
        container.removeAllViews()
        val selectedPath = data.selectedRow

        // Every chip whose path equals selectedRow is selected. If none match, no chip is
        // selected.
        data.rows.forEach { (path, title) ->
            val chip = createChip(title, path, path == selectedPath, cb)
            container.addView(chip)
        }

        // Re-attach the scroll listener and apply the cached offset once layout settles.
        resetScrollListener()
    }

    /**
     * The listener is detached so the restoring scrollTo and layout changes are not reported back
     * over the cached offset. post waits for layout so the content width is known. A null position
     * leaves the scroll unchanged.
     */
    fun resetScrollListener() {
        horizontalScrollView.setOnScrollChangeListener(null)
        horizontalScrollView.post {
            callback?.getScrollPosition()?.let { position ->
                horizontalScrollView.scrollTo(position, 0)
            }
            attachScrollListener()
        }
    }

}

package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.di3.Translator
import app.presentation.ComponentIconProvider
import javax.inject.Inject
import tv.norvator.norvator_components.getIcon

/**
 * Screen header: a back button (icon-font glyph) and the screen title. The icon provider and the
 * translator are injected (see ToolbarMembersInjector).
 */
class TopComponentToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var componentIcon: ComponentIconProvider

    @Inject
    lateinit var translator: Translator

    private val backButton = ImageView(context).apply {
        visibility = View.GONE
        isFocusable = true
        isClickable = true
    }
    private val titleView = TextView(context)

    init {
        if (!isInEditMode) app.norvator.tv.norvator.ExApplication.appComponent().inject(this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = (32 * resources.displayMetrics.density).toInt()
        addView(backButton, LayoutParams(iconSize, iconSize))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = (16 * resources.displayMetrics.density).toInt()
        })
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /** Shows the back button with the default back glyph; a click calls [onBackClickListener]. */
    fun setUpNavigation(onBackClickListener: (View) -> Unit) = setBackAction(DEFAULT_BACK_ICON, onBackClickListener)

    fun setupNavigation(onBackClickListener: (View) -> Unit) = setUpNavigation(onBackClickListener)

    fun setNavigationClick(onClick: (View) -> Unit) = setUpNavigation(onClick)

    /** The shown title, as a property (`title = ...`). */
    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    /** Shows the back button with glyph [iconCode]; a click calls [onBack]. */
    fun setBackAction(iconCode: String, onBack: (View) -> Unit) {
        val drawable = if (::componentIcon.isInitialized) componentIcon.getIcon(context, iconCode) else getIcon(context, iconCode)
        backButton.setImageDrawable(drawable)
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { onBack(it) }
    }

    fun hideNavigation() {
        backButton.setOnClickListener(null)
        backButton.visibility = View.GONE
    }

    private companion object {
        const val DEFAULT_BACK_ICON = "e953"
    }
}

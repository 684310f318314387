/*
 * Inflates a settings-row layout into itself, looks up its child views once, and then applies the
 * XML attributes through the same public setters that callers use later. Each setter changes one
 * child view, and several hide their child when given null, blank or missing content. Attributes
 * are read only when an AttributeSet is supplied, so an instance created in code keeps the
 * layout's defaults until a setter runs.
 */
package app.norvator.tv.norvator.tvapi.settings.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.di2.LayoutIds
import res.PlayerModule
import app.di2.ResourceIds
import tv.norvator.norvator_components.getIcon
import utils.bindText
import utils.loadImage

class SettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * These child-view fields have no initializer and get their values in init, right after the
     * layout is inflated.
     */
    private val icon: AppCompatImageView
    private val title: TextView
    private val label: TextView
    private val subtitle: TextView
    private val summary: TextView
    private val summaryIcon: ImageView
    private val chevron: ImageView
    private val badgeSummary: TextView
    private val divider: View
    private val switchCompat: SwitchCompat

    /**
     * This is the inverse of setChevronVisible, and both use GONE, so a hidden chevron takes up no
     * space in the row.
     */
    fun setChevronHidden(hidden: Boolean) {
        chevron.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * A null labelColor leaves the current background tint as it is, so the init call with null
     * keeps whatever tint the layout defines.
     */
    fun setLabel(text: CharSequence?, labelColor: Int?) {
        label.bindText(text)
        labelColor?.let {
            label.backgroundTintList = ColorStateList.valueOf(it)
        }
    }

    /**
     * The layout must be inflated before any findViewById call, and all fields must be assigned
     * before the attribute block calls setters that use them.
     */
    init {
        View.inflate(context, LayoutIds.settingsItem, this)
        icon = findViewById(ResourceIds.icon)
        title = findViewById(ResourceIds.title)
        label = findViewById(ResourceIds.label)
        subtitle = findViewById(ResourceIds.subtitle)
        summary = findViewById(ResourceIds.summary)
        summaryIcon = findViewById(ResourceIds.summaryIcon)
        chevron = findViewById(ResourceIds.chevron)
        badgeSummary = findViewById(ResourceIds.badgeSummary)
        divider = findViewById<View>(ResourceIds.divider)
        switchCompat = findViewById(ResourceIds.switchCompat)

        // The TypedArray is recycled only after every attribute has been read, so any new
        // attribute read belongs before recycle().
        attrs?.let {
            with(context.obtainStyledAttributes(it, PlayerModule.SettingsItemView)) {
                // setIconCode hides the icon when no drawable resolves, and the next line keeps
                // it shown only when a drawable is set.
                getString(PlayerModule.SettingsItemView_iconCode).also {
                    setIconCode(it)
                    icon.visibility = if (icon.drawable != null) View.VISIBLE else View.GONE
                }
                setTitle(getString(PlayerModule.SettingsItemView_title))
                setLabel(getString(PlayerModule.SettingsItemView_label), labelColor = null)
                setSubtitle(getString(PlayerModule.SettingsItemView_subtitle))
                setSummary(getString(PlayerModule.SettingsItemView_summary))
                setSummaryAsBadge(getString(PlayerModule.SettingsItemView_summaryAsBadge))
                // By default the chevron and divider are shown and the switch is hidden, unless
                // the XML sets the matching attribute.
                getBoolean(PlayerModule.SettingsItemView_chevronVisible, true).also {
                    setChevronVisible(it)
                }
                getBoolean(PlayerModule.SettingsItemView_dividerVisible, true).also {
                    setDividerVisible(it)
                }
                getBoolean(PlayerModule.SettingsItemView_switchVisible, false).also {
                    setSwitchVisible(it)
                }
                recycle()

            }
        }
    }

    /**
     * A null drawable hides the chevron and a non-null one shows it, which overrides an earlier
     * setChevronVisible or setChevronHidden call.
     */
    fun setChevronDrawable(drawable: Drawable?) {
        chevron.isVisible = drawable != null
        chevron.setImageDrawable(drawable)
    }

    fun setChevronVisible(visible: Boolean) {
        chevron.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDividerVisible(visible: Boolean) {
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null or blank code skips the getIcon lookup and hides the icon. A code whose lookup
     * returns null also hides it.
     */
    fun setIconCode(iconCode: String?) {
        val drawable = iconCode?.takeIf { it.isNotBlank() }
            ?.let { getIcon(context, it) }
        icon.isVisible = drawable != null
        icon.setImageDrawable(drawable)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        switchCompat.setOnCheckedChangeListener(listener)
    }

    /**
     * Title and subtitle changes request a new layout pass, but the summary and badge setters do
     * not.
     */
    fun setSubtitle(text: CharSequence?) {
        subtitle.bindText(text)
        requestLayout()
    }

    fun setSummary(text: CharSequence?) {
        summary.bindText(text)
    }

    fun setSummaryAsBadge(text: CharSequence?) {
        badgeSummary.bindText(text)
    }

    fun setSummaryIconDrawable(drawable: Drawable?) {
        summaryIcon.isVisible = drawable != null
        summaryIcon.setImageDrawable(drawable)
    }

    /**
     * Visibility depends only on whether the URL is non-blank. loadImage is still called with a
     * null or blank URL, for example "".
     */
    fun setSummaryIconUrl(url: String?) {
        summaryIcon.visibility = if (url?.isNotBlank() == true) View.VISIBLE else View.GONE
        loadImage(summaryIcon, url)
    }

    /**
     * When the state actually changes, CompoundButton calls any listener set through
     * setOnCheckedChangeListener, so a programmatic update also reaches that listener.
     */
    fun setSwitchState(state: Boolean) {
        switchCompat.isChecked = state
    }

    fun setSwitchVisible(visible: Boolean) {
        switchCompat.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTitle(text: CharSequence?) {
        title.bindText(text)
        requestLayout()
    }
}

/*
 * A full-screen overlay that lists filter or navigation choices as text rows built with the
 * TextView helpers. It starts hidden. showFilters or showNavigation makes it visible and appends
 * one row per component into the items container. hide makes it invisible and empties that
 * container, and it is the only place the rows are cleared. Row titles received through
 * observeRemovedRows build up a list, and filters whose label or title matches an entry are left
 * out.
 */
package app.di.tv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import dimens.DimenRes
import javax.inject.Inject
import app.di2.LayoutIds
import app.di2.ResourceIds
import theme.ColorIds
import app.di3.Translator

internal class TvApiFilterView(context: Context) : FrameLayout(context) {

    // Titles of removed collection rows; filters with such a label or title are not shown
    private val removedComponents = arrayListOf<String>()
    /**
     * Row height in pixels, resolved once and shared by every row.
     */
    private val textHeight = context.resources.getDimensionPixelSize(DimenRes.filterItemHeight)

    @Inject
    lateinit var translator: Translator

    init {
        // Injection runs first so that translator is set before any row is built.
        ExApplication.appComponent().inject(this)
        inflate(context, LayoutIds.viewTvApiFilter, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Being clickable makes the overlay consume touches so they don't reach the views beneath
        // it.
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, ColorIds.contentOverlayColor))
        visibility = View.GONE
        findViewById<ImageView>(ResourceIds.closeButton).setOnClickListener { hide() }
        tag = "TvApiFilterView"
    }

    fun showFilters(
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        onClick: (FilterComponent) -> Unit
    ) {
        visibility = View.VISIBLE
        // Rows are appended to any children already there, so hide must run before the next show
        // call.
        with(findViewById<LinearLayout>(ResourceIds.itemsContainer)) {
            filterComponents.forEach {
                // A filter is skipped if either its label or its title matches a stored row title,
                // for example a removed row titled "Movies" drops a filter labelled "Movies".
                if (!removedComponents.contains(it.label) && !removedComponents.contains(it.title))
                    addView(createFilterView(it, currentFilterComponent, onClick))
            }
        }

    }

    fun showNavigation(
        currentNavigationComponent: NavigationComponent,
        topComponents: List<NavigationComponent>,
        onClick: (NavigationComponent) -> Unit
    ) {
        visibility = View.VISIBLE
        with(findViewById<LinearLayout>(ResourceIds.itemsContainer)) {
            topComponents.forEach {
                // Navigation entries are not checked against removedComponents.
                addView(createNavigationView(it, currentNavigationComponent, onClick))
            }
        }
    }

    private fun createFilterView(
        filterComponent: FilterComponent,
        currentFilterComponent: FilterComponent?,
        onClick: (FilterComponent) -> Unit
    ) =
        TextView(context).apply {
            applyItemLayout(textHeight)
            // The label is translated with no arguments, and the raw label is used when no
            // translation is found.
            text = translator.translateOrElse(filterComponent.label, arrayOf()) { filterComponent.label }
            // The current filter is drawn as the title, and tapping it only closes the overlay
            // without calling onClick.
            if (filterComponent == currentFilterComponent) {
                applyTitleStyle()
                setOnClickListener { hide() }
            } else {
                applySecondaryStyle()
                setOnClickListener {
                    onClick(filterComponent)
                    hide()
                }
            }
        }

    private fun createNavigationView(
        navigationComponent: NavigationComponent,
        currentNavigationComponent: NavigationComponent?,
        onClick: (NavigationComponent) -> Unit
    ) =
        TextView(context).apply {
            applyItemLayout(textHeight)
            text =
                translator.translateOrElse(navigationComponent.label, arrayOf()) { navigationComponent.label }
            if (navigationComponent == currentNavigationComponent) {
                applyTitleStyle()
            } else {
                applySecondaryStyle()
            }
            // Unlike filters, tapping the current navigation entry still calls onClick before
            // closing.
            setOnClickListener {
                onClick(navigationComponent)
                hide()
            }
        }

    fun hide() {
        visibility = View.GONE
        // If the container isn't found, ?. skips the clearing and the view is only hidden.
        findViewById<LinearLayout>(ResourceIds.itemsContainer)?.removeAllViews()
    }

    fun observeRemovedRows(removedCollectionRowLiveData: LiveData<CollectionRow>, owner: LifecycleOwner) {
        removedCollectionRowLiveData.observe(owner) {
            // Null, blank and already-stored titles are ignored, so the list has no duplicates.
            // Entries are never removed, and they only affect later showFilters calls.
            it.rowTitle?.let { newRemovedRow -> if(newRemovedRow.isNotBlank() && !removedComponents.contains(newRemovedRow)) removedComponents.add(newRemovedRow) }
        }
    }
}

/*
 * RecyclerView row that lays out the seasons as a horizontal strip of tappable chips, marks the
 * selected one and scrolls so that chip comes into view. bind rebuilds every chip from the
 * SeasonIndicatorModel on each call and wires each chip's click to the listener with its index.
 * Scrolling runs at once when the strip is already laid out, or else after its next layout pass.
 * diffFinder builds a payload Bundle that holds only a changed selected index.
 */
package app.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import app.adapters.BaseViewHolder
import app.adapters.ItemData
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.ThemeIds
import app.di3.Translator
import app.views.applyStyle
import app.views.inflate
import details.model.SeasonIndicatorModel

class SeasonsViewHolder(
    parent: ViewGroup,
    private val translator: Translator
) : BaseViewHolder<ItemData<SeasonIndicatorModel>, SeasonsViewHolder.OnSeasonClickListener>(parent.inflate(LayoutIds.seasonsLayout)) {

    interface OnSeasonClickListener {
        fun onClick(position: Int)
    }

    /**
     * Full display width in pixels, used as the visible edge when bringing the selected chip into
     * view.
     */
    val screenWidth = itemView.context.resources.displayMetrics.widthPixels
    private val seasonItemsLayout = itemView.findViewById<LinearLayout>(ResourceIds.seasonItemsLayout)
    private val scrollView = itemView.findViewById<HorizontalScrollView>(ResourceIds.seasonsScrollView)
    private val episodesInfo = itemView.findViewById<TextView>(ResourceIds.episodesInfo)


    @SuppressLint("SetTextI18n")
    override fun bind(itemData: ItemData<SeasonIndicatorModel>, callback: OnSeasonClickListener, payloads: List<Bundle>?) {
        // Holders are reused, so the previous row's chips must go first or this bind would append
        // to them.
        clearSeasonViews()
        val selectedSeason = itemData.item.selectedSeason
        // The index is both the value passed to onClick and the child index used for scrolling
        // below, which match only while the layout holds no other children.
        itemData.item.seasons.forEachIndexed { index, name ->
            val seasonView = createSeasonView(name, index == selectedSeason, index, callback)
            seasonItemsLayout?.addView(seasonView)
        }

        // The format argument is the number of seasons, and the view is set GONE right after, so
        // this text is not shown.
        episodesInfo?.text = translator.translateFormatted("sg.ui.season.number_episodes", itemData.item.seasons.size)
        episodesInfo?.visibility = View.GONE

        seasonItemsLayout.apply {
            // Child positions are only final once laid out with no pending request, so a settled
            // reused strip scrolls now while a new or dirty one waits for the listener below.
            if (isLaidOut && !isLayoutRequested) {

                //Scroll to selected season
                val selectedSeasonView = seasonItemsLayout.getChildAt(selectedSeason)
                if (selectedSeasonView != null) {
                    val viewX = selectedSeasonView.x.toInt() + selectedSeasonView.width
                    // Brings the chip's right edge to the screen edge when it reaches past the screen, e.g. x 900
                    // plus width 200 gives 1100, which scrolls on a 1080-pixel screen; otherwise returns to the start.
                    if (viewX >= screenWidth) {
                        scrollView.scrollTo(viewX - screenWidth, 0)
                    } else {
                        scrollView.scrollTo(0, 0)
                    }
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removed on its first callback so each listener fires once, using the
                        // selectedSeason captured by this bind.
                        v.removeOnLayoutChangeListener(this)

                        //Scroll to selected season
                        val selectedSeasonView = seasonItemsLayout.getChildAt(selectedSeason)
                        if (selectedSeasonView != null) {
                            val viewX = selectedSeasonView.x.toInt() + selectedSeasonView.width
                            if (viewX >= screenWidth) {
                                scrollView.scrollTo(viewX - screenWidth, 0)
                            } else {
                                scrollView.scrollTo(0, 0)
                            }
                        }
                    }
                })
            }
        }
    }

    private fun createSeasonView(season: String, isSeasonSelected: Boolean, position: Int, callback: OnSeasonClickListener): TextView {
        // The themed wrapper lets the chip read the theme's attributes at construction, and the
        // same style id is then passed to applyStyle.
        val seasonView = AppCompatTextView(ContextThemeWrapper(context, ThemeIds.seasonChipTheme))
        // Ids come from the season string's hash, so two equal names give two chips the same id.
        seasonView.id = season.hashCode()
        seasonView.applyStyle(ThemeIds.seasonChipTheme)
        seasonView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The label is the translated short prefix followed directly by the season string, with no
        // separator added.
        seasonView.text = translator.translate("sg.ui.season.short") + season
        seasonView.isSelected = isSeasonSelected
        // Captures the index rather than the name, so the listener resolves it against its own
        // season list.
        seasonView.setOnClickListener { callback.onClick(position) }
        return seasonView
    }

    private fun clearSeasonViews() {
        // Walks from the last child down so that removing one does not shift the indices still to
        // visit, and only TextView children are removed.
        for (i in (seasonItemsLayout?.childCount?.minus(1) ?: 0) downTo 0) {
            val view = seasonItemsLayout?.getChildAt(i)
            when (view) {
                is TextView -> seasonItemsLayout.removeView(view)
            }
        }
    }

    companion object {

        private const val KEY_SELECTED_SEASON = "key_selected_season"

        /**
         * Leaves the Bundle empty when the selection is unchanged, while old 1 and new 3 put 3
         * under KEY_SELECTED_SEASON. bind ignores payloads and always rebuilds the whole row.
         */
        val diffFinder: (SeasonIndicatorModel, SeasonIndicatorModel) -> Bundle = { old, new ->
            Bundle().apply {
                if (old.selectedSeason != new.selectedSeason) putInt(KEY_SELECTED_SEASON, new.selectedSeason)
            }
        }
    }
}

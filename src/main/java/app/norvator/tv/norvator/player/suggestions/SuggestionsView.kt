/*
 * Shows a panel of suggested assets: a horizontal list built by SuggestionsAdapter, a title, a
 * back control, and a keep watching button that can give way to a rotating poster. bind must run
 * first, since it stores the asset list that poster switching reads and wires the
 * SuggestionCallback to the controls. lastPosterIndex, posterSwitchJob and currentAssetList are
 * shared by bind, hide and the poster methods, and both bind and hide cancel the job and reset the
 * index. Layout constraints are rearranged for tablets each time the view is bound or shown.
 */
package app.norvator.tv.norvator.player.suggestions

import app.di.suggestions.SuggestionsAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import com.google.android.material.button.MaterialButton
import coroutines.interval
import coroutines.viewScope
import collector.AssetDataCollector
import device.isTablet
import images.load
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import app.di3.Translator
import tv.norvator.norvator_components.FontImageView
import ui.R
import components.R as ComponentsR
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SuggestionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Used with TimeUnit.SECONDS, so the poster changes every five seconds.
         */
        private const val POSTER_SHIFT_PERIOD = 5
    }

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var assetDataCollector: AssetDataCollector

    @Inject
    lateinit var preferredLocale: StateFlow<Locale>

    private val suggestionRecyclerView: RecyclerView
    private val containerTitle: TextView
    private val keepWatchingButton: MaterialButton
    private val back: FontImageView
    private val poster:ImageView
    private val barrier:Barrier
    private var lastPosterIndex = 0
    private var posterSwitchJob: Job? = null
    private var currentAssetList: List<ShortAsset>? = null
    private var adapter:SuggestionsAdapter? = null

    init {

        // The layout must be inflated before the findViewById calls below assign the view fields.
        inflate(context, R.layout.suggestions_layout, this)
        ExApplication.injector().inject(this)

        back = findViewById(R.id.back)
        keepWatchingButton = findViewById(R.id.keep_watching)
        poster = findViewById(R.id.poster)
        containerTitle = findViewById(R.id.title)
        suggestionRecyclerView = findViewById(R.id.suggestions)
        barrier = findViewById(R.id.barrier)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts only to this view's own visibility, not to changes on an ancestor.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                scheduleButtonAlignment()
            }
        }
    }

    // Limits the keep watching button to the width right of the reference view
    private fun scheduleButtonAlignment() {
        val screenWidth = resources.displayMetrics.widthPixels
        val refView: View = if (isTablet(context)) barrier else back

        // Posting waits for layout so refView.right is measured. For example, a 1920 px screen,
        // refRight 400 and a spacing of 24 give a maxWidth of 1496.
        refView.post {
            val refRight = refView.right
            val widthAfter = screenWidth - refRight

            keepWatchingButton.post {
                keepWatchingButton.maxWidth = widthAfter - resources.getDimensionPixelSize(ComponentsR.dimen.tvguide_list_item_horizontal_spacing)
            }
        }
    }

    /**
     * Besides hiding, restores the button and clears poster state so the next show starts from the
     * first asset.
     */
    fun hide() {
        visibility = GONE
        lastPosterIndex = 0
        posterSwitchJob?.cancel()
        posterSwitchJob = null
        keepWatchingButton.visibility = View.VISIBLE
        poster.visibility = View.GONE
    }

    fun hideKeepWatchingButton() {
        keepWatchingButton.visibility = View.GONE
    }

    fun bind(model:NextAssetsModel, callback:SuggestionCallback) {
        // Reset poster state
        lastPosterIndex = 0
        posterSwitchJob?.cancel()
        posterSwitchJob = null
        keepWatchingButton.visibility = View.VISIBLE
        poster.visibility = View.GONE

        currentAssetList = model.assets
        // Listeners are replaced on each bind, so only the latest callback is called.
        setupViews(callback)
        bindHeaderUI(model, callback)
        adjustUIForScreenSize()
    }

    fun setShown(shouldShow: Boolean) {
        visibility = if (shouldShow) VISIBLE else GONE
        adjustUIForScreenSize()
        suggestionRecyclerView.adapter = suggestionRecyclerView.adapter // forces the list to refresh
    }

    /**
     * Shows posters instead of the keep watching button and switches the poster every [POSTER_SHIFT_PERIOD] seconds.
     */
    fun startPosterSwitching() {
        if (visibility != VISIBLE) return
        // A job exists only after a poster was set, so an earlier start that returned early leaves
        // it null and a later call tries again.
        if (posterSwitchJob != null) return // Already switching

        // The poster must be visible before setPosterImage, which returns early otherwise.
        keepWatchingButton.visibility = View.GONE
        poster.visibility = View.VISIBLE

        // Returning here starts no job, yet the button stays hidden and the poster stays shown.
        val asset = currentAssetList?.getOrNull(lastPosterIndex) ?: return
        val imageUrls = asset.images ?: return
        setPosterImage(imageUrls)

        posterSwitchJob = viewScope(this).launch {
            // conflate drops ticks that arrive while a poster is still being set.
            interval(POSTER_SHIFT_PERIOD, TimeUnit.SECONDS).conflate()
                .collect { _ ->
                    val assetCount = currentAssetList?.size ?: 0
                    if (assetCount == 0) return@collect
                    // The index wraps around the list; for example, with 3 assets it goes 1, 2, 0.
                    // An asset without images is skipped for that tick, but the index still moves
                    // on.
                    lastPosterIndex = (lastPosterIndex + 1) % assetCount
                    val splashAsset = currentAssetList?.getOrNull(lastPosterIndex) ?: return@collect
                    val splashImageUrls = splashAsset.images ?: return@collect
                    setPosterImage(splashImageUrls)
                }
        }
    }
    fun showWithPosters() {
        // Visibility is set first because startPosterSwitching does nothing unless the view is
        // VISIBLE.
        visibility = VISIBLE

        startPosterSwitching()
    }

    private fun setupViews(callback: SuggestionCallback) {
        containerTitle.text = translator.translateFormatted("sg.ui.endlessplay")
        back.setOnClickListener {
            callback.closeSuggestions()
        }
        keepWatchingButton.text = translator.translateFormatted("sg.ui.action.keep_watching")
        keepWatchingButton.setOnClickListener {
            callback.onKeepWatching()
        }
    }

    private fun bindHeaderUI(model: NextAssetsModel, callback: SuggestionCallback) {
        // A new adapter is built on every bind with the locale value of that moment, so later
        // locale changes show only after the next bind.
        adapter = SuggestionsAdapter(assetDataCollector, model, callback, translator, preferredLocale.value)
        suggestionRecyclerView.setAdapter(adapter)

        suggestionRecyclerView.layoutManager = LinearLayoutManager(suggestionRecyclerView.context, RecyclerView.HORIZONTAL, false)
    }

    private fun setPosterImage(imageUrls: ArrayList<AssetImage>) {
        if (poster.visibility != View.VISIBLE) return

        // Asks for a BACKGROUND image with LANDSCAPE passed as fallbackType and loads its url into
        // the poster.
        val type = imageUrls.getImageAndPickQuality(
            AssetImageType.BACKGROUND, fallbackType = AssetImageType.LANDSCAPE
        )?.url

        poster.load(type)
    }

    private fun adjustUIForScreenSize() {
        ConstraintSet().apply {
            // Starts from the current constraints so only the connections below change, and the
            // delayed transition animates the move.
            clone(this@SuggestionsView)
            TransitionManager.beginDelayedTransition(this@SuggestionsView)

            // On tablets, the title is aligned vertically with the button and the list sits under
            // the title. Otherwise, the top links are cleared and the title sits directly above
            // the list.
            if (isTablet(context)) {
                connect(containerTitle.id, ConstraintSet.TOP, keepWatchingButton.id, ConstraintSet.TOP)
                connect(containerTitle.id, ConstraintSet.BOTTOM, keepWatchingButton.id, ConstraintSet.BOTTOM)
                connect(suggestionRecyclerView.id, ConstraintSet.TOP, containerTitle.id, ConstraintSet.BOTTOM)
            } else {
                clear(suggestionRecyclerView.id, ConstraintSet.TOP)
                clear(containerTitle.id, ConstraintSet.TOP)
                connect(containerTitle.id, ConstraintSet.BOTTOM, suggestionRecyclerView.id, ConstraintSet.TOP)
            }
            // Recomputes the button's maximum width, since the reference view's position can
            // change with these constraints.
            scheduleButtonAlignment()
            applyTo(this@SuggestionsView)
        }
    }
}

/*
 * Inflates a layout holding a live TV view and an expert-mode view and registers each one under a
 * string tag with an initial visibility. Callers can then show exactly one of them by tag. Binding
 * and program calls are forwarded to the matching child view. The class also keeps a flag saying
 * whether the expert-mode asset list is empty, which callers can read and override.
 */
package app.norvator.tv.norvator.tvapi.tv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.tv.expertMode.ExpertModeView
import favourites.LogInUseCase
import favourites.StateFlow
import app.di2.LayoutIds
import app.di2.ResourceIds

class ControlsCollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val liveTvView: LiveTvView
    private val expertModeView: ExpertModeView

    companion object

    /**
     * visibility records the value given at registration. showOnlyView changes the view's actual
     * visibility without updating this record.
     */
    private data class ViewData(val viewId: String, val view: View, var visibility: Boolean)

    /**
     * Keys are the view tags, so registering the same tag again replaces the earlier entry.
     */
    private val viewMap = HashMap<String, ViewData>()
    /**
     * Starts as true because no assets have been bound yet.
     */
    private var isExpertModeCollectionEmpty = true

    init {
        View.inflate(context, LayoutIds.controlsCollection, this)

        // Player mode is switched on before the view is registered and made visible.
        liveTvView = findViewById<LiveTvView>(ResourceIds.liveTvView).also {
            it.setInPlayerMode(true)
        }
        expertModeView = findViewById(ResourceIds.expertModeView)

        // showOnlyView must receive these tag strings exactly as written here. The live TV view
        // starts visible and the expert-mode view starts hidden.
        registerView(liveTvView, "liveTVId", true)
        registerView(expertModeView, "expartModeId", false)
    }

    private fun registerView(view: View, viewTag: String, visible: Boolean) {
        viewMap[viewTag] = ViewData(viewTag, view, visible)
        view.isVisible = visible
    }

    fun isExpertModeCollectionEmpty() = isExpertModeCollectionEmpty

    fun bindLiveTv(
        owner: ViewModelStoreOwner,
        liveTvLifecycle: LifecycleOwner,
        tvAdapterViewModel: LogInUseCase,
        liveTvCallback: StateFlow,
        amplitudeParamsInterface: AmplitudeParams?
    ) {
        liveTvView.bind(
            owner = owner,
            liveTvLifecycle = liveTvLifecycle,
            tvAdapterViewModel = tvAdapterViewModel,
            liveTvCallback = liveTvCallback,
            amplitudeParametersInterface = amplitudeParamsInterface
        )
    }

    /**
     * The flag follows the list that was just bound. For example, binding an empty list sets it to
     * true and binding three assets sets it to false.
     */
    fun setExpertModeAssets(callback: ExpertModeView.Callback, assets: List<ShortAsset>) {
        expertModeView.bind(callback, assets)
        isExpertModeCollectionEmpty = assets.isEmpty()
    }

    fun showProgram(channelId: String, programId: String) {
        liveTvView.showProgram(channelId, programId)
    }

    /**
     * This sets the flag without touching the assets already bound to expertModeView.
     */
    fun markExpertModeCollectionEmpty() {
        isExpertModeCollectionEmpty = true
    }

    /**
     * Only the view whose tag matches is made visible. For example, "liveTVId" shows live TV and
     * hides expert mode, and an unknown tag hides every registered view.
     */
    fun showOnlyView(viewTag: String) {
        viewMap.entries.forEach { (_, viewMapData) ->
            viewMapData.view.isVisible = viewMapData.viewId == viewTag
        }
    }

    fun setExpertModeCollectionEmpty(isExpertModeCollectionEmpty: Boolean) {
        this.isExpertModeCollectionEmpty = isExpertModeCollectionEmpty
    }

    fun setTabsAlphaAndHeight(alpha: Float) {
        liveTvView.setTabsAlphaAndHeight(alpha)
    }
}

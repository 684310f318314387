package app.norvator.tv.norvator.tvapi.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di3.StateFlags
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.AppPreferences
import collector.AssetDataCollector
import flavor.FlavorConstants
import kotlinx.coroutines.flow.StateFlow
import subtitle.SeriesVodSubtitle
import java.util.Locale
import javax.inject.Inject

/**
 * Header of an asset's details page: title and, for episodes, the series subtitle. The asset
 * comes in the arguments ([ARG_ASSET]); the page remembers it in the [assetDataCollector] so other
 * views showing the same asset find it.
 */
class DetailsPage : Fragment() {

    @Inject lateinit var assetDataCollector: AssetDataCollector
    @Inject lateinit var flavorConstants: FlavorConstants
    @Inject lateinit var permissionManager: StateFlags
    @Inject lateinit var preferredLocale: StateFlow<Locale>
    @Inject lateinit var seriesVodSubtitle: SeriesVodSubtitle
    @Inject lateinit var sharedPrefs: AppPreferences
    @Inject lateinit var translator: Translator

    private val asset: ShortAsset?
        get() = arguments?.getSerializable(ARG_ASSET) as? ShortAsset

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { tag = TAG_TITLE })
            addView(TextView(context).apply { tag = TAG_SUBTITLE })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val asset = asset ?: return
        assetDataCollector.put(asset.id, KEY_DETAILS_SHOWN, System.currentTimeMillis())
        view.findViewWithTag<TextView>(TAG_TITLE).text = asset.title.orEmpty()
        val subtitle = if (permissionManager.isEnabled()) seriesVodSubtitle.format(asset) else null
        view.findViewWithTag<TextView>(TAG_SUBTITLE).apply {
            text = subtitle.orEmpty()
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        const val ARG_ASSET = "key_details_asset"
        const val KEY_DETAILS_SHOWN = "details_shown_at"
        private const val TAG_TITLE = "details_title"
        private const val TAG_SUBTITLE = "details_subtitle"

        fun newInstance(asset: ShortAsset) = DetailsPage().apply {
            arguments = Bundle().apply { putSerializable(ARG_ASSET, asset) }
        }
    }
}

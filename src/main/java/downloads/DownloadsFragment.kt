/*
 * Builds the page in code as a vertical LinearLayout whose first child is a bold heading and whose
 * other children are one clickable row per stored asset. The rows are drawn twice: at once from
 * the ids kept in preferences, then again with titles once the TV API answers. Each call to show
 * replaces the previous rows, and the id-to-address map from FetchDownloadsUseCase is what the
 * rows play from.
 */
package downloads

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import kotlinx.coroutines.launch
import ui.startPlayback

/**
 * The "My Downloads" page: the assets stored on this device for offline viewing, by title when
 * the TV API can be asked, else by id (offline). Picking one plays its stored copy.
 */
class DownloadsFragment : Fragment() {

    /** Titles (or ids) of the stored assets as shown, in order. */
    var shownItems: List<String> = emptyList()
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val graph = ExApplication.appComponent()
        val root = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val component = arguments?.getParcelable<NavigationComponent>("current_navigation_component")
        root.addView(TextView(requireContext()).apply {
            // The heading uses the navigation component's title when one was passed, else
            // "sg.ui.download"; the key itself is the fallback when it has no translation.
            val key = component?.title ?: "sg.ui.download"
            text = graph.translator.translateOrElse(key) { key }
            setTypeface(typeface, Typeface.BOLD)
        })
        val downloads = FetchDownloadsUseCase(graph.appPreferences).invoke()
        // The placeholder assets carry only ids, so the page can be used before, or without, an
        // answer from the API.
        show(root, downloads.keys.map { ShortVod(it) }, downloads)
        if (downloads.isNotEmpty()) {
            // The request is tied to the view's lifecycle, so it is cancelled when the view is
            // destroyed; with no downloads there is nothing to ask for.
            viewLifecycleOwner.lifecycleScope.launch {
                // For example, ids a and b give "ids=a,b". A result that is not a success leaves
                // the id rows in place.
                val result = graph.homeTransaction.listAssets("ids=" + downloads.keys.joinToString(","))
                if (result is SuccessResult) show(root, result.data, downloads)
            }
        }
        return root
    }

    private fun show(root: LinearLayout, assets: List<ShortAsset>, downloads: Map<String, String>) {
        shownItems = assets.map { it.title ?: it.id }
        // Keeps child 0, the heading, and drops the rows from the previous call, so the second
        // call replaces rows instead of adding to them.
        while (root.childCount > 1) root.removeViewAt(1)
        if (assets.isEmpty()) {
            val key = "sg.ui.download.empty"
            root.addView(TextView(requireContext()).apply { text = ExApplication.appComponent().translator.translateOrElse(key) { key } })
        }
        assets.forEach { asset ->
            root.addView(TextView(requireContext()).apply {
                text = asset.title ?: asset.id
                // The local address is looked up by asset id in the map read from preferences.
                setOnClickListener { context.startPlayback(DownloadAsset(asset, downloads[asset.id]), autoPlay = true) }
            })
        }
    }
}

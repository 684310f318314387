/*
 * Lays out a section title above a horizontal asset list, and rebuilds the list's adapter and
 * layout manager on every bindSection before submitting the assets. The scroll position survives
 * recycling through the model's scrollStates map, keyed by the section id as a string.
 * onDetachedFromWindow writes the layout manager's saved state there, and the next setup for that
 * id reads and removes it, so each saved state is restored at most once. Nothing is saved or
 * restored until bindSection has supplied a model and a non-negative id.
 */
package search

import app.injection.presenter.AssetListAdapter
import analytics.AmplitudeParams
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import decoration.SpacingItemDecoration
import decoration.getItemSpacing
import dimensions.getHorizontalMargin
import dimensions.getVerticalMargin
import app.di2.LayoutIds
import app.di2.ResourceIds
import sizing.AssetItemSizeFinder
import subtitles.SeriesVodSubtitle

class CollectionRowView(
    private val seriesVodSubtitleProvider: SeriesVodSubtitle,
    private val onNavAssetCallback: (ShortNav, AmplitudeParams) -> Unit,
    context: Context,
) : LinearLayout(context) {

    private val sectionTitle: TextView
    private val sectionAssets: RecyclerView
    /**
     * Null until the first bindSection, so a detach before any bind saves no scroll state.
     */
    private var model: SearchModel? = null
    private var sectionId = -1
    private var adapter: AssetListAdapter? = null

    private fun setupAssetList(
        imageType: AdapterImageType,
        amplitudeParams: AmplitudeParams?,
        title: String,
        getFeedPos: () -> Int,
    ) {
        // A fresh layout manager starts at the first item, so only the model's map carries a
        // scroll position across binds.
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val itemDecoration = SpacingItemDecoration(
            context.getHorizontalMargin(),
            context.getVerticalMargin(),
            itemSpacing = context.getItemSpacing(),
            recyclerView = sectionAssets,
        )
        // The spacing decoration is added only while none is present, so it is added once
        // instead of stacking on every bind.
        if (sectionAssets.itemDecorationCount == 0) {
            sectionAssets.addItemDecoration(itemDecoration)
        }
        sectionAssets.layoutManager = layoutManager
        sectionAssets.setHasFixedSize(true)
        sectionAssets.isNestedScrollingEnabled = false
        AdapterType.LINEAR.let { adapterType ->
            AssetListAdapter(
                adapterType = adapterType,
                assetsItemSizeFinder = AssetItemSizeFinder(imageType, context),
                rowTitle = title,
                feedPos = getFeedPos,
                onNavAssetCallback = { nav, params -> params?.let { onNavAssetCallback(nav, it) } },
                seriesVodSubtitleProvider = seriesVodSubtitleProvider,
                amplitudeParamsInterface = amplitudeParams,
            ).also {
                adapter = it
            }
        }.also {
            sectionAssets.adapter = it
        }

        // Restore the row's scroll position saved when it was detached
        model?.let { model ->
            if (sectionId.toSerializationId().isNotBlank() &&
                model.scrollStates.containsKey(sectionId.toSerializationId())
            ) {
                val state = model.scrollStates[sectionId.toSerializationId()]
                // Removing the entry means a later bind of the same id starts from the beginning,
                // unless a newer state was saved on detach.
                model.scrollStates.remove(sectionId.toSerializationId())
                (sectionAssets.layoutManager as? LinearLayoutManager)?.onRestoreInstanceState(state)
            }
        }
    }

    init {
        orientation = VERTICAL
        // Inflating with this view as the root puts the layout's children inside it, which the two
        // lookups below rely on.
        View.inflate(context, LayoutIds.collectionRow, this)
        sectionTitle = findViewById(ResourceIds.sectionTitle)
        sectionAssets = findViewById(ResourceIds.sectionAssets)
    }

    fun bindSection(
        sectionId: Int,
        model: SearchModel,
        title: String,
        assets: List<ShortAsset>,
        imageType: AdapterImageType,
        amplitudeParams: AmplitudeParams?,
        getFeedPos: () -> Int,
    ) {
        this.sectionId = sectionId
        this.model = model
        this.sectionTitle.text = title
        // The adapter is built on every bind, so its image type, analytics params, title and
        // feed position match the bound section, and its saved scroll state is restored.
        setupAssetList(imageType, amplitudeParams, title, getFeedPos)
        // The assets are submitted only after setup, so they reach the adapter just created rather
        // than the one from an earlier bind.
        adapter?.submitAssets(assets)
    }

    override fun onDetachedFromWindow() {
        model?.let { model ->
            if (sectionId.toSerializationId().isNotBlank()) {
                val layoutManager = sectionAssets.layoutManager as? LinearLayoutManager
                // This overwrites any earlier entry under the same key; for example, section id 3
                // always uses key "3".
                layoutManager?.onSaveInstanceState()?.let {
                    model.scrollStates[sectionId.toSerializationId()] = it
                }
            }
        }
        super.onDetachedFromWindow()
    }

    // A negative id means the row has no key under which its scroll state is kept
    private fun Int.toSerializationId(): String {
        // For example, 0 maps to "0", while the default -1 maps to a blank key, which both callers
        // skip.
        return if (this < 0) "" else this.toString()
    }
}

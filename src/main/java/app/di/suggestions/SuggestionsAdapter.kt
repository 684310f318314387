/*
 * Adapter that shows at most three suggestions from NextAssetsModel, each in a
 * SuggestionViewHolder. Every holder is built with the same collector, translator and locale.
 * Every bind passes the same callback, seriesGrouped flag and playlist, taken from the model,
 * along with the asset at that position.
 */
package app.di.suggestions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di2.LayoutIds
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.player.suggestions.SuggestionCallback
import collector.AssetDataCollector
import ui.inflate
import java.util.Locale

class SuggestionsAdapter(
    private val assetDataCollector: AssetDataCollector,
    private val nextAssetsModel: NextAssetsModel,
    private val suggestionCallback: SuggestionCallback,
    private val translator: Translator,
    private val locale: Locale
) : RecyclerView.Adapter<SuggestionViewHolder>() {

    /**
     * Five assets give a count of 3, and two assets give 2. Positions therefore stay within the
     * assets list, and the holder's three-item width rule applies once three or more assets exist.
     */
    override fun getItemCount() = nextAssetsModel.assets.count().coerceAtMost(3)

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.bindAsset(
            nextAssetsModel.assets[position],
            suggestionCallback,
            nextAssetsModel.seriesGrouped,
            nextAssetsModel.playlist
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        return SuggestionViewHolder(assetDataCollector, translator, locale, parent.inflate(LayoutIds.suggestionItem))
    }

    companion object
}

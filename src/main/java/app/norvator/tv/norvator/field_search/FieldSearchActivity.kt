/*
 * Shows search results for a VodQuery passed in the intent extras under "extra_query". onCreate
 * gives the content container the shared fragment container id and has TvNavigator show a bottom
 * component whose search component is built from the query. onPostCreate then sets the toolbar
 * title to the query text. Analytics get the event name "search", with parameters taken from the
 * same query and an optional "page_id" extra.
 */
package app.norvator.tv.norvator.field_search

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.TvNavigator
import res.R
import toolbar.ToolbarActivity

class FieldSearchActivity : ToolbarActivity() {

    companion object

    /**
     * Resolved on first access, from getEventParams, onCreate or onPostCreate, whichever runs
     * first, and reused afterwards.
     */
    private val searchQuery by lazy { intent.extras?.getSerializable("extra_query") as VodQuery }

    override fun getEventParams(): Map<String, String> {
        return hashMapOf<String, String>().apply {
            put("search_query", searchQuery.query)
            // The page id is added only when the extra exists, so the map holds either one entry
            // or two.
            intent?.extras?.getString("page_id")?.let {
                put("page_id", it)
            }
        }
    }

    override fun getEventName(): String {
        return "search"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupLayout()

        // When there is no content container, no fragment is shown and the screen stays empty.
        getContentContainer()?.let {
            // The id is set before showBottomComponent runs, so the container already has the
            // shared fragment container id when the transaction is made.
            it.id = app.di2.ResourceIds.fragmentContainer
            with(TvNavigator) { supportFragmentManager.showBottomComponent(
                BottomComponent(
                    search = SearchComponent(
                        title = "",
                        query = searchQuery.query,
                        label = searchQuery.label,
                        assetId = searchQuery.assetId
                    )
                ),
                analyticsPageId = intent.extras?.getString("page_id")
            ) }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
            // This runs after onCreate, once the action bar exists, and replaces any default title
            // with the raw query string.
            it.title = searchQuery.query
        }
    }
}

package app.norvator.tv.norvator.tvapi

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.tv.MenuViewModel
import app.di.tv.TvApiFilterView
import app.injection.presenter.AssetListAdapter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.field_search.FieldSearchActivity
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowAdapter
import viewmodel.DiscoveryViewModel
import java.lang.ref.WeakReference
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.PageContent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import library.ui.CollectionAdapter
import search.CollectionRowAdapter
import search.SearchModel
import sizing.AssetItemSizeFinder
import npvr.NpvrHelper
import npvr.NpvrManager

/**
 * One page of the home navigation. It shows the assets of its component's TV API query (a menu
 * tab, a search or a filter of a tab) as asset tiles ([AssetListAdapter]); picking one opens it.
 * The page's filters and the other top pages are offered in the filter overlay ([TvApiFilterView]).
 * Pages of the user's own lists (favourites, bookmarks, reminders, recordings, watched markers)
 * switch into a select mode in which the chosen assets are deleted through the home screen's
 * [MenuViewModel]. A discovery page ([DiscoveryComponent]) shows the TV API page's rows through
 * [DiscoveryRowAdapter] instead, the search screen its results in rows by kind
 * ([CollectionRowAdapter] over a [SearchModel]) and the films and series page ([LIBRARY_PAGE_ID])
 * its collection under the row of its assets' owners ([CollectionAdapter]).
 */
class PageFragment : BaseTvFragment(), DiscoveryRowAdapter.ItemClickListener {

    /** How the asset list reacts to a click: play ([NORMAL]) or mark for deletion ([SELECT]). */
    enum class AssetMode { NORMAL, SELECT }

    var mode: AssetMode = AssetMode.NORMAL
        private set

    /** The assets shown, in order; empty before the first load finishes. */
    var assets: List<ShortAsset> = emptyList()
        private set

    /** Ids of the assets marked in [AssetMode.SELECT]. */
    val selectedIds: Set<String> get() = adapter.checkStateMap.filterValues { it }.keys

    private var loadJob: Job? = null
    private lateinit var statusView: TextView
    private lateinit var editButton: TextView
    private lateinit var filterView: TvApiFilterView
    private val tileSizes = AssetItemSizeFinder()
    private val adapter = AssetListAdapter(AdapterType.GRID, tileSizes, seriesVodSubtitleProvider = ExApplication.appComponent().seriesVodSubtitle)
    private lateinit var list: RecyclerView
    private var collections: CollectionAdapter? = null

    private val isSearch: Boolean get() = activity is FieldSearchActivity
    private val isLibrary: Boolean get() = hasNavigationComponent() && topComponentOrSelf().id == LIBRARY_PAGE_ID
    private val searchModel by lazy { SearchModel(ExApplication.appComponent().homeTransaction, translator) }
    private val libraryViewModel by lazy { ExApplication.appComponent().libraryViewModel() }

    /** The TV API discovery page shown as rows, null for an asset-list page. */
    val discoveryPageId: String?
        get() = if (hasNavigationComponent()) ((currentNavigationComponent as? NavComponent)?.content as? DiscoveryComponent)?.pageId else null

    val discoveryViewModel: DiscoveryViewModel
        get() = ViewModelProvider(this, ExApplication.viewModelFactory())[DiscoveryViewModel::class.java]

    /** The pages the overlay lists: this page's own, else (a menu page) those its container was given. */
    private val topComponents: List<NavigationComponent>
        get() = arguments?.getParcelableArrayList<NavigationComponent>(ARG_TOP_COMPONENTS)?.takeIf { it.isNotEmpty() }
            ?: (parentFragment as? RefreshableFragment)?.arguments?.getParcelableArrayList<NavigationComponent>(RefreshableFragment.ARG_TOP_COMPONENTS).orEmpty()

    /** The filter shown: the one this page was opened with, else its menu page's first filter. */
    private val currentFilter: FilterComponent?
        get() = arguments?.getParcelable(ARG_CURRENT_FILTER) ?: pageContent?.defaultFilter

    private val filters: List<FilterComponent>
        get() = arguments?.getParcelableArrayList<FilterComponent>(ARG_FILTERS)?.takeIf { it.isNotEmpty() }
            ?: pageContent?.filters.orEmpty()

    private val pageContent: PageContent?
        get() = if (hasNavigationComponent()) (currentNavigationComponent as? NavComponent)?.content as? PageContent else null

    private val secondFilter: FilterComponent?
        get() = arguments?.getParcelable(ARG_SECOND_FILTER)

    private val secondFilters: List<FilterComponent>
        get() = arguments?.getParcelableArrayList<FilterComponent>(ARG_SECOND_FILTERS).orEmpty()

    /** The TV API query this page lists, null for a page without list (a full-screen page). */
    val query: String?
        get() {
            (secondFilter ?: currentFilter)?.let { return it.query }
            if (!hasNavigationComponent()) return null
            return when (val component = currentNavigationComponent) {
                is BottomComponent -> component.search?.query
                is NavComponent -> (component.content as? FilterComponent)?.query
                else -> null
            }
        }

    /** The asset the page's search started from (narrows the query), if any. */
    private val queryAsset: String?
        get() = (currentNavigationComponent as? BottomComponent)?.search?.assetId

    /** What a delete in select mode removes, from the user list the query names; null elsewhere. */
    val deletableType: DeletableType?
        get() = query?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("list=") }
            ?.substringAfter("list=")?.let { LIST_TYPES[it] }

    override val eventName: String
        get() = if (hasNavigationComponent()) "page_" + currentNavigationComponent.id else ""

    override fun isFullscreen(): Boolean = arguments?.getBoolean(ARG_FULLSCREEN) == true

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.getParcelable<NavigationComponent>(ARG_COMPONENT)?.let { setNavigationComponent(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val header = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        val titleView = TextView(context).apply {
            text = pageTitle()
            setTypeface(typeface, Typeface.BOLD)
            textSize = TITLE_SIZE_SP
        }
        header.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (filters.isNotEmpty() || topComponents.isNotEmpty()) {
            header.addView(button(translator.translate(KEY_FILTER)) { showFilterOverlay() }.apply { tag = TAG_FILTER_BUTTON })
        }
        editButton = button(translator.translate(KEY_EDIT)) { onEditClicked() }.apply {
            tag = TAG_EDIT_BUTTON
            visibility = if (deletableType != null) View.VISIBLE else View.GONE
        }
        header.addView(editButton)
        content.addView(header)
        statusView = TextView(context).apply { tag = TAG_STATUS }
        content.addView(statusView)
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PageFragment.adapter
            tag = TAG_LIST
        }
        content.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        filterView = TvApiFilterView(context)
        return FrameLayout(context).apply {
            addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(filterView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            discoveryPageId != null -> list.adapter = DiscoveryRowAdapter(discoveryViewModel, viewLifecycleOwner, WeakReference<DiscoveryRowAdapter.ItemClickListener?>(this), WeakReference<Any>(null), this)
            isSearch -> list.adapter = CollectionRowAdapter(searchModel, this, ::onItemClick)
            isLibrary -> list.adapter = CollectionAdapter(
                translator, LIBRARY_PAGE_ID, AdapterImageType.PORTRAIT, libraryViewModel, viewLifecycleOwner,
                ExApplication.appComponent().seriesVodSubtitle, { showAll(it.title.orEmpty(), it.query.orEmpty()) }, ::showOwnerCollection, this
            ).also {
                collections = it
                filterView.observeRemovedRows(libraryViewModel.removedRow, viewLifecycleOwner)
            }
            else -> list.layoutManager = GridLayoutManager(requireContext(), tileSizes.spanCount().toInt())
        }
        // Changed recordings (NpvrManager.REFRESH_NPVR) reload the recordings list.
        if (deletableType == DeletableType.RECORDINGS) {
            ExApplication.appComponent().broadcastIntentMap.getLiveData(NpvrManager.REFRESH_NPVR).observe(viewLifecycleOwner) { refresh() }
        }
        refresh()
    }

    /** Loads the page's assets (a discovery page: its rows) again; a page without query shows none. */
    fun refresh() {
        discoveryPageId?.let { pageId ->
            if (view != null) loadRows(pageId)
            return
        }
        // The recordings list shows network recordings only while the resolved recording type is nPVR.
        val npvrOff = !ExApplication.appComponent().run { NpvrHelper.isNpvrEnabled(flavorConstants, appPreferences) }
        val query = query?.takeUnless { deletableType == DeletableType.RECORDINGS && npvrOff } ?: run {
            showAssets(emptyList())
            return
        }
        if (view == null) return
        loadJob?.cancel()
        statusView.text = translator.translate(KEY_LOADING)
        if (isSearch) return loadSearch(query)
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            when (val result = ExApplication.appComponent().homeTransaction.listAssets(query, queryAsset)) {
                is SuccessResult -> showAssets(result.data)
                is ErrorResult -> statusView.text = result.error.message ?: translator.translate(KEY_ERROR)
            }
        }
    }

    private fun loadRows(pageId: String) {
        loadJob?.cancel()
        statusView.text = translator.translate(KEY_LOADING)
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            when (val result = ExApplication.appComponent().homeTransaction.fetchDiscoveryRows(pageId)) {
                is SuccessResult -> {
                    discoveryViewModel.setContent(result.data)
                    statusView.text = if (result.data.isEmpty()) translator.translate(KEY_EMPTY) else ""
                    list.adapter?.notifyDataSetChanged()
                }
                is ErrorResult -> statusView.text = result.error.message ?: translator.translate(KEY_ERROR)
            }
        }
    }

    /** The search screen: the search's results in one row per kind. */
    private fun loadSearch(text: String) {
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            when (val result = searchModel.search(text)) {
                is SuccessResult -> {
                    (list.adapter as CollectionRowAdapter).submitList(result.data)
                    showAssets(result.data.flatMap { it.assets.orEmpty() })
                }
                is ErrorResult -> statusView.text = result.error.message ?: translator.translate(KEY_ERROR)
            }
        }
    }

    /** A navigation tile opens the menu page it names. */
    override fun onItemClick(navAssets: ShortNav, amplitudeParams: analytics.AmplitudeParams?) {
        val home = activity as? TVApiMainActivity ?: return
        home.menuPages.firstOrNull { it.id == navAssets.target }?.let { home.openPage(it) }
    }

    /** "See all" lists the whole row on a page of its own. */
    override fun onSeeAllButtonClick(discoveryRow: DiscoveryRow, deletableType: DeletableType?) =
        showAll(discoveryRow.title, discoveryRow.query)

    /** Lists the whole row [query] on a page of its own ("See all", a library row's title). */
    private fun showAll(title: String, query: String) {
        val page = BottomComponent(SearchComponent(title, query, title))
        TvNavigator.showTopComponentWithTransition(parentFragmentManager, page, null, topComponents)
    }

    override fun onRowDismissed(discoveryRow: DiscoveryRow) {
        discoveryViewModel.removeDiscoveryRow(discoveryRow)
        list.adapter?.notifyDataSetChanged()
    }

    /** A row with a refresh interval (seconds) is loaded again when the interval is over. */
    override fun onRefreshRequested(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            delay(discoveryRow.refresh * 1000L)
            refreshItemCallback()
        }
    }

    private fun showAssets(list: List<ShortAsset>) {
        assets = list
        if (::statusView.isInitialized) statusView.text = if (list.isEmpty()) translator.translate(KEY_EMPTY) else ""
        adapter.submitAssets(list)
        collections?.let { showLibrary(it, list) }
    }

    /** The library shows the page's assets as one collection under the row of their owners. */
    private fun showLibrary(collections: CollectionAdapter, list: List<ShortAsset>) {
        val row = CollectionRow(query = query, rowTitle = currentFilter?.title, label = pageTitle(), assets = list)
        val owners = list.filterIsInstance<VodAsset>().mapNotNull { it.assetOwner ?: it.owner?.let(::AssetOwner) }.distinctBy { it.id }
        libraryViewModel.setOwners(owners)
        libraryViewModel.setCollectionRows(LIBRARY_PAGE_ID, listOf(row))
        collections.setOwners(owners.map { it to row })
    }

    /** A picked owner: the library shows the collection filtered on it. */
    private fun showOwnerCollection(filtered: Pair<AssetOwner, CollectionRow>) {
        libraryViewModel.setCollectionRows(LIBRARY_PAGE_ID, listOf(filtered.second))
        collections?.setOwners()
    }

    /**
     * The edit button enters select mode; pressed again it deletes the marked assets (nothing
     * marked just leaves select mode) and reloads the page when the deletion is done.
     */
    fun onEditClicked() {
        val type = deletableType ?: return
        if (mode == AssetMode.NORMAL) {
            setMode(AssetMode.SELECT)
            return
        }
        val chosen = assets.filter { it.id in selectedIds }
        setMode(AssetMode.NORMAL)
        if (chosen.isEmpty()) return
        menuViewModel().deleteAssets(chosen, type) { refresh() }
    }

    private fun setMode(newMode: AssetMode) {
        mode = newMode
        editButton.text = translator.translate(if (newMode == AssetMode.SELECT) KEY_DELETE else KEY_EDIT)
        adapter.submitAssetsForMode(assets, newMode)
    }

    internal fun menuViewModel(): MenuViewModel =
        ViewModelProvider(requireActivity(), ExApplication.viewModelFactory())[MenuViewModel::class.java]

    /** Filters of this page first; without filters, the other top pages. */
    fun showFilterOverlay() {
        val current = currentFilter
        if (current != null && filters.isNotEmpty()) {
            filterView.showFilters(secondFilter ?: current, secondFilters.ifEmpty { filters }) { picked ->
                val top = topComponentOrSelf()
                if (secondFilters.isNotEmpty()) {
                    TvNavigator.showFilter(parentFragmentManager, top, topComponents, current, filters, picked, secondFilters)
                } else {
                    TvNavigator.showFilter(parentFragmentManager, top, topComponents, picked, filters, null, null)
                }
            }
        } else if (topComponents.isNotEmpty()) {
            filterView.showNavigation(currentNavigationComponent, topComponents) { picked ->
                TvNavigator.showTopComponentWithTransition(parentFragmentManager, picked, null, topComponents)
            }
        }
    }

    private fun topComponentOrSelf(): NavigationComponent =
        arguments?.getParcelable(ARG_TOP_COMPONENT) ?: currentNavigationComponent

    private fun pageTitle(): String {
        val filter = secondFilter ?: currentFilter
        val key = filter?.title?.takeIf { it.isNotBlank() }
            ?: if (hasNavigationComponent()) currentNavigationComponent.title else ""
        return translator.translateOrElse(key, arrayOf()) { key }
    }

    private fun button(label: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        text = label
        isFocusable = true
        isClickable = true
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { onClick() }
    }

    /** Builds the pages [TvNavigator] shows. */
    class Factory {
        fun create(
            component: NavigationComponent,
            topComponents: List<NavigationComponent> = emptyList(),
            selectedTopComponentId: String? = null,
            componentArguments: Bundle? = null,
            isOverLay: Boolean = false
        ): PageFragment = PageFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_COMPONENT, component)
                putParcelableArrayList(ARG_TOP_COMPONENTS, ArrayList(topComponents))
                putString(ARG_SELECTED_TOP_ID, selectedTopComponentId)
                putBoolean(ARG_OVERLAY, isOverLay)
                componentArguments?.let { putAll(it) }
            }
        }

        /** A page over the whole screen named by the component; the caller's arguments are kept. */
        fun createFullscreen(component: FullscreenComponent, arguments: Bundle): PageFragment = PageFragment().apply {
            this.arguments = Bundle(arguments).apply {
                putParcelable(ARG_COMPONENT, NavigationComponent(component.id, component.id, component.id, hasParentComponent = true))
                putBoolean(ARG_FULLSCREEN, true)
            }
        }

        /** The page of [topComponent] narrowed by a filter (and a second-level filter, if any). */
        fun createFilter(
            topComponent: NavigationComponent,
            topComponents: List<NavigationComponent>,
            currentFilterComponent: FilterComponent,
            filterComponents: List<FilterComponent>,
            secondFilterComponent: FilterComponent?,
            allSecondFilterComponents: List<FilterComponent>?
        ): PageFragment = create(topComponent, topComponents).apply {
            requireArguments().apply {
                putParcelable(ARG_TOP_COMPONENT, topComponent)
                putParcelable(ARG_CURRENT_FILTER, currentFilterComponent)
                putParcelableArrayList(ARG_FILTERS, ArrayList(filterComponents))
                putParcelable(ARG_SECOND_FILTER, secondFilterComponent)
                putParcelableArrayList(ARG_SECOND_FILTERS, ArrayList(allSecondFilterComponents.orEmpty()))
            }
        }
    }

    companion object {
        @JvmField
        val factory = Factory()

        private const val ARG_COMPONENT = "current_navigation_component"
        private const val ARG_TOP_COMPONENT = "top_component"
        private const val ARG_TOP_COMPONENTS = "top_components"
        private const val ARG_SELECTED_TOP_ID = "selected_top_component_id"
        private const val ARG_OVERLAY = "is_overlay"
        private const val ARG_FULLSCREEN = "key_is_fullscreen"
        private const val ARG_CURRENT_FILTER = "current_filter"
        private const val ARG_FILTERS = "filters"
        private const val ARG_SECOND_FILTER = "second_filter"
        private const val ARG_SECOND_FILTERS = "second_filters"

        const val TAG_FILTER_BUTTON = "page_filter_button"
        const val TAG_EDIT_BUTTON = "page_edit_button"
        const val TAG_LIST = "page_list"
        const val TAG_STATUS = "page_status"

        /** The menu's films and series page, shown as the library. */
        const val LIBRARY_PAGE_ID = "vod"

        private const val TITLE_SIZE_SP = 20f
        private const val KEY_FILTER = "sg.ui.action.filter"
        private const val KEY_EDIT = "sg.ui.action.edit"
        private const val KEY_DELETE = "sg.ui.action.delete"
        private const val KEY_LOADING = "sg.ui.loading"
        private const val KEY_EMPTY = "sg.ui.list.empty"
        private const val KEY_ERROR = "sg.ui.error.something.wrong"

        /** User lists of the asset query ("list=...") and what deleting from them removes. */
        private val LIST_TYPES = mapOf(
            "favourites" to DeletableType.FAVORITES,
            "reminders" to DeletableType.REMINDERS,
            "recordings" to DeletableType.RECORDINGS,
            "stopmarkers" to DeletableType.MARKERS,
            "bookmarks" to DeletableType.BOOKMARK
        )
    }
}

package app.norvator.tv.norvator.tvapi

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics.BaseAnalyticsActivity
import app.ui.DialogHelper
import app.di.tv.MenuViewModel
import app.di.tv.NavBarState
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.field_search.FieldSearchActivity
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.PageContent
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.TvNavigator.showDownloads
import app.norvator.tv.norvator.tvapi.TvNavigator.showTopComponent
import kotlinx.coroutines.launch
import app.settings.DebugMenuDialog
import app.settings.SettingsFragment
import app.tvguide.ui.TvGuideFragment
import inbox.InboxFragment
import app.notifications.NotificationController
import app.notifications.ReminderNotifier
import network.NetworkReceiver
import utils.FragmentUtils

/**
 * The home screen of a logged-in user. Its navigation bar is built from the home view model's
 * state (device profile and members flag): one entry per menu page, the downloads page where the
 * flavor offers downloads, the members entry when the account and profile allow members, and a
 * search field. The pages are shown in the fragment container through [TvNavigator]. The screen
 * also asks for consent and a forced update when the view model says so, checks the device for
 * root access, follows the network (offline mode shows the downloads) and opens the deep link the
 * app was started with (`?channel=<name>` or `?asset=<id>`).
 * The bar's inbox entry shows the unread count and opens the inbox page. The removal of the member
 * in use (e.g. from another device) is told in a snackbar.
 */
class TVApiMainActivity : BaseAnalyticsActivity() {

    internal val menuViewModel: MenuViewModel by lazy {
        ViewModelProvider(this, ExApplication.viewModelFactory())[MenuViewModel::class.java]
    }

    private val graph get() = ExApplication.appComponent()
    private val translator get() = graph.translator

    /** The menu pages of the navigation bar, in order; empty until the state is populated. */
    var menuPages: List<NavComponent> = emptyList()
        private set

    /** Whether the members entry is offered (last populated state). */
    var showsMembers: Boolean = false
        private set

    /** Unread inbox messages (the home view model's badge), shown on the inbox entry. */
    var unreadCount: Int = 0
        private set

    /** True while the app runs in offline mode after losing the network. */
    var isOffline: Boolean = false
        private set

    /** Back-stack depth under the downloads that offline mode opened; -1 when it opened none. */
    private var offlineBackStackDepth = -1

    /** Back-stack depth under what the bar opened over its page (downloads, member list); -1 when none. */
    private var barOverlayDepth = -1

    private lateinit var navBar: LinearLayout
    private lateinit var statusView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvapi_main)
        navBar = findViewById(R.id.homeNavBar)
        statusView = findViewById(R.id.homeStatus)

        menuViewModel.navBarState.observe(this) { render(it) }
        menuViewModel.consent.observe(this) {
            startActivity(GdprConfigureActivity.createIntent(this, GdprConfigureActivity.Source.POPUP))
        }
        lifecycleScope.launch {
            menuViewModel.showForcedUpdate.collect {
                startActivity(Intent().setClassName(this@TVApiMainActivity, FORCE_UPDATE_ACTIVITY))
            }
        }
        lifecycleScope.launch {
            menuViewModel.badgeEvent.collect {
                unreadCount = it
                navBar.findViewWithTag<TextView>(InboxFragment.PAGE_ID)?.text = inboxLabel()
            }
        }
        if (menuViewModel.isRootCheckEnabled) menuViewModel.checkRoot(this)
        if (menuViewModel.toggleFlag()) menuViewModel.trackFirstTime(FIRST_TIME_ACTION)

        graph.homeNetworkReceiver.register(object : NetworkReceiver.Callback {
            override fun onNetworkChanged(isOnline: Boolean) = this@TVApiMainActivity.onNetworkChanged(isOnline)
        }, lifecycle)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!FragmentUtils.popBackStack(supportFragmentManager)) finish()
            }
        })
        // What Back closed is no longer there for the bar or a reconnect to close.
        supportFragmentManager.addOnBackStackChangedListener {
            val depth = supportFragmentManager.backStackEntryCount
            if (depth <= offlineBackStackDepth) offlineBackStackDepth = -1
            if (depth <= barOverlayDepth) barOverlayDepth = -1
        }

        (intent?.data ?: graph.deepLinkManager.takeDeepLink())?.let { openDeepLink(it) }
        // Live TV (channels, favourites, what is on) is kept in step while the home screen lives.
        graph.epgSync.start(lifecycleScope)
        graph.removedMemberSync.start(lifecycleScope)
        lifecycleScope.launch { graph.removedMemberSync.removals.collect { DialogHelper.showSnackbar(navBar, it.message) } }
        // New translations (a language picked on the settings page) re-label the bar and its page.
        lifecycleScope.launch {
            graph.newTranslationsEvent.updates.collect { (menuViewModel.navBarState.value as? ViewState.Populated)?.let { buildNavBar(it.data) } }
        }
        // A reminder due while home is open is posted and also shown in the in-app banner, above the pages so that opening one keeps it.
        graph.reminderNotifier.start(lifecycleScope) { args ->
            NotificationController.show(supportFragmentManager, R.id.notificationContainer, ReminderNotifier.KEY_TITLE, *args)
        }
    }

    override fun onResume() {
        super.onResume()
        // A member deleted elsewhere while the app was away is reported and the bar rebuilt.
        menuViewModel.checkRemovedMember()
        closeOfflineDownloads()
    }

    private fun render(state: ViewState<NavBarState>) {
        when (state) {
            is ViewState.Loading -> statusView.text = translator.translate(KEY_LOADING)
            is ViewState.Populated -> {
                statusView.text = if (isOffline) noConnectionText() else ""
                buildNavBar(state.data)
            }
            is ViewState.NorvatorError -> statusView.text = translator.translate(KEY_ERROR)
            is ViewState.ThrowableError -> statusView.text = state.throwable.message ?: translator.translate(KEY_ERROR)
        }
    }

    private fun buildNavBar(state: NavBarState) {
        val pages = ArrayList(MENU_PAGES)
        if (graph.flavorConstants.isDownloadEnabled()) pages.add(DOWNLOADS_PAGE)
        showsMembers = state.showMembers
        menuPages = pages
        navBar.removeAllViews()
        pages.forEach { page -> navBar.addView(navButton(page.label, page.id) { openPage(page) }) }
        if (state.showMembers) {
            navBar.addView(navButton(KEY_MEMBERS, TAG_MEMBERS) { openMembers() })
        }
        navBar.addView(navButton(KEY_INBOX, InboxFragment.PAGE_ID) { openInbox() }.apply { text = inboxLabel() })
        navBar.addView(searchField())
        // The first page opens once; a rebuilt bar (new profile) refreshes what is shown.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            openPage(pages.first())
        } else {
            menuViewModel.selectedItemId.takeIf { it in pages.indices }?.let { openPage(pages[it], refresh = true) }
        }
    }

    /** Shows the menu page [page]; opening the page already shown reloads it. */
    fun openPage(page: NavComponent, refresh: Boolean = false) {
        menuViewModel.selectedItemId = menuPages.indexOf(page).coerceAtLeast(0)
        closeOverlays()
        if (page.content is DownloadComponent) {
            barOverlayDepth = supportFragmentManager.backStackEntryCount
            supportFragmentManager.showDownloads(translator.translate(page.title))
            return
        }
        if (page.id == TvGuideFragment.PAGE_ID) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, TvGuideFragment(), page.id).commitNow()
            return
        }
        if (page.id == SettingsFragment.PAGE_ID) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, SettingsFragment(), page.id).commitNow()
            return
        }
        // The page is its container's main page (no back entry, so back leaves); its overlay lists
        // and opens the pages PageFragment shows.
        val topPages = menuPages.filter { it.content is PageContent || it.content is DiscoveryComponent }
        supportFragmentManager.showTopComponent(page, page.id, null, topPages, forceUpdate = !refresh)
    }

    /** Reloads the page shown now through the bar's refresh path (e.g. after a new TV API login). */
    fun refreshContent() {
        menuPages.getOrNull(menuViewModel.selectedItemId)?.let { openPage(it, refresh = true) }
    }

    /** On a device with the developer debug flag the menu key opens the developer menu. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU && menuViewModel.hasDebugFlag()) {
            DebugMenuDialog.createDebugDialog(this).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Opens the results page of a search for [text] (blank text is ignored). */
    fun search(text: String) {
        if (text.isBlank()) return
        startActivity(
            Intent(this, FieldSearchActivity::class.java)
                .putExtra("extra_query", VodQuery(text.trim(), label = text.trim()))
                .putExtra("page_id", PAGE_ID)
        )
    }

    /** The inbox entry: its label with the unread count, and the inbox page it opens. */
    private fun inboxLabel() = translator.translateOrElse(KEY_INBOX) { KEY_INBOX } + if (unreadCount > 0) " ($unreadCount)" else ""

    private fun openInbox() {
        closeOverlays()
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, InboxFragment(), InboxFragment.PAGE_ID).commitNow()
    }

    /** The members entry opens the member list over the pages (back returns). */
    private fun openMembers() {
        closeOverlays()
        barOverlayDepth = supportFragmentManager.backStackEntryCount
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(R.id.fragmentContainer, app.norvator.tv.norvator.tvapi.members.MemberListFragment()).commit()
    }

    /**
     * Losing the network switches the app to offline mode (no provisioning requests) and says so;
     * where the flavor supports offline viewing the downloads are shown. When the network is back
     * those downloads close, the app goes online again and the bar is rebuilt.
     */
    private fun onNetworkChanged(isOnline: Boolean): Unit {
        if (!isOnline && !isOffline) {
            isOffline = true
            menuViewModel.enableOfflineMode()
            statusView.text = noConnectionText()
            // Under another screen (its state saved) the pages stay as they are.
            if (graph.flavorConstants.isOfflineSupported() && !supportFragmentManager.isStateSaved) {
                offlineBackStackDepth = supportFragmentManager.backStackEntryCount
                supportFragmentManager.showDownloads(translator.translate(DOWNLOADS_PAGE.title))
            }
        } else if (isOnline && isOffline) {
            isOffline = false
            closeOfflineDownloads()
            menuViewModel.disableOfflineMode()
            statusView.text = ""
            menuViewModel.refresh()
        }
    }

    /**
     * Closes the downloads that offline mode showed (with what was opened over them) once online,
     * so the refreshed page is the one back returns from, not a second copy under the back stack.
     * Under another screen this waits until home is shown again.
     */
    private fun closeOfflineDownloads() {
        if (!isOffline) popBackStackTo(offlineBackStackDepth)
    }

    /**
     * Closes the downloads or member list opened over the last page (from the bar or offline) before
     * the bar opens another, so the new page is the only one shown and Back brings no old one beside it.
     */
    private fun closeOverlays() {
        listOf(barOverlayDepth, offlineBackStackDepth).filter { it >= 0 }.minOrNull()?.let { popBackStackTo(it) }
    }

    /** Pops the back stack down to [depth] entries (with the state saved, it waits). */
    private fun popBackStackTo(depth: Int) {
        val manager = supportFragmentManager
        if (!manager.isStateSaved && depth in 0 until manager.backStackEntryCount) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(depth).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun noConnectionText() = translator.translateOrElse(KEY_NO_CONNECTION) { NO_CONNECTION_FALLBACK }

    /**
     * Plays what the link names: a channel by its name or an asset by its id. A name or id the
     * TV API does not know shows an error.
     */
    fun openDeepLink(uri: Uri) {
        val channelName = uri.getQueryParameter(PARAM_CHANNEL)
        val assetId = uri.getQueryParameter(PARAM_ASSET)
        if (channelName == null && assetId == null) return
        lifecycleScope.launch {
            val asset: ShortAsset? = if (channelName != null) {
                menuViewModel.getChannelByName(channelName)
            } else {
                menuViewModel.getAssetById(assetId!!)
            }
            if (asset == null) {
                statusView.text = translator.translate(KEY_NOT_FOUND)
                common.DialogHelper.showErrorDialog(this@TVApiMainActivity, translator.translate(KEY_NOT_FOUND))
            } else {
                TvNavigator.playAsset(this@TVApiMainActivity, PAGE_ID, asset, autoPlay = true)
            }
        }
    }

    private fun navButton(labelKey: String, tag: String, onClick: () -> Unit) = TextView(this).apply {
        text = translator.translateOrElse(labelKey) { labelKey }
        this.tag = tag
        isFocusable = true
        isClickable = true
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { onClick() }
    }

    private fun searchField() = EditText(this).apply {
        hint = translator.translateOrElse(KEY_SEARCH) { KEY_SEARCH }
        tag = TAG_SEARCH
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setOnEditorActionListener { view, _, _ ->
            search(view.text.toString())
            true
        }
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        visibility = View.VISIBLE
    }

    companion object {
        const val PAGE_ID = "home"
        const val PARAM_CHANNEL = "channel"
        const val PARAM_ASSET = "asset"
        const val TAG_MEMBERS = "nav_members"
        const val TAG_SEARCH = "nav_search"
        private const val FIRST_TIME_ACTION = "home_opened"
        private const val FORCE_UPDATE_ACTIVITY = "app.norvator.tv.norvator.login.ForceUpdateActivity"

        private const val KEY_LOADING = "sg.ui.loading"
        private const val KEY_ERROR = "sg.ui.error.something.wrong"
        private const val KEY_NO_CONNECTION = "sg.ui.error.internet.connection"
        private const val NO_CONNECTION_FALLBACK = "No internet connection available"
        private const val KEY_NOT_FOUND = "sg.ui.error.asset.not.found"
        private const val KEY_MEMBERS = "sg.ui.nav.members"
        private const val KEY_INBOX = "sg.ui.inbox"
        private const val KEY_SEARCH = "sg.ui.search"

        private fun page(id: String, label: String, vararg filters: FilterComponent) =
            NavComponent(id, label, label, null, PageContent(filters.toList()))

        /** The menu pages: the discovery page's rows, then pages listing the assets of their filters' TV API queries. */
        val MENU_PAGES: List<NavComponent> = listOf(
            NavComponent("home", "sg.ui.nav.home", "sg.ui.nav.home", null, DiscoveryComponent(PAGE_ID)),
            page("tv", "sg.ui.nav.tv", FilterComponent("sg.ui.nav.tv", "sg.ui.nav.tv", "type=CHANNEL")),
            NavComponent(TvGuideFragment.PAGE_ID, "sg.ui.nav.guide", "sg.ui.nav.guide", null, null),
            page(
                PageFragment.LIBRARY_PAGE_ID, "sg.ui.nav.vod",
                FilterComponent("sg.ui.filter.all", "sg.ui.nav.vod", "type=VOD,VOD_SERIES"),
                FilterComponent("sg.ui.filter.films", "sg.ui.filter.films", "type=VOD"),
                FilterComponent("sg.ui.filter.series", "sg.ui.filter.series", "type=VOD_SERIES")
            ),
            page(
                "mylist", "sg.ui.nav.mylist",
                FilterComponent("sg.ui.nav.favourites", "sg.ui.nav.favourites", "list=favourites"),
                FilterComponent("sg.ui.nav.bookmarks", "sg.ui.nav.bookmarks", "list=bookmarks"),
                FilterComponent("sg.ui.nav.reminders", "sg.ui.nav.reminders", "list=reminders"),
                FilterComponent("sg.ui.nav.recordings", "sg.ui.nav.recordings", "list=recordings"),
                FilterComponent("sg.ui.nav.continue", "sg.ui.nav.continue", "list=stopmarkers")
            ),
            NavComponent(SettingsFragment.PAGE_ID, "sg.ui.nav.settings", "sg.ui.nav.settings", null, null)
        )

        val DOWNLOADS_PAGE = NavComponent("download", "sg.ui.nav.btn.download", "sg.ui.download", null, DownloadComponent())
    }
}

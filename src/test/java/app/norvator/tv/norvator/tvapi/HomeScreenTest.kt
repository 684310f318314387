/*
 * Exercises the signed-in home activity and the screens it opens (nav bar, discovery page,
 * settings, guide, filter overlay, offline switching, language, deep links, root check, developer
 * menu and consent) under Robolectric against stub servers. signIn starts the servers before each
 * test. openHome builds each home through a controller kept in homes, so that stop can destroy
 * every one before closing the servers. Tests poll with await, which idles the main looper between
 * checks so posted UI work and server replies land. Shared state runs through the app graph, whose
 * preferences and use cases the tests set, and through servers.data and servers.requests.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.di.tv.TvApiFilterView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.tvguide.ui.TvGuideFragment
import app.factory.settings.ParentalGuidanceFragment
import app.settings.SettingsFragment
import downloads.DownloadSettingsFragment
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServers
import ui.EXTRA_ASSET
import ui.PLAYER_ACTIVITY

/** The home screen of a signed-in user against the stand-in TV API. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Started before each test and closed in stop, after the homes are destroyed.
     */
    private lateinit var servers: StubServers
    /**
     * A getter, so each use reads the component the application holds at that moment.
     */
    private val graph get() = ExApplication.appComponent()
    /**
     * Holds the controllers created by openHome. Activities built directly with
     * Robolectric.buildActivity are not added here.
     */
    private val homes = ArrayList<org.robolectric.android.controller.ActivityController<TVApiMainActivity>>()

    @Before
    fun signIn() {
        servers = startSignedInStubs("home-token", "device-home")
    }

    /** Home screens are closed, so page loads still under way end with them instead of running into the next test. */
    @After
    fun stop() {
        // Each controller is taken through pause, stop and destroy in lifecycle order, and the
        // servers close only after all of them.
        homes.forEach { it.pause().stop().destroy() }
        servers.close()
    }

    @Test
    fun navBarShowsTheMenuPagesAndTheMembersEntryOnlyWhenTheAccountAllowsMembers() {
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        // The expected bar adds the downloads entry only when the flavor enables downloads, so the
        // check holds for builds with and without it.
        val downloads = if (graph.flavorConstants.isDownloadEnabled()) listOf("download") else emptyList()
        // The bar's pages must match exactly, in this order.
        assertEquals(listOf("home", "tv", "guide", "vod", "mylist", "settings") + downloads, home.menuPages.map { it.id })
        // At first the account does not allow members, so the bar has no members entry.
        assertNull(home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(TVApiMainActivity.TAG_MEMBERS))
        // The profile allows members; once the account does too, the bar is rebuilt with the entry.
        graph.areMembersEnabledUseCase.update(true)
        // Waits for the bar to be rebuilt after the use case changes.
        await { home.showsMembers }
        assertNotNull(home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(TVApiMainActivity.TAG_MEMBERS))
        // Confirms the profile was fetched, which is where the members permission comes from.
        assertTrue(servers.requests.any { it.path.startsWith("/device/profile") })
    }

    @Test
    fun discoveryPageShowsTheServersRowsAndAnItemOpensItsDetails() {
        RuntimeEnvironment.setQualifiers("+h2000dp") // a screen tall enough to show all the page's rows
        val home = openHome()
        // Waits until the discovery view model holds rows, so the list below has something to lay
        // out.
        val page = await { currentPage(home)?.takeIf { it.discoveryViewModel.getDiscoveryRows().isNotEmpty() } }
        val list = page.requireView().findViewWithTag<RecyclerView>(PageFragment.TAG_LIST)
        // Each row loads its query when shown; the empty "Continue watching" row (no stop markers) goes.
        val films = await {
            (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<DiscoveryRowView>().firstOrNull { it.row?.title == "Films" }
                ?.findViewById<RecyclerView>(res.R.id.rowRecyclerView)?.takeIf { it.childCount > 0 && list.adapter!!.itemCount == 5 }
        }
        // After the empty row is dropped, exactly these five titles remain, in this order.
        assertEquals(listOf("Tonight on One", "On TV today", "Films", "Series", "My favourites"), page.discoveryViewModel.getDiscoveryRows().map { it.title })
        // The first row is a highlight row, which shows its title in highlight_title.
        assertEquals("Tonight on One", list.getChildAt(0).findViewById<TextView>(app.di2.R.id.highlight_title).text.toString())
        // Clicks the first Films tile. nextStartedActivity stays null until an activity is
        // started, so the next await waits for it.
        films.getChildAt(0).performClick()
        val started = await { shadowOf(home).nextStartedActivity }
        assertEquals(TvApiDetailsActivity::class.java.name, started.component?.className)
    }

    @Test
    fun menuEntryOpensItsPageAndBackReturns() {
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>("vod").performClick()
        // Waits for the VOD page's assets to load before its query and ids are checked.
        val page = await { currentPage(home)?.takeIf { it.assets.isNotEmpty() } }
        assertEquals("type=VOD,VOD_SERIES", page.query)
        // Films, series and episodes all appear; the comparison is by set, so order does not
        // matter.
        assertEquals(setOf("v1", "v2", "s1", "e1", "e2", "e3"), page.assets.map { it.id }.toSet())
        // Switching to mylist lands on its favourites list.
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>("mylist").performClick()
        await { currentPage(home)?.query == "list=favourites" }
    }

    /** A page opened from the bar closes the downloads or member list the bar opened; Back then leaves. */
    @Test
    fun barPageAfterTheDownloadsOrMembersShowsOnePageAndBackLeaves() {
        // Enabling members first makes the members entry exist for the third path.
        graph.areMembersEnabledUseCase.update(true)
        val members = TVApiMainActivity.TAG_MEMBERS
        // Each path ends on a different entry and runs in a fresh home. For example, the first
        // path ends on home, so only the fragment tagged home may be visible.
        for (path in listOf(listOf("download", "home", "vod", "download", "home"), listOf("download", "settings"), listOf(members, "download", members, "guide"))) {
            val home = openHome()
            await { home.showsMembers }
            for (tag in path) {
                home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(tag).performClick()
                // Idling after each click commits the fragment transaction before the next click.
                shadowOf(Looper.getMainLooper()).idle()
            }
            // Exactly one top-level fragment is visible, and its tag is the last entry clicked.
            assertEquals(listOf(path.last()), home.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag })
            // A single Back must then finish the activity.
            home.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(home.isFinishing)
        }
    }

    @Test
    fun settingsPageRowsShowAboutAndOpenParentalGuidanceAndDownloadSettings() {
        servers.data.settings.addProperty("parentalControlEnabled", true) // else the screen closes itself
        // Stores this device's entry so the About dialog has a device name to show.
        graph.appPreferences.setThisDeviceEntry(DeviceEntry(id = "device-home", name = "Living room TV"))
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(SettingsFragment.PAGE_ID).performClick()
        val settings = home.supportFragmentManager.findFragmentByTag(SettingsFragment.PAGE_ID) as SettingsFragment
        settings.requireView().findViewWithTag<View>(SettingsFragment.TAG_ABOUT).performClick()
        // Reads the message of the most recent alert dialog, which is the one opened by About.
        val about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message
        // The message must name the device and include the flavor's editor content.
        assertTrue(about.contains("Living room TV") && about.contains(graph.flavorConstants.getEditorContent()))
        settings.requireView().findViewWithTag<View>(SettingsFragment.TAG_PARENTAL).performClick()
        // isResumed is null until a ParentalGuidanceFragment fills the container, so await keeps
        // polling.
        await { (home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? ParentalGuidanceFragment)?.isResumed }
        // Pops back to settings so the downloads row can be clicked next.
        home.supportFragmentManager.popBackStackImmediate()
        settings.requireView().findViewWithTag<View>(SettingsFragment.TAG_DOWNLOADS).performClick()
        await { (home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? DownloadSettingsFragment)?.isResumed }
    }

    @Test
    fun guideListsTheChannelsInBouquetOrderWithTheProgrammeOnAir() {
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        // The guide is reached through the bar, like the other pages.
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(TvGuideFragment.PAGE_ID).performClick()
        val guide = home.supportFragmentManager.findFragmentByTag(TvGuideFragment.PAGE_ID) as TvGuideFragment
        val list = guide.requireView() as RecyclerView
        await { graph.epgSync.liveTv.value } // the home screen started the live-TV sync
        // Each channel row shows, at the top of its programmes, the title of the one on air.
        val shown = await {
            // Measuring and laying out at 1920x4000 on every round creates the rows and their view
            // holders without a real window, and picks up data that arrived since the last round.
            list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1920, 4000)
            (0 until list.childCount).map { list.getChildAt(it) as SlotMachineGuideProgramsItemView }.map { row ->
                val programmes = row.getChildAt(1) as RecyclerView
                // The adapter position of the programme on air is found from the current TV API
                // time.
                val onAir = row.adapter.indexOfTime(currentTvApiTime)
                // Each entry pairs the channel id with the title shown at the on-air position, or
                // null until that holder exists.
                row.channel?.id to programmes.findViewHolderForAdapterPosition(onAir)?.itemView?.findViewById<TextView>(res.R.id.recyclerView)?.text?.toString()
            }.takeIf { it.size == 3 && it.all { (_, title) -> title != null } }
        }
        // Channels appear in bouquet order: ch1, ch2, ch3.
        assertEquals(listOf("ch1", "ch2", "ch3"), shown.map { it.first })
        shown.forEach { (id, title) ->
            val seed = servers.data.channels.first { it.get("id").asString == id }.getAsJsonArray("programmes")
            // The shown title must be one of that channel's seeded programme titles. The message
            // names the channel and title if it is not.
            assertTrue("$id: $title", seed.any { it.asJsonObject.get("title").asString == title })
        }
    }

    @Test
    fun filterOverlayNarrowsThePageAndBackRestoresIt() {
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>("vod").performClick()
        val page = await { currentPage(home)?.takeIf { it.assets.isNotEmpty() } }
        page.requireView().findViewWithTag<View>(PageFragment.TAG_FILTER_BUTTON).performClick()
        // The filter button makes the overlay visible on the same page view.
        val overlay = page.requireView().findViewWithTag<TvApiFilterView>("TvApiFilterView")
        assertEquals(View.VISIBLE, overlay.visibility)
        val items = overlay.findViewById<android.widget.LinearLayout>(app.di2.ResourceIds.itemsContainer)
        // The VOD overlay offers three entries; index 2 is the series filter.
        assertEquals(3, items.childCount)
        items.getChildAt(2).performClick() // the series filter
        val filtered = await { currentPage(home)?.takeIf { it.query == "type=VOD_SERIES" && it.assets.isNotEmpty() } }
        // Only the series s1 remains under type=VOD_SERIES.
        assertEquals(listOf("s1"), filtered.assets.map { it.id })
        // Back undoes the filter instead of leaving the page.
        home.onBackPressedDispatcher.onBackPressed()
        await { currentPage(home)?.query == "type=VOD,VOD_SERIES" }
    }

    @Test
    fun losingTheNetworkSwitchesToOfflineModeAndBack() {
        // Starting online makes sure the home opens in normal mode.
        setOnline(true)
        val controller = Robolectric.buildActivity(TVApiMainActivity::class.java).setup()
        val home = controller.get()
        await { home.menuPages.isNotEmpty() }
        // Two rounds show that the switch works again after a reconnect.
        repeat(2) {
            setOnline(false)
            // Both the activity's flag and the provisioning repository must report offline.
            await { home.isOffline && graph.provisionRepository.isOfflineMode() }
            // The status line shows a message while offline.
            assertFalse(home.findViewById<TextView>(R.id.homeStatus).text.isNullOrEmpty())
            setOnline(true)
            await { !home.isOffline && !graph.provisionRepository.isOfflineMode() }
            // After reconnecting, the container shows the fragment tagged home again.
            await { home.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.tag == "home" }
            Unit
        }
        // Lost and back while another screen covers home (its state saved), then home shown again.
        controller.pause().stop()
        // The home is stopped here, so the loss and return happen while it is not shown.
        setOnline(false)
        await { home.isOffline }
        setOnline(true)
        await { !home.isOffline }
        // Brings the home back to the front after both changes.
        controller.start().resume()
        // Back after the reconnects leaves home, as it does without them.
        home.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }

    /** A language picked on the settings page re-labels the home bar. */
    @Test
    fun languagePickedOnTheSettingsPageRelabelsTheBar() {
        // Starting from the splash screen means the home is built from the intent the splash
        // screen started, as on a real launch.
        val splash = Robolectric.buildActivity(app.norvator.tv.norvator.login.splash.SplashActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(TVApiMainActivity::class.java, await { shadowOf(splash).nextStartedActivity }).setup().get()
        await { home.menuPages.isNotEmpty() }
        // The entry is looked up again on each call, so the check always reads the bar as it is
        // now.
        val settingsEntry = { home.findViewById<View>(R.id.homeNavBar).findViewWithTag<TextView>(SettingsFragment.PAGE_ID) }
        // The label is English before any language is picked.
        assertEquals("Settings", settingsEntry().text.toString())
        settingsEntry().performClick()
        (home.supportFragmentManager.findFragmentByTag(SettingsFragment.PAGE_ID) as SettingsFragment)
            .requireView().findViewWithTag<View>(SettingsFragment.TAG_LANGUAGE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is the dialog fragment tagged language.
        val list = (home.supportFragmentManager.findFragmentByTag("language") as app.ui.language.LanguagePickerDialog).requireView()
            .findViewById<RecyclerView>(app.di2.ResourceIds.languageList)
        // Measuring and laying out at 800x800 creates the view holders that the click below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Deutsch
        // The bar must be re-labelled in German.
        await { settingsEntry().text.toString() == "Einstellungen" }
    }

    @Test
    fun deepLinkToAnAssetPlaysIt() {
        // A VIEW intent whose asset parameter is v2 starts the home.
        val home = openHome(Intent(Intent.ACTION_VIEW, Uri.parse("norvator://open?asset=v2")))
        val started = await { shadowOf(home).nextStartedActivity }
        // The player is started directly, not the details screen.
        assertEquals(PLAYER_ACTIVITY, started.component?.className)
        // The asset extra must be a ShortAsset whose id is v2.
        assertEquals("v2", (started.getSerializableExtra(EXTRA_ASSET) as app.norvator.tv.norvator.model.tvapi.ShortAsset).id)
    }

    @Test
    fun deepLinkToAnUnknownAssetShowsAnError() {
        // The id nope matches no asset on the servers.
        val home = openHome(Intent(Intent.ACTION_VIEW, Uri.parse("norvator://open?asset=nope")))
        // The error appears as text in the home's status line.
        await { home.findViewById<TextView>(R.id.homeStatus).text.isNotEmpty() }
        // No activity may be started.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    // Root check and the developer menu, each started by the home screen.
    @Test
    fun rootedDeviceIsRememberedAndRefusedWhenBlocking() {
        // A build tagged with test-keys makes the device look rooted.
        ShadowBuild.setTags("release-keys,test-keys")
        // Blocking rooted devices is switched on, so the home must refuse to run.
        graph.appPreferences.setShouldBlockRootedDevices(true)
        openHome()
        // Waits until the rooted state is stored and a dialog has appeared.
        await { graph.appPreferences.isDeviceRooted() && ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun menuKeyOpensTheDeveloperMenuOnlyWithTheDebugFlag() {
        val home = openHome()
        await { home.menuPages.isNotEmpty() }
        // Without the debug flag, the menu key is not handled.
        assertEquals(false, home.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        graph.appPreferences.setDebugFlag(true)
        // With the flag set, the key is handled and opens a dialog.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        assertNotNull(ShadowAlertDialog.getLatestDialog())
        // The TV API debug switch's re-login ends in the home's refresh of the page shown.
        home.refreshContent()
        // The refresh must leave the home with its menu pages.
        await { home.menuPages.isNotEmpty() }
    }

    // The provisioning asks for consent, so the home opens the consent screen; the choice is stored.
    @Test
    fun homeOpensConsentWhenTheServerAsksAndTheChoiceIsStored() {
        // Turns on consent in the provisioning system properties that the home reads.
        servers.data.provision.getAsJsonObject("system").getAsJsonObject("properties").addProperty("consent.enabled", true)
        graph.baseUrlHelper.setBaseUrl(servers.baseUrl) // the provisioning server
        val home = openHome()
        // The home starts the consent activity by itself.
        val started = await { shadowOf(home).nextStartedActivity }
        assertEquals(GdprConfigureActivity::class.java.name, started.component?.className)
        // The consent activity is built from the intent the home started.
        val gdpr = Robolectric.buildActivity(GdprConfigureActivity::class.java, started).setup().get()
        // The labels are clicked in order: the QoS consent, allow, back to the list, and save.
        for (text in listOf(R.string.gdpr_consent_qos, R.string.gdpr_consent_allow, R.string.gdpr_back_to_list, R.string.gdpr_save)) {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling before each lookup lets the previous click's screen appear. The last view
            // with the label's text is the one clicked.
            ArrayList<View>().also { gdpr.window.decorView.findViewsWithText(it, gdpr.getString(text), View.FIND_VIEWS_WITH_TEXT) }.last().performClick()
        }
        // Saving closes the consent screen.
        assertTrue(gdpr.isFinishing)
        // The QoS choice is stored in the gdpr_consents preferences.
        assertTrue(gdpr.getSharedPreferences("gdpr_consents", Context.MODE_PRIVATE).getBoolean("qos", false))
        // After the choice is stored, the consent check is switched off.
        assertFalse(graph.stateFlags.isConsentCheckEnabled())
    }

    /**
     * The controller goes into homes before setup, so stop also reaches a home whose setup failed.
     * A null intent starts the home without extras.
     */
    private fun openHome(intent: Intent? = null): TVApiMainActivity =
        Robolectric.buildActivity(TVApiMainActivity::class.java, intent).also { homes += it }.setup().get()

    /**
     * Finds the page the same way as in the pages tests: the last visible PageFragment with a
     * view, or null while none qualifies.
     */
    private fun currentPage(home: TVApiMainActivity): PageFragment? {
        val container = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) ?: return null
        val pages = container.childFragmentManager.fragments.filterIsInstance<PageFragment>()
        return pages.lastOrNull { it.isVisible && it.view != null }
    }

    /**
     * Switches the Robolectric connectivity state and then announces it with the connectivity
     * broadcast.
     */
    private fun setOnline(online: Boolean) {
        val context = RuntimeEnvironment.getApplication()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only the default network's active flag changes when going offline; the capabilities set
        // earlier are left in place.
        shadowOf(cm).setDefaultNetworkActive(online)
        if (online) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        }
        // CONNECTIVITY_ACTION is deprecated, so the warning is suppressed for this broadcast.
        @Suppress("DEPRECATION")
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Runs the main looper until [value] gives non-null/true (requests go to the stand-in meanwhile). */
    private fun <T : Any> await(value: () -> T?): T {
        // At most 600 rounds, each sleeping 10 ms after a failed check, so the wait lasts at least
        // about 6 s before failing.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any non-null value ends the wait, except Boolean false, which counts as not met.
            value()?.let { if (it != false) return it }
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }
}

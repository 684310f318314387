/*
 * Plays assets through PlayerActivity on Robolectric against stub servers that serve the TV API,
 * the streams and a cast receiver. Before each test, fresh servers are started and the app's TV
 * API endpoint is pointed at them. A session token from the servers' challenge endpoint is stored,
 * and the device is reported as online. Tests then edit servers.data to shape responses and open
 * players the way the app does, by calling startPlayback and building the intent it started. await
 * drives the main looper until a condition holds, and some ExoPlayer callbacks are called directly
 * on PlayerController2 to report playback events.
 */
package app.norvator.tv.norvator.player.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.player.PlayerController2
import app.player.di.OnlinePlayerViewModel
import app.prefs.audioTracksPerMember
import app.prefs.getCurrentMemberId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import org.robolectric.annotation.Config
import stubs.server.CastReceiver
import stubs.server.ShadowConnectedCastContext
import stubs.server.ShadowPlayServicesPresent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServers
import navigation.openAsset
import ui.startPlayback

/** The app's play navigation opens the player, which plays the stream the play request returns. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * Replaced before each test and closed after it; several tests edit servers.data before
     * opening the player.
     */
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = StubServers.start()
        // The app's own TV API calls go to this server. signIn below talks to the same server
        // directly with its own HTTP client.
        graph.sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
        // The token signIn returns is stored so the player's requests are made as a signed-in
        // account.
        graph.appPreferences.setSessionToken(signIn())
        online()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun playsTheStreamOfThePlayRequest() {
        val player = open("v1")
        // The media item is set only after the play request has answered, so its presence marks
        // the stream as loaded.
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        // The play request must be a POST to the asset's play path.
        assertTrue(servers.requests.any { it.method == "POST" && it.path.endsWith("/assets/v1/play") })
        // The address comes from the play response. For v1 the servers answer with baseUrl plus
        // media/v1/index.m3u8.
        val uri = player.playerController.player.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals(servers.baseUrl + "media/v1/index.m3u8", uri)
    }

    @Test
    fun unknownAssetShowsNotFound() {
        val player = open("nope")
        await("error") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Error }
        val error = player.playerViewModel.state.value as OnlinePlayerViewModel.State.Error
        // Message key and error code are compared as one pair, so a mismatch reports both values.
        assertEquals(OnlinePlayerViewModel.KEY_NOT_FOUND to "404", error.messageKey to error.errorCode)
        // An unknown asset must leave the player without any media item.
        assertEquals(null, player.playerController.player.currentMediaItem)
    }

    /** A restarted programme may not be fast-forwarded past what was watched; the seek says why. */
    @Test
    fun restartedProgrammeRefusesFastForward() {
        val player = open("v1", restart = true)
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        // Seeks to 90 s in a restarted programme whose position is 0. The seek is refused, so the
        // position stays at 0 and the OSD carries the key and code asserted below.
        player.playerController.seekTo(90_000)
        val osd = player.playerController.observeOsd().value!!
        assertEquals("sg.ui.player.seek.channel" to "936", osd.translatedErrorText to osd.errorCode)
        assertEquals(0L, player.playerController.player.currentPosition)
    }

    /** The play response's intervals stop a fast-forward at the commercial that follows. */
    @Test
    fun fastForwardStopsAtTheNextCommercial() {
        val player = open("e3")
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        // Seeking from 0 to 150 s crosses a commercial in e3's play intervals. The player stops at
        // 60 s instead and the OSD carries the commercial key and its code.
        player.playerController.seekTo(150_000)
        val osd = player.playerController.observeOsd().value!!
        assertEquals("sg.ui.player.seek.commercial" to "937", osd.translatedErrorText to osd.errorCode)
        assertEquals(60_000L, player.playerController.player.currentPosition)
    }

    /** The stream server refuses the stream: the player's error becomes its message on screen. */
    @Test
    fun refusedStreamShowsTheStreamError() {
        val player = open("v1")
        // Waits for any non-blank error text first, then checks which key and code it is.
        await("player error") { player.playerController.observeOsd().value?.translatedErrorText?.isNotBlank() == true }
        val osd = player.playerController.observeOsd().value!!
        assertEquals("sg.ui.error.player.forbidden" to "803", osd.translatedErrorText to osd.errorCode)
        assertEquals(android.view.View.VISIBLE, player.findViewById<android.view.View>(app.norvator.tv.norvator.R.id.player_message).visibility)
    }

    /** With guidance at 12 a film rated 16 asks for the PIN: a wrong one is refused, the right one plays. */
    @Test
    fun ratedFilmPlaysOnlyWithTheRightPin() {
        // Parental control on with guidance age 12, and v1 rated 16, so playing v1 must ask for
        // the PIN.
        servers.data.settings.apply { addProperty("parentalControlEnabled", true); addProperty("parentalGuidanceAge", 12) }
        servers.data.vods.getValue("v1").addProperty("age", 16)
        val app = RuntimeEnvironment.getApplication()
        app.startPlayback(asset("v1"), autoPlay = true)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // A local function, so each call reads the view model's current state rather than a copy.
        fun state() = player.playerViewModel.state.value
        // Sets the PIN on the dialog's PinView and presses its positive button, as a user
        // confirming the entry would.
        fun enter(pin: String) = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().run {
            (shadowOf(this).view as app.norvator.tv.norvator.vod.PinView).pin = pin
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        await("PIN asked") { state() is OnlinePlayerViewModel.State.PinRequired }
        enter("0000")
        await("wrong PIN refused") { (state() as? OnlinePlayerViewModel.State.PinRequired)?.wrongPin == true }
        // A refused PIN must never reach v1's play request.
        assertTrue(servers.requests.none { it.path.endsWith("/assets/v1/play") })
        enter("1234")
        await("playing") { state() is OnlinePlayerViewModel.State.Playing }
    }

    /** A rated film refused at the device limit plays with the PIN already entered once a device is removed. */
    @Test
    fun ratedFilmAtTheDeviceLimitPlaysWithTheEnteredPin() {
        servers.data.settings.apply { addProperty("parentalControlEnabled", true); addProperty("parentalGuidanceAge", 12) }
        servers.data.vods.getValue("v1").addProperty("age", 16)
        // Two extra devices are added to the account, so the play after the right PIN is refused
        // at the device limit; they are added while holding servers.data's lock.
        synchronized(servers.data) {
            servers.data.devices += JsonParser.parseString("""{"id": "dev-a", "name": "Kitchen", "lastUsed": 1700000500000}""").asJsonObject
            servers.data.devices += JsonParser.parseString("""{"id": "dev-b", "name": "Bedroom", "lastUsed": 1700000900000}""").asJsonObject
        }
        val app = RuntimeEnvironment.getApplication()
        app.startPlayback(asset("v1"), autoPlay = true)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun state() = player.playerViewModel.state.value
        await("PIN asked") { state() is OnlinePlayerViewModel.State.PinRequired }
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().run {
            (shadowOf(this).view as app.norvator.tv.norvator.vod.PinView).pin = "1234"
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The refusal shows a device list, and the test waits until its adapter holds 4 entries
        // before picking one.
        await("device list") { (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).listView?.adapter?.count == 4 }
        // Clicking item 1 removes a device. Playback must then go on without the PIN dialog
        // showing again.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        await("playing") { state() is OnlinePlayerViewModel.State.Playing }
    }

    /** Channel up on a live channel plays the next channel of the bouquet. */
    @Test
    fun channelUpPlaysTheNextChannel() {
        val app = RuntimeEnvironment.getApplication()
        app.startPlayback(ShortChannel(id = "ch1", title = "One"), autoPlay = true)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        await("ch1 playing") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
        // onKeyDown is called directly with a CHANNEL_UP down event.
        player.onKeyDown(android.view.KeyEvent.KEYCODE_CHANNEL_UP, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CHANNEL_UP))
        await("ch2 requested") { servers.requests.any { it.method == "POST" && it.path.endsWith("/assets/ch2/play") } }
        // Both the current asset and the state are checked, so a Playing state left over from ch1
        // does not satisfy the wait.
        await("ch2 playing") { player.playerViewModel.currentAsset()?.id == "ch2" && player.playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
    }

    /** The player's toolbar shows what is playing, and its back button closes the player. */
    @Test
    fun toolbarShowsTheAssetAndBackCloses() {
        val player = open("v1")
        await("playing") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
        // open passes the id as the title, so the toolbar title for v1 is "v1".
        assertEquals("v1", player.findViewById<android.widget.TextView>(app.norvator.tv.norvator.R.id.toolbarTitle).text.toString())
        player.findViewById<android.view.View>(app.norvator.tv.norvator.R.id.backIcon).performClick()
        assertTrue(player.isFinishing)
    }

    /** A blackout of the channel covering now stops the picture and says why. */
    @Test
    fun blackoutOfTheChannelStopsThePicture() {
        // Minutes since UTC midnight; the blackout's start and end below use the same unit.
        val minute = java.time.LocalTime.now(java.time.ZoneOffset.UTC).toSecondOfDay() / 60
        // The window runs from one minute before now to ten minutes after, so it covers the moment
        // playback starts.
        val blackout = com.google.gson.JsonObject().apply { addProperty("start", minute - 1); addProperty("end", minute + 10) }
        servers.data.channels.first { it.get("id").asString == "ch1" }.add("blackouts", com.google.gson.JsonArray().apply { add(blackout) })
        val ctx = RuntimeEnvironment.getApplication()
        ctx.startPlayback(ShortChannel(id = "ch1", title = "One"), autoPlay = true)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(ctx).nextStartedActivity).setup().get()
        val message = player.findViewById<android.widget.TextView>(app.norvator.tv.norvator.R.id.player_message)
        await("blackout shown") { message.visibility == android.view.View.VISIBLE && message.text == player.translator.translate(PlayerActivity.KEY_BLACKOUT) }
        // The player fetches the channel's blackouts with a GET to its blackouts path.
        assertTrue(servers.requests.any { it.method == "GET" && it.path.endsWith("/assets/ch1/blackouts") })
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        // A media item is loaded but playWhenReady is false, so the blackout holds the stream
        // without playing it.
        assertFalse(player.playerController.player.playWhenReady) // stopped though still buffering
    }

    /** Closing the player sends the resume point to the server; the next play of the film starts there. */
    @Test
    fun closingSendsTheResumePointOfferedNextTime() {
        val screen = start(ShortVod(id = "v1", title = "v1"))
        // Cast to PlayerController2 so its ExoPlayer listener methods can be called directly.
        val controller = screen.get().playerController as PlayerController2
        await("stream loaded") { controller.player.currentMediaItem != null }
        controller.onPlaybackStateChanged(Player.STATE_READY) // as ExoPlayer reports a started stream
        // Once playback reports ready, a first stop marker is sent; any non-GET request to a
        // stopmarkers path counts.
        await("first marker sent") { servers.requests.any { it.method != "GET" && it.path.contains("/stopmarkers") } }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11)) // one save tick
        // The seek to 90 s happens after the periodic save, so only the marker sent at close can
        // carry 90000.
        controller.seekTo(90_000)
        // Pausing, stopping and destroying the activity sends the final marker, which the server
        // stores as v1's position.
        screen.pause().stop().destroy()
        await("marker at close") { servers.data.stopMarkers["v1"]?.get("position")?.asLong == 90_000L }
        val next = open("v1")
        await("stream loaded") { next.playerController.player.currentMediaItem != null }
        // The reopened player must start at the saved 90 s position.
        assertEquals(90_000L, next.playerController.player.currentPosition)
    }

    /** A stream that becomes ready after the user left the screen does not play in the background; it plays on return. */
    @Test
    fun streamReadyAfterLeavingPlaysOnlyOnReturn() {
        // The activity is paused and stopped right after setup, before the play request has
        // answered.
        val screen = start(ShortVod(id = "v1", title = "v1")).pause().stop()
        await("stream url") { screen.get().playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
        shadowOf(Looper.getMainLooper()).idle()
        // The state has reached Playing, but no media item is set while the screen is stopped.
        assertEquals(null, screen.get().playerController.player.currentMediaItem)
        // Restarting and resuming the screen is what lets the stream load.
        screen.restart().resume()
        await("stream loaded") { screen.get().playerController.player.currentMediaItem != null }
    }

    /** The stream's audio and subtitle tracks get their language names; the member's saved audio language is chosen. */
    @Test
    fun tracksGetNamesAndTheMembersSavedChoice() {
        // The member's saved language is stored as the three-letter code "deu", while the stream's
        // track says "de"; the test expects the two to match.
        graph.appPreferences.audioTracksPerMember = listOf(TrackPerMemberData(memberId = graph.appPreferences.getCurrentMemberId(), trackLanguage = "deu"))
        val player = open("v1")
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        // Builds a group holding a single format of the given MIME type and language, with the
        // language also used as the format id.
        fun group(mime: String, lang: String) = Tracks.Group(TrackGroup(Format.Builder().setId(lang).setSampleMimeType(mime).setLanguage(lang).build()),
            false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(false))
        val german = group(MimeTypes.AUDIO_AAC, "de")
        (player.playerController as PlayerController2).onTracksChanged(Tracks(listOf(group(MimeTypes.AUDIO_AAC, "en"), german, group(MimeTypes.TEXT_VTT, "fr"))))
        // Labels are the English names of the language codes, in track order.
        assertEquals(listOf("English", "German", "French"), player.playerController.getTrackLabels())
        // An override on the German group shows the member's saved choice was applied.
        assertTrue(player.playerController.player.trackSelectionParameters.overrides.containsKey(german.mediaTrackGroup))
        // The CAPTIONS key opens the tracks panel, which must then show "German".
        player.onKeyDown(KeyEvent.KEYCODE_CAPTIONS, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPTIONS))
        val panel = player.findViewById<View>(R.id.player_tracks)
        assertTrue(panel.isShown && ArrayList<View>().also { panel.findViewsWithText(it, "German", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty())
    }

    /** At the end of a film the player suggests the next assets of its list; a tap plays one. */
    @Test
    fun endOfFilmSuggestsTheNextAssetsAndPlaysOnTap() {
        // The playlist argument "type=VOD" gives the player a list to draw suggestions from after
        // v1.
        val player = start(ShortVod(id = "v1", title = "v1"), playlist = "type=VOD").get()
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        (player.playerController as PlayerController2).onPlaybackStateChanged(Player.STATE_ENDED) // as ExoPlayer reports the end
        val list = player.findViewById<RecyclerView>(R.id.suggestions)
        // Both the panel and its first bound row must exist before the row's text is read.
        await("suggestions shown") { player.findViewById<View>(R.id.player_suggestions).isShown && list.findViewHolderForAdapterPosition(0) != null }
        // The first suggestion is expected to show a running time of "100 min".
        await("v2's running time") { list.findViewHolderForAdapterPosition(0)!!.itemView.hasText("100 min") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Both the current asset and a POST to v2's play path must be seen.
        await("v2 playing") { player.playerViewModel.currentAsset()?.id == "v2" && servers.requests.any { it.method == "POST" && it.path.endsWith("/assets/v2/play") } }
    }

    /** At the end of an episode played from its series' section the player offers the next episode. */
    @Test
    fun endOfEpisodeOffersTheNextEpisode() {
        val app = RuntimeEnvironment.getApplication()
        // Opens the details screen of series s1, using the asset fetched through the TV API.
        val series = Robolectric.buildActivity(TvApiDetailsActivity::class.java, TvApiDetailsActivity.intent(app, DetailsItem(asset("s1")))).setup().get()
        val episodes = series.detailsContainer().findViewById<RecyclerView>(ResourceIds.sectionAssetsList)
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        // Measuring and laying out the list at 1000 by 1000 on each poll makes it bind rows, which
        // findViewHolderForAdapterPosition needs.
        await("season 1's episodes") { episodes.measure(size, size); episodes.layout(0, 0, 1000, 1000); episodes.findViewHolderForAdapterPosition(0) != null }
        episodes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val episode = Robolectric.buildActivity(TvApiDetailsActivity::class.java, shadowOf(series).nextStartedActivity).setup().get()
        // The main action, found by its tag, starts the episode's playback.
        episode.detailsContainer().rootView.findViewWithTag<View>(TvApiDetailsActivity.ID_MAIN).performClick()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(episode).nextStartedActivity).setup().get()
        await("stream loaded") { player.playerController.player.currentMediaItem != null }
        (player.playerController as PlayerController2).onPlaybackStateChanged(Player.STATE_ENDED)
        val list = player.findViewById<RecyclerView>(R.id.suggestions)
        await("next episode offered") { list.findViewHolderForAdapterPosition(0)?.itemView?.hasText("The Tower") == true }
        // Exactly one suggestion: the next episode.
        assertEquals(1, list.adapter!!.itemCount)
        // The next-episode request names the series playlist.
        assertTrue(servers.requests.any { it.path.contains("/assets/e1/next?playlist=series") })
    }

    /**
     * The toolbar shows the account's bookmark; its favourite and bookmark change the stand-in's
     * lists; a change the server refuses, or one the network fails, shows its message and leaves the
     * icon as it was.
     */
    @Test
    fun toolbarFavouriteAndBookmarkChangeTheLists() {
        // ch2 starts out bookmarked on the server, so the toolbar must show it bookmarked.
        servers.data.bookmarks += "ch2"
        val player = start(ShortChannel(id = "ch2", title = "Two")).get()
        await("playing") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
        assertTrue(player.playerViewModel.isBookmarked())
        // Menu items are clicked through the toolbar view's own listener, so no real menu has to
        // be shown.
        fun tap(id: Int) = player.toolbarView.onMenuItemClick(player.toolbarView.toolbar.menu.findItem(id))
        tap(R.id.menu_fav)
        tap(R.id.menu_bookmark)
        // One wait covers both taps: the server's lists and the view model must agree on favourite
        // added and bookmark removed.
        await("favourite, not bookmarked") { "ch2" in servers.data.favourites && "ch2" !in servers.data.bookmarks && player.playerViewModel.isFavourite() && !player.playerViewModel.isBookmarked() }
        // Removing the bookmark must not POST to bookmarks.
        assertTrue(servers.requests.none { it.method == "POST" && it.path.endsWith("/bookmarks") })
        servers.data.favourites -= "ch2" // taken off elsewhere
        // ch2 is no longer a favourite on the server, so this tap is refused, and isFavourite must
        // stay true.
        tap(R.id.menu_fav)
        val message = player.findViewById<android.widget.TextView>(R.id.player_message)
        await("refusal shown") { message.isShown && message.text == player.translator.translate("sg.ui.error.something.wrong") }
        assertTrue(player.playerViewModel.isFavourite())
        servers.close() // the server stopped: each change fails on the network
        for (id in listOf(R.id.menu_fav, R.id.menu_bookmark)) {
            val icon = player.toolbarView.toolbar.menu.findItem(id).icon
            // Cleared so the wait below sees this tap's message, not the previous one's.
            message.text = ""
            tap(id)
            await("network failure shown") { message.text.isNotBlank() && message.text == player.translator.translate("sg.ui.error.internet.connection") }
            // Same icon object after the failure: the icon was not swapped, and the screen stays
            // open.
            assertTrue(icon === player.toolbarView.toolbar.menu.findItem(id).icon && !player.isFinishing)
        }
    }

    /** The trailer of a film not rented plays its own stream, which its address serves, while the film itself stays refused. */
    @Test
    fun trailerOfAFilmNotRentedPlaysWhileTheFilmIsRefused() {
        // A bare AppCompatActivity hosts openAsset so the intent it starts can be read.
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        host.openAsset(asset("v2"), isLive = false)
        val details = Robolectric.buildActivity(TvApiDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val actions = details.detailsContainer().rootView.findViewWithTag<View>(DetailsActionView.ID_MORE).parent as DetailsActionView
        // clickAction returns the action's handler, which is invoked at once.
        actions.actions.single { it.id == TvApiDetailsActivity.ID_TRAILER }.clickAction()()
        val trailer = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        await("trailer loaded") { trailer.playerController.player.currentMediaItem != null }
        assertEquals(servers.baseUrl + "media/v2/trailer/index.m3u8", trailer.playerController.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The trailer playlist is fetched with the stored session token as a bearer header.
        val playlist = OkHttpClient().newCall(Request.Builder().url(servers.baseUrl + "media/v2/trailer/index.m3u8")
            .header("Authorization", "Bearer " + graph.appPreferences.getSessionToken()).build()).execute().use { it.body!!.string() }
        assertEquals(20, playlist.lines().count { it.startsWith("#EXTINF") }) // the trailer's two minutes
        val film = open("v2")
        // The film itself is refused with error code 403.
        await("film refused") { (film.playerViewModel.state.value as? OnlinePlayerViewModel.State.Error)?.errorCode == "403" }
    }

    /** Expert mode puts the other channels in place of the live strip; picking one plays it in the second player. */
    @Test
    fun expertModeShowsParallelStreamsAndPlaysOne() {
        // The developer menu's advanced player debug variant offers it.
        app.settings.createDialog(RuntimeEnvironment.getApplication(), graph.sharedPrefs).apply { show() }
            .findViewById<android.widget.CheckBox>(R.id.checkbox_advanced).isChecked = true
        // The finally block resets the debug variant so expert mode does not carry over into later
        // tests.
        try {
            val player = start(ShortChannel(id = "ch1", title = "One")).get()
            await("ch1 playing") { player.playerViewModel.state.value is OnlinePlayerViewModel.State.Playing }
            // With the advanced variant checked, the expert mode menu item is visible.
            assertTrue(player.toolbarView.toolbar.menu.findItem(R.id.menu_expert_mode).isVisible)
            val live = player.findViewById<View>(R.id.liveTvView)
            val streams = player.findViewById<RecyclerView>(R.id.expertModeView)
            await("live strip") { live.isShown }
            player.toolbarView.onMenuItemClick(player.toolbarView.toolbar.menu.findItem(R.id.menu_expert_mode))
            // Expert mode hides the live strip and shows the list of parallel streams, with a
            // first row bound.
            await("parallel streams") { streams.isShown && !live.isShown && streams.findViewHolderForAdapterPosition(0) != null }
            streams.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The second player is mediaPlayer, separate from the main player.
            await("second player loaded") { player.playerController.mediaPlayer?.currentMediaItem != null }
            assertTrue(servers.requests.any { it.method == "POST" && it.path.endsWith("/assets/ch2/play") })
            // Its own LoadControl: the stream is asked for (the stand-in refuses it), no playback-thread check fails.
            await("second player's stream answered") { player.playerController.mediaPlayer?.playerError != null }
            // A bad-HTTP-status error means the second player did send its stream request and got
            // an answer.
            assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, player.playerController.mediaPlayer!!.playerError!!.errorCode)
        } finally {
            app.debug.DebugViewAdapter.applyVariant(null)
        }
    }

    /** In an ad break of the session's stream the ad countdown shows and counts down the break. */
    @Test
    fun adBreakShowsTheCountingDownCountdown() {
        // One ad block at position 0 with ads of 20 s and 10 s, making a 30 s break.
        account.TelroFenManager.adSchedule = listOf(AdBlock("b1", 0, listOf(AdBlock.Ad("a1", 20_000), AdBlock.Ad("a2", 10_000))))
        try {
            val player = open("v1")
            val counter = player.findViewById<View>(R.id.player_ad_counter)
            val seconds = counter.findViewById<android.widget.TextView>(R.id.counter)
            // The countdown starts at 30, the break's total in seconds, and the toolbar title is
            // hidden meanwhile.
            await("ad countdown") { counter.isShown && seconds.text == "30" }
            assertEquals(View.INVISIBLE, player.findViewById<View>(R.id.toolbarTitle).visibility)
            player.playerController.player.seekTo(12_500) // as the stream plays on
            // At 12.5 s into the 30 s break, 17.5 s remain, and the counter shows 17.
            await("counted down") { seconds.text == "17" }
            player.playerController.player.seekTo(30_000) // the break is over
            // At 30 s the break is over, and the countdown must disappear.
            await("countdown gone") { !counter.isShown }
        } finally {
            // adSchedule is shared static state, so it is emptied for later tests.
            account.TelroFenManager.adSchedule = emptyList()
        }
    }

    /** With a receiver connected, a film played from its details page goes to the receiver and the screen follows it. */
    @Test
    @Config(shadows = [ShadowPlayServicesPresent::class, ShadowConnectedCastContext::class])
    fun filmFromDetailsIsCastAndTheScreenFollowsTheReceiver() {
        // A stored resume point of 90 s on a film of 5 400 000 ms (90 min); the cast load should
        // start there.
        servers.data.stopMarkers["v1"] = JsonObject().apply { addProperty("position", 90_000); addProperty("duration", 5_400_000) }
        graph.appPreferences.audioTracksPerMember = listOf(TrackPerMemberData(memberId = graph.appPreferences.getCurrentMemberId(), trackLanguage = "deu"))
        val app = RuntimeEnvironment.getApplication()
        val details = Robolectric.buildActivity(TvApiDetailsActivity::class.java, TvApiDetailsActivity.intent(app, DetailsItem(ShortVod(id = "v1", title = "v1")))).setup().get()
        details.detailsContainer().rootView.findViewWithTag<View>(TvApiDetailsActivity.ID_MAIN).performClick()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val receiver = CastReceiver.current!!
        val message = player.findViewById<android.widget.TextView>(R.id.player_message)
        // The message is the translated key formatted with the receiver's name, then the position
        // as mm:ss; for example, 90000 ms shows as "01:30".
        fun shows(key: String, time: String) = message.text == player.translator.translateFormatted(key, "Living room") + " " + time
        await("playing on the receiver at the resume point") { shows(PlayerActivity.KEY_CASTING, "01:30") }
        val load = receiver.received.single { it.startsWith("load") }
        // The load message sent to the receiver carries the member's preferred audio language.
        assertTrue(load.startsWith("load v1 ") && load.contains("\"preferredAudio\":\"deu\""))
        // While casting, the local player holds no media item.
        assertEquals(null, player.playerController.player.currentMediaItem) // nothing plays here
        player.toolbarView.onMenuItemClick(player.toolbarView.toolbar.menu.findItem(R.id.menu_cast))
        // The cast menu item opens the media-route controller dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is androidx.mediarouter.app.MediaRouteControllerDialog)
        fun key(code: Int) = player.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
        // DPAD_CENTER pauses and DPAD_RIGHT moves on 10 s, from 01:30 to 01:40, which is the "seek
        // 100000" expected below.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        await("paused and moved on") { shows(PlayerActivity.KEY_CAST_PAUSED, "01:40") }
        // The receiver reports its tracks, so the chromecast controller has track groups for the
        // panel.
        receiver.sendToApp("currentTracks", """[{"id": "1", "label": "English", "type": "AUDIO", "active": true}, {"id": "2", "label": "Deutsch", "type": "AUDIO"}]""")
        await("receiver's tracks") { graph.chromecastController.getTrackGroups().isNotEmpty() }
        key(KeyEvent.KEYCODE_CAPTIONS)
        // Exactly one view in the tracks panel shows "Deutsch", and clicking it sends "tracks 2".
        ArrayList<View>().also { player.findViewById<View>(R.id.player_tracks).findViewsWithText(it, "Deutsch", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        // Only play, pause, seek and tracks messages are compared, in the order the receiver got
        // them.
        assertEquals(listOf("pause", "seek 100000", "tracks 2"), receiver.received.filter { it.split(" ")[0] in setOf("play", "pause", "seek", "tracks") })
        // The receiver moves on to an episode; ending the session brings that episode here, where the receiver was.
        receiver.switchTo("e1", 20_000)
        await("the receiver's episode followed") { shows(PlayerActivity.KEY_CAST_PAUSED, "00:20") }
        // Ending the session with stopCasting true brings playback back to this device.
        graph.castContext!!.sessionManager.endCurrentSession(true)
        await("playing here again") { player.playerController.player.currentMediaItem != null }
        // The local player continues with e1 at 20 s, where the receiver was.
        assertEquals("e1" to 20_000L, player.playerViewModel.currentAsset()?.id to player.playerController.player.currentPosition)
    }

    /**
     * Fetches the asset through the transaction layer, blocking the caller; data!! requires the
     * fetch to succeed.
     */
    private fun asset(id: String) = kotlinx.coroutines.runBlocking { graph.transaction.getAsset(id) }.data!!

    /**
     * True when this view or any descendant shows the text, by findViewsWithText's text match.
     */
    private fun View.hasText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /** Opens the player the way the app's play navigation does. */
    private fun start(asset: ShortAsset, playlist: String? = null) = RuntimeEnvironment.getApplication().let { app ->
        app.startPlayback(asset, autoPlay = true, playlist = playlist)
        // Returns the activity controller, not the activity, so tests can drive lifecycle steps
        // such as pause and destroy.
        Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * Opens a VOD by id alone, with the id also used as the title, and returns the set-up
     * activity.
     */
    private fun open(assetId: String, restart: Boolean = false): PlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        app.startPlayback(ShortVod(id = assetId, title = assetId), autoPlay = true, isRestart = restart)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
    }

    /** A session of the stand-in's account (password, then pair hash), as a login leaves it. */
    private fun signIn(): String {
        val http = OkHttpClient()
        fun get(query: String) = http.newCall(Request.Builder().url(servers.baseUrl + "challenge?" + query).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // The password step answers with a hash, and the hash step answers with the session token.
        val hash = get("login=anna@example.org&password=secret1").get("hash").asString
        return get("hash=$hash").get("sessionToken").asString
    }

    /** The device is on Wi-Fi with internet (Robolectric's network has no capabilities). */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Sets the active network's capabilities to internet over Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /**
     * Polls for up to 20 s. Each round advances the main looper by 10 ms, checks the condition,
     * then sleeps 10 ms so background threads can progress.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        // Fails with the name of the awaited condition once the deadline passes.
        throw AssertionError("timed out waiting for $what")
    }
}

/*
 * Walks through renting on the details activity against stub servers. rentWithPin fetches asset
 * v2, builds TvApiDetailsActivity with its deals, presses the main action and steps the RentDialog
 * through deal choice, PIN and rent, each with nextButton. The right PIN must lead to a POST to
 * the rent endpoint, a stored rental and, on watch now, a player start for v2. A wrong PIN must
 * show the translated incorrect-PIN text and store nothing, and OK closes the dialog without
 * starting any activity. The activity and dialog fields are set by rentWithPin and are read only
 * after it.
 */
package app.rent

import android.view.View
import android.widget.TextView
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.vod.PinView
import kotlinx.coroutines.runBlocking
import login.awaitUntil
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers
import ui.EXTRA_ASSET
import ui.PLAYER_ACTIVITY

/** Renting a film from its details page: deal, PIN, the TV API's rent, then watch now. */
@RunWith(RobolectricTestRunner::class)
class RentDialogTest {
    private lateinit var servers: StubServers
    private lateinit var activity: TvApiDetailsActivity
    private lateinit var dialog: RentDialog

    @Before
    fun start() {
        servers = startSignedInStubs("tok-rent", "dev-rent")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun rightPinRentsAndWatchNowPlays() {
        rentWithPin("1234")
        // The test treats actionButton becoming visible as the sign that the rent was confirmed.
        awaitUntil("rent confirmed") { dialog.findViewById<View>(ResourceIds.actionButton)!!.visibility == View.VISIBLE }
        assertTrue(servers.requests.any { it.method == "POST" && it.path.endsWith("/assets/v2/rent") })
        assertTrue("v2" in servers.data.rentals)
        dialog.findViewById<View>(ResourceIds.nextButton)!!.performClick() // watch now
        // peek leaves the recorded intent in place, so the next line can still take it.
        awaitUntil("player started") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PLAYER_ACTIVITY, intent.component?.className)
        assertEquals("v2", (intent.getSerializableExtra(EXTRA_ASSET) as ShortAsset).id)
    }

    @Test
    fun wrongPinIsRefused() {
        rentWithPin("9999")
        // The expected refusal is translated from the same key the activity uses, so it matches
        // whichever translations are loaded.
        val refused = ExApplication.appComponent().translator.translateFormatted(TvApiDetailsActivity.KEY_PIN_INCORRECT)
        awaitUntil("refusal") { dialog.findViewById<TextView>(ResourceIds.rentSubtitle)!!.text.toString() == refused }
        assertTrue(servers.data.rentals.isEmpty())
        dialog.findViewById<View>(ResourceIds.nextButton)!!.performClick() // OK
        awaitUntil("dialog closed") { !dialog.isShowing }
        // Null means the OK press started no activity at all, so no player was started either.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Opens the server's rentable film v2 as navigation.openAsset does, presses rent, keeps the first deal and sends [pin]. */
    private fun rentWithPin(pin: String) {
        // Loads v2 through the app's own transaction, so the film carries the deals that the
        // details intent is built with.
        val film = runBlocking { ExApplication.appComponent().transaction.getAsset("v2") }.data!!
        val intent = TvApiDetailsActivity.intent(RuntimeEnvironment.getApplication(), DetailsItem(film, deals = film.deals))
        activity = Robolectric.buildActivity(TvApiDetailsActivity::class.java, intent).setup().get()
        activity.detailsContainer().rootView.findViewWithTag<View>(TvApiDetailsActivity.ID_MAIN).performClick()
        // getLatestDialog returns the most recently created dialog. Waiting for a RentDialog
        // ignores any other dialog created earlier.
        awaitUntil("rent dialog") { ShadowDialog.getLatestDialog() is RentDialog }
        dialog = ShadowDialog.getLatestDialog() as RentDialog
        dialog.findViewById<View>(ResourceIds.nextButton)!!.performClick() // deal chosen
        // Sets the PIN on the PinView directly instead of typing keys.
        dialog.findViewById<PinView>(ResourceIds.pinView)!!.pin = pin
        dialog.findViewById<View>(ResourceIds.nextButton)!!.performClick() // rent
    }
}

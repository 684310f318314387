/*
 * Starts LoginActivity, taps the QR button and checks that it asks QRScanningActivity for a
 * result. No scan takes place: the test hands results back through receiveResult, with a code
 * under EXTRA_QR_CODE. The first code is rejected by the servers and must show an error. The
 * second logs in, which shows as a start of TVApiMainActivity and a valid session in preferences.
 */
package di.login

import android.app.Activity
import android.content.Intent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import login.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The code the QR scanner hands back signs the landing in (the camera itself is a device). */
@RunWith(RobolectricTestRunner::class)
class QrLoginTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = login.startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun scannedCodeLogsInAndOpensHome() {
        val landing = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        landing.findViewById<android.view.View>(R.id.login_qr).performClick()
        // The returned record carries the launch intent and request code, which receiveResult
        // needs to route the answer back to the landing.
        val scan = shadowOf(landing).nextStartedActivityForResult
        assertEquals(QRScanningActivity::class.java.name, scan.intent.component?.className)

        // A wrong code leaves the landing with the error; the account's code logs in.
        shadowOf(landing).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(QRScanningActivity.EXTRA_QR_CODE, "0000"))
        // The error view starts empty, so any text in it counts as the error being shown.
        awaitUntil("error") { landing.findViewById<android.widget.TextView>(R.id.login_error).text.isNotEmpty() }
        // A second click starts a new scan request, so the retry answers a fresh launch rather
        // than the one already consumed.
        landing.findViewById<android.view.View>(R.id.login_qr).performClick()
        val rescan = shadowOf(landing).nextStartedActivityForResult
        shadowOf(landing).receiveResult(rescan.intent, Activity.RESULT_OK, Intent().putExtra(QRScanningActivity.EXTRA_QR_CODE, "4711"))
        // Each poll pops one started intent, so intents started before the home screen are passed
        // over until its class name matches.
        awaitUntil("home") { shadowOf(landing).nextStartedActivity?.component?.className == TVApiMainActivity::class.java.name }
        assertTrue(graph.appPreferences.isSessionValid())
    }
}

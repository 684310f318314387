/*
 * Drives the pairing-code login on Robolectric against login stub servers started fresh for each
 * test. The landing's sign-in click is recorded as an intent, and that intent is used to build a
 * real DigitLoginActivity. The test types codes there and checks the layout's error and the stored
 * session. The landing then receives the OK result, and a later splash start must open home.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.material.textfield.TextInputLayout
import login.awaitUntil
import login.startLoginStubs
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

/** The landing's sign-in opens the pairing-code screen; a wrong code shows the error, the right one stores the session. */
@RunWith(RobolectricTestRunner::class)
class DigitLoginActivityTest {
    /**
     * Set in start and closed in stop, so each test gets its own server and its own recorded
     * requests.
     */
    private lateinit var servers: StubServers
    /**
     * A getter rather than a stored value, so each read asks ExApplication for the component as it
     * is at that moment.
     */
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun pairingCodeLogsInAndTheNextStartOpensHome() {
        val landing = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        landing.findViewById<android.view.View>(R.id.login_sign_in).performClick()
        // Robolectric records the started intent instead of launching it. It is popped here and
        // reused below to build the pairing screen.
        val opened = shadowOf(landing).nextStartedActivityForResult
        assertEquals(DigitLoginActivity::class.java.name, opened.intent.component?.className)

        val digit = Robolectric.buildActivity(DigitLoginActivity::class.java, opened.intent).setup().get()
        val code = digit.findViewById<EditText>(ResourceIds.pairingCodeEditText)
        val layout = digit.findViewById<TextInputLayout>(ResourceIds.inputLayoutCode)
        // No button is pressed: typing the code alone must trigger the check, both here and for
        // the right code below.
        code.setText("0000")
        awaitUntil("error for a wrong code") { layout.error != null }
        // A refused code must leave no cached session behind.
        assertEquals(false, graph.appPreferences.hasCachedSession())

        code.setText("4711")
        // Finishing the activity is the sign that the right code was accepted; its result code and
        // the stored session are checked next.
        awaitUntil("login") { digit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(digit).resultCode)
        assertTrue(graph.appPreferences.isSessionValid())

        // The landing hears the result and opens home; so does the next start.
        shadowOf(landing).receiveResult(opened.intent, Activity.RESULT_OK, Intent())
        // Intents the landing started before (the pairing screen) are still queued: all are read, so
        // none is left for the splash below.
        awaitUntil("home from the landing") {
            // generateSequence keeps calling nextStartedActivity until it returns null, so each
            // poll drains the whole queue. any() then looks for the home activity among the
            // intents read.
            generateSequence { shadowOf(landing).nextStartedActivity }.toList().any { it.component?.className == TVApiMainActivity::class.java.name }
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // The intent is captured inside the condition, because reading nextStartedActivity removes
        // it from the queue.
        awaitUntil("splash") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(TVApiMainActivity::class.java.name, next!!.component?.className)
        // Confirms the pairing went through the challenge endpoint with a hash query parameter.
        assertTrue(servers.requests.any { it.path.startsWith("/challenge?") && "hash=" in it.path })
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/*
 * Walks the two-step SMS login: a number fragment, then a code fragment. Translations are loaded
 * first so the wrong-code dialog shows translated text. The number fragment's views are reached by
 * child index, and the code step is found by fragment type once its view exists. The server's
 * request log is used to count code requests and to read the body the resend posts.
 */
package app.norvator.tv.norvator.login.login_types.sms_code

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.di2.R
import app.norvator.tv.norvator.ExApplication
import app.smslogin.SmsLoginCodeFragment
import login.awaitUntil
import login.startLoginStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers

/** SMS login: the number gets a code from the stand-in, a wrong code is refused, Resend sends a new one, the code opens the session. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginActivityTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun smsCodeLogsIn() {
        // Loads the English translations before the screen starts, so the dialog text asserted
        // below is already resolved.
        runBlocking { graph.translationsUseCase.load("en") }
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get()
        // single() requires exactly one fragment at this point. The number field and send button
        // are taken as children 0 and 2 of its root view, so a change in the child order breaks
        // these casts.
        val first = sms.supportFragmentManager.fragments.single().requireView() as ViewGroup
        (first.getChildAt(0) as EditText).setText("+43 123 4567")
        (first.getChildAt(2) as Button).performClick()

        // The code fragment is added only after the number is sent, and its view must exist before
        // requireView and findViewById are used on it.
        awaitUntil("code step") { sms.supportFragmentManager.fragments.any { it is SmsLoginCodeFragment && it.view != null } }
        val code = sms.supportFragmentManager.fragments.first { it is SmsLoginCodeFragment }.requireView()
        // A wrong code: the dialog shows the stand-in's text for the key.
        code.findViewById<EditText>(R.id.sms_code).setText("111111")
        code.findViewById<Button>(R.id.sms_authenticate_button).performClick()
        // The dialog appears only after the server refuses the code, so the test waits until it is
        // showing.
        awaitUntil("wrong-code dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Wrong code", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Dismissed so the screen takes input again for the resend and the next code.
        ShadowDialog.getLatestDialog().dismiss()
        // Resend sends the number as the first send did.
        code.findViewById<TextView>(R.id.sms_resend_sent).performClick()
        // Two requests ending in sms/code: the first send and the resend.
        awaitUntil("resend") { servers.requests.count { it.path.endsWith("sms/code") } == 2 }
        // The body holds the number without its spaces: "+43 123 4567" is posted as "+431234567".
        assertEquals("""{"msisdn":"+431234567"}""", servers.requests.last { it.path.endsWith("sms/code") }.body)
        code.findViewById<EditText>(R.id.sms_code).setText("246813")
        code.findViewById<Button>(R.id.sms_authenticate_button).performClick()
        awaitUntil("login") { sms.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
        // Success here is checked through hasCachedSession after the activity finishes with
        // RESULT_OK.
        assertTrue(graph.appPreferences.hasCachedSession())
    }
}

/*
 * Checks the password login screen reached from the landing: the register link, a refused password
 * and an accepted one. The landing's provisioning must be in its view model before the password
 * button is clicked. The intent that click starts is built into a real PassLoginActivity. Each
 * attempt fills login and password and presses the login button. The test then waits either for
 * the password layout's error, or for the screen to finish with RESULT_OK and a valid session.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import android.app.Activity
import android.widget.EditText
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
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

/** Password login from the landing: a wrong password shows its error, the register link opens the web page, the right one logs in. */
@RunWith(RobolectricTestRunner::class)
class PassLoginActivityTest {
    /**
     * Started fresh before each test and closed after it, so server state does not leak between
     * tests.
     */
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneLogsIn() {
        val landing = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Waits until the landing's model holds the authentication functions, so the password
        // button is clicked on a landing that has finished provisioning.
        awaitUntil("provision") { landing.viewModel.model.value.authenticationFunctions != null }
        landing.findViewById<android.view.View>(R.id.login_password).performClick()
        val intent = shadowOf(landing).nextStartedActivityForResult.intent
        val pass = Robolectric.buildActivity(PassLoginActivity::class.java, intent).setup().get()

        pass.findViewById<android.view.View>(ResourceIds.createAccountButton).performClick()
        val web = shadowOf(pass).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, web.component?.className)
        // The address is searched for among all extras, so the test does not depend on the extra's
        // key. It must equal the server's base URL plus web/register.
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == servers.baseUrl + "web/register" })

        pass.findViewById<EditText>(ResourceIds.loginEditText).setText("anna@example.org")
        pass.findViewById<EditText>(ResourceIds.passwordEditText).setText("wrong")
        pass.findViewById<android.view.View>(ResourceIds.loginButton).performClick()
        val layout = pass.findViewById<TextInputLayout>(ResourceIds.passwordInputLayout)
        // The error appears only after the server has answered, so it is polled rather than read
        // at once.
        awaitUntil("wrong password error") { layout.error != null }

        // Only the password is replaced; the login typed before is kept for the second attempt.
        pass.findViewById<EditText>(ResourceIds.passwordEditText).setText("secret1")
        pass.findViewById<android.view.View>(ResourceIds.loginButton).performClick()
        awaitUntil("login") { pass.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pass).resultCode)
        // isSessionValid, not only a cached session, is required after a password login.
        assertTrue(graph.appPreferences.isSessionValid())
    }
}

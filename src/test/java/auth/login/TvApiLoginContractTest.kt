/*
 * Runs login-for-result end to end. TvApiLoginContract builds the launch intent,
 * TvApiLoginActivity is started with it against the servers from startLoginStubs, and the test
 * waits until the activity finishes. The result code is then passed back through parseResult. The
 * preferences are checked for a valid session and a cleared SSO token.
 */
package auth.login

import android.app.Activity
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import login.awaitUntil
import login.startLoginStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** Login for a result: a saved SSO token is used once and the caller gets true. */
@RunWith(RobolectricTestRunner::class)
class TvApiLoginContractTest {
    private lateinit var servers: StubServers
    /**
     * The getter looks up the application's component again on every access, so it is never
     * captured from an earlier test.
     */
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun savedSsoTokenLogsInForTheCaller() {
        // The token is stored before the activity is built, so the login started by setup() can
        // find it.
        graph.appPreferences.setSsoToken("4711")
        val contract = TvApiLoginContract()
        val intent = contract.createIntent(graph.application, TvApiLoginContract.TvApiLoginData(AuthenticationFunction.Login))
        val activity = Robolectric.buildActivity(TvApiLoginActivity::class.java, intent).setup().get()
        awaitUntil("login") { activity.isFinishing }
        val code = shadowOf(activity).resultCode
        // parseResult gets null data here, so the true result rests on the result code alone.
        assertEquals(true, contract.parseResult(code, null))
        assertTrue(graph.appPreferences.isSessionValid())
        assertNull(graph.appPreferences.getSsoToken())
        assertEquals(Activity.RESULT_OK, code)
    }
}

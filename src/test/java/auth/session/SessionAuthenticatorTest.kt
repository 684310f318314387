/*
 * Starts the login servers and stores a location country, then opens LoginActivity and waits for
 * it to launch the main screen with no user input. The server's request log, with query strings
 * stripped, must include the nonce, token and challenge paths. A second test calls getRegion
 * directly inside runBlocking. It expects an ErrorResult for a country the provision does not
 * cover.
 */
package auth.session

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import kotlinx.coroutines.runBlocking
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

/** On a partner's network (Austria in the stand-in's provision) the landing signs in by itself. */
@RunWith(RobolectricTestRunner::class)
class SessionAuthenticatorTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun onnetPartnerTokenSignsInFromTheLanding() {
        graph.appPreferences.setLocationCountry("AT")
        val landing = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so the also block keeps it in next; a
        // second read would give null.
        awaitUntil("home") { shadowOf(landing).nextStartedActivity?.also { next = it } != null }
        assertEquals(TVApiMainActivity::class.java.name, next!!.component?.className)
        assertTrue(graph.appPreferences.isSessionValid())
        // nonce, partner token (with the nonce), then the token for a pair hash and the hash for a session
        assertTrue(servers.requests.map { it.path.substringBefore('?') }.containsAll(listOf("/onnet/nonce", "/onnet/token", "/challenge")))
    }

    @Test
    fun aCountryWithoutPartnersHasNoRegion() = runBlocking {
        // The call reports the missing region as an ErrorResult value rather than by throwing.
        assertTrue(graph.sessionAuthenticator.getRegion("FR") is ErrorResult)
    }
}

/*
 * Runs the app graph's account manager against stub servers that are started before each test and
 * closed after it. The tests check that the account links depend on whether the provision's first
 * authenticator lists an account function.
 */
package account2

import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.runBlocking
import login.startLoginStubs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

/** The account links follow the provision's authenticator, read from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountManagerTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun linksAreHiddenWhileTheProvisionSignsInThroughAnAccount() = runBlocking {
        // With the provision as seeded, the account is authenticated, so both links below come
        // back null.
        assertTrue(graph.accountManager.isAccountAuthenticated())
        assertNull(graph.accountManager.getMyAccount())
        assertNull(graph.accountManager.getUnsubscribe())
        // A request whose path contains provision must have reached the stubs, so the answer came
        // from the served provision.
        assertTrue(servers.requests.any { it.path.contains("provision") })
    }

    @Test
    fun linksAreOfferedWithoutAccountAuthentication() = runBlocking {
        // The served data is edited before the manager is first asked. Removing the account
        // function from the first authenticator turns account authentication off and brings the
        // links back.
        servers.data.provision.getAsJsonArray("authenticators")[0].asJsonObject.getAsJsonObject("functions").remove("account")
        assertFalse(graph.accountManager.isAccountAuthenticated())
        assertNotNull(graph.accountManager.getMyAccount())
    }
}

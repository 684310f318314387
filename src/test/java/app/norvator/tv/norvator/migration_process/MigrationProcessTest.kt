/*
 * Enables a rebrand in the provision data the stub servers return, then checks when pendingRebrand
 * reports it. It must not be reported before a session token exists, must be reported once after
 * one is set, and must not be reported again after markAnnounced. Finally startMigration must
 * return true and start an activity whose data is the address it was given.
 */
package app.norvator.tv.norvator.migration_process

import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.runBlocking
import login.startLoginStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The rebrand phase of the stand-in's provision is announced once to a signed-in user, who can move on. */
@RunWith(RobolectricTestRunner::class)
class MigrationProcessTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun rebrandIsAnnouncedOnceToASignedInUser() = runBlocking {
        // The provision JSON is edited in place under system.properties before anything asks for
        // it, so the first pendingRebrand already sees the rebrand keys.
        servers.data.provision.getAsJsonObject("system").getAsJsonObject("properties").apply {
            addProperty("rebrand.enabled", true)
            addProperty("rebrand.phase", "phase-1")
            addProperty("rebrand.delay", 0)
        }
        // Without a session token nothing is pending, even with the rebrand enabled.
        assertNull(graph.pendingRebrand()) // nobody signed in
        // Storing a session token is all that changes between the two pendingRebrand calls.
        graph.appPreferences.setSessionToken("migration-token")
        val rebrand = graph.pendingRebrand()!!
        assertEquals("phase-1", rebrand.phase)
        // Once marked, the same rebrand is no longer pending.
        graph.migrationProcess.markAnnounced(rebrand)
        assertNull(graph.pendingRebrand())

        val app = RuntimeEnvironment.getApplication()
        assertTrue(graph.migrationSetup.startMigration(app, null, "https://example.org/move"))
        // The address passed to startMigration comes back as the started intent's data string.
        assertEquals("https://example.org/move", shadowOf(app).nextStartedActivity.dataString)
    }
}

/*
 * Signs in at the stub servers, logs out through the use case, and then checks the local session
 * state, the logout event and the server's device list.
 */
package app.factory.session

import app.di2.logInAt
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

@RunWith(RobolectricTestRunner::class)
class LogOutUseCaseTest {

    /** Logging out ends the session on the device, announces it and removes the device from the account. */
    @Test
    fun logOutForgetsTheSession() = StubServers.start().use { servers ->
        val graph = ExApplication.appComponent()
        assertTrue(graph.logInAt(servers))
        // Looks up the server's session record for the stored token, so the device id can be
        // compared against the device list afterwards.
        val device = servers.data.sessions[graph.appPreferences.getSessionToken()]
        assertTrue(graph.sessionData.isLoggedIn)

        val userInitiated = runBlocking {
            // UNDISPATCHED starts collecting right away on this thread, so the event that logOut()
            // emits below is not missed. first() returns the emitted value, which is asserted as
            // user-initiated.
            val event = async(start = CoroutineStart.UNDISPATCHED) { graph.sessionData.logouts.first() }
            graph.logOutUseCase.logOut()
            event.await()
        }
        assertTrue(userInitiated)
        assertFalse(graph.sessionData.isLoggedIn)
        assertFalse(graph.logInUseCase.canResumeSession())
        assertTrue(servers.data.devices.none { it.get("id")?.asString == device })
    }
}

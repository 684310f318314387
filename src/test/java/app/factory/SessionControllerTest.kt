/*
 * Signs in at the stub servers, registers a profile change listener and waits until the servers
 * record a "profile" subscription. It then pushes a renamed profile and checks that the listener
 * receives it. Work that finishes on the main thread is driven by awaitMain, which idles the
 * Robolectric main looper between short sleeps.
 */
package app.factory

import android.os.Looper
import app.di2.logInAt
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

@RunWith(RobolectricTestRunner::class)
class SessionControllerTest {

    /** Once signed in the app follows the server's profile pushes and hands the new profile to its listeners. */
    @Test
    fun aProfilePushReachesTheListeners() = StubServers.start().use { servers ->
        val graph = ExApplication.appComponent()
        assertTrue(graph.logInAt(servers))
        var changed: DeviceProfile? = null
        graph.profileController.addProfileChangeListener(object : ProfileChangeListener<DeviceProfile> {
            override fun onProfileChanged(data: DeviceProfile) { changed = data }
        })
        // Waiting for the subscription first means the push below is sent only once the app is
        // listening for it.
        awaitMain { "profile" in servers.subscriptions }

        servers.changeProfile(JsonObject().apply { addProperty("name", "Kitchen TV") })
        awaitMain { changed != null }
        assertEquals("Kitchen TV", changed?.name)
    }

    /**
     * Idles the main looper and checks the condition every 10 ms for up to 20 s. On timeout, the
     * final assertTrue checks once more and fails with "timed out".
     */
    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }
}

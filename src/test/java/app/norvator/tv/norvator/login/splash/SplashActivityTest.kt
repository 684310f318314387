package app.norvator.tv.norvator.login.splash

import android.os.Looper
import app.di2.logInAt
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /** A2 + A1: a login stores the session; the next start injects the splash and opens home. */
    @Test
    fun aStoredSessionOpensHome() {
        StubServers.start().use { servers ->
            val graph = ExApplication.appComponent()
            assertTrue(graph.logInAt(servers))
            // SharedPrefs and AppPreferences are one store: the endpoint written through one is read by the other.
            assertEquals(servers.baseUrl, graph.appPreferences.getTvApiEndpoint())

            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertTrue(splash.dataProvider === graph.dataProvider)
            var next: android.content.Intent? = null
            val deadline = System.currentTimeMillis() + 20_000
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle(); next = shadowOf(splash).nextStartedActivity; Thread.sleep(10)
            }
            assertEquals(TVApiMainActivity::class.java.name, next?.component?.className)
        }
    }
}

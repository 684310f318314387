package app.norvator.tv.norvator

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/**
 * Starts the app as Android would (ExApplication, then the launcher SplashActivity) against the
 * stand-in servers, and prints what the first screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    private lateinit var servers: StubServers

    @Before
    fun startServers() {
        // The app's own TV-API environment and IDX (login) settings point it at the stand-in on this machine.
        servers = login.startLoginStubs()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app, ExApplication.instance())
    }

    @After
    fun stopServers() = servers.close()

    @Test
    fun withoutSessionTheSplashOpensTheLoginPath() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = awaitNextActivity(splash)
        assertEquals(LoginActivity::class.java.name, next.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        println("First screen (${login.javaClass.simpleName}): " + texts(login.window.decorView).joinToString(" | "))
    }

    /** Runs the main looper until the activity starts another one (it waits for the servers first). */
    private fun awaitNextActivity(activity: android.app.Activity): android.content.Intent {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("${activity.javaClass.simpleName} opened no screen")
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Logs in against fresh stub servers, then adds a system entry with a minVersion far above the
 * app's to the device profile the servers return. A collector on showForcedUpdate is started
 * before the profile refresh. The test then refreshes the profile, drains the main looper, and
 * checks three things: the profile id, that the collector saw an emission, and the log-in use
 * case's version check.
 */
package app.norvator.tv.norvator.login

import android.os.Looper
import app.di2.logInAt
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.LogInUseCase
import stubs.server.StubServers

@RunWith(RobolectricTestRunner::class)
class ForceUpdateActivityTest {

    /**
     * The device profile names a minimum version above this app's, so the session announces
     * a forced update and the update screen's check keeps it open.
     */
    @Test
    fun anOutdatedAppIsForcedToUpdate() = StubServers.start().use { servers ->
        val graph = ExApplication.appComponent()
        assertTrue(graph.logInAt(servers))
        servers.data.deviceProfile.add("system", JsonParser.parseString("""{"legacyParams":{"minVersion":"2000000000"}}"""))
        var forced = false
        // UNDISPATCHED runs this block at once on the calling thread until first() suspends. The
        // collector is therefore already waiting when refreshProfile emits, so an emission that
        // happens before a normally dispatched launch gets to run is not missed.
        graph.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { graph.profileController.showForcedUpdate.first(); forced = true }

        // runBlocking waits until the refresh has finished and the first profile value has been
        // read, so the profile is in hand before the looper is drained.
        val profile = runBlocking { graph.profileController.refreshProfile(); graph.profileController.deviceProfile.first() }
        // Runs the main-looper work queued by the refresh, so it has finished before the flag and
        // profile are asserted.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("profile-tv", (profile as SuccessResult).data.id)
        assertTrue(forced)
        assertTrue(LogInUseCase(ExApplication.session()).check(graph.versionCode))
    }
}

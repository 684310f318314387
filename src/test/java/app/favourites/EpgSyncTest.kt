/*
 * Runs EpgSync.sync() against signed-in stub servers with only ch3 marked as a favourite. It then
 * checks the channel order and that the now-on list is not empty.
 */
package app.favourites

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.runBlocking
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** Live-TV sync: the bouquet from the stand-in with the user's favourite channels first, and what is on now. */
@RunWith(RobolectricTestRunner::class)
class EpgSyncTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("epg-token", "device-epg")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun favouriteChannelsComeFirst() {
        servers.data.favourites.apply { clear(); add("ch3") }
        var result: EpgSync.LiveTv? = null
        // sync runs inside runBlocking on its own thread, while this thread keeps idling the main
        // looper, so any work the sync posts to the main thread can run.
        val thread = Thread { result = runBlocking { graph.epgSync.sync() } }.apply { start() }
        while (thread.isAlive) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // ch3 moves ahead of ch1 and ch2, which keep their order.
        assertEquals(listOf("ch3", "ch1", "ch2"), result?.channels?.map { it.id })
        assertTrue(result!!.nowOn.isNotEmpty())
    }
}

package app.pvr

import android.os.Looper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import kotlinx.coroutines.runBlocking
import login.startSignedInStubs
import npvr.NpvrManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** Deleting network recordings: the server's list shrinks, failures come back, screens are told to refresh. */
@RunWith(RobolectricTestRunner::class)
class PvrManagerTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("session-1", "dev-old")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun deletesRecordingsAndReportsTheUnknownOne() {
        val failed = runBlocking { graph.pvrManager.deleteRecordings(listOf(ShortEpg(id = "ch1-rec1"), ShortEpg(id = "no-such-recording"))) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("no-such-recording"), failed.map { it.id })
        assertEquals(emptyList<String>(), servers.data.recordings)
        assertNotNull(graph.broadcastIntentMap.getLiveData(NpvrManager.REFRESH_NPVR).value)
    }
}

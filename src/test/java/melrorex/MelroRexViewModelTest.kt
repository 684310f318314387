/*
 * Logs in for device "tv-1", fetches the account's devices through devicesListTransaction and
 * hands them to MelroRexViewModel. The view model runs on Dispatchers.Unconfined inside
 * runBlocking. The first sorted emission is checked. Then "dev-old" is removed on the server, and
 * the remaining list must hold only the first sorted device.
 */
package melrorex

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

/** After a login the account's devices are listed (most recent first) and an old one is removed. */
@RunWith(RobolectricTestRunner::class)
class MelroRexViewModelTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = login.startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun devicesAreListedNewestFirstAndRemoved() = runBlocking {
        assertTrue(graph.tvApiLoginService.logInWithStrategy(
            app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy.SSOToken("4711"), "tv-1").blockingFirst())
        val devices = graph.devicesListTransaction.getDevices().data!!
        // Unconfined runs loadDevices' work at once on the calling thread, so devices already
        // holds the sorted list when first() is called.
        val viewModel = MelroRexViewModel(Dispatchers.Unconfined, graph.translator)
        viewModel.loadDevices(RemoveDeviceModel(devices.toMutableList()))
        val sorted = viewModel.devices.first()
        // Dropping the first entry leaves only dev-old, so there are two devices and dev-old is
        // sorted last.
        assertEquals(listOf("dev-old"), sorted.drop(1).map { it.id })

        graph.devicesListTransaction.removeDevice("dev-old")
        assertEquals(listOf(sorted.first().id), graph.devicesListTransaction.getDevices().data!!.map { it.id })
    }
}

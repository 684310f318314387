package app.provider

import app.di2.logInAt
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import stubs.server.StubServers

@RunWith(RobolectricTestRunner::class)
class TokenInterceptorTest {

    /** The TV API (at the address set in the settings) gets the session token and the device headers. */
    @Test
    fun sessionTokenAndDeviceHeadersReachTheTvApi() = StubServers.start().use { servers ->
        val graph = ExApplication.appComponent()
        assertTrue(graph.logInAt(servers))
        runBlocking { graph.transaction.fetchProfile() }
        val call = servers.requests.last { it.path.startsWith("/device/profile") }
        assertEquals("Bearer ${graph.appPreferences.getSessionToken()}", call.headers["Authorization"])
        assertEquals(graph.requestsHelper.getDeviceId(), call.headers[DeviceHeadersInterceptor.DEVICE_ID_HEADER])
    }

    /** A token the server refuses is renewed with the stored pair hash and the request is sent again. */
    @Test
    fun aRefusedTokenIsRenewed() = StubServers.start().use { servers ->
        val graph = ExApplication.appComponent()
        assertTrue(graph.logInAt(servers))
        graph.appPreferences.setSessionToken("stale-token")
        val profile = runBlocking { graph.transaction.fetchProfile() }
        assertEquals("profile-tv", profile.optString("id"))
        assertNotEquals("stale-token", graph.appPreferences.getSessionToken())
    }

    /** A renewal that the TV API cannot serve (503) pauses renewals instead of being retried with every request. */
    @Test
    fun aFailedRenewalPausesRenewals() = MockWebServer().use { server ->
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(if (request.path!!.startsWith("/challenge")) 503 else 401)
        }
        val graph = ExApplication.appComponent()
        graph.sharedPrefs.saveTvApiEndpoint(server.url("/").toString())
        graph.baseUrlHelper.setBaseUrl(server.url("/").toString())
        graph.appPreferences.setPairHash(app.norvator.tv.norvator.model.login.PairHash("hash-1", "u1", 0), 1)
        graph.appPreferences.setSessionToken("refused-token")
        repeat(2) { runBlocking { runCatching { graph.transaction.fetchProfile() } } }
        assertEquals(1, (1..server.requestCount).count { server.takeRequest().path!!.startsWith("/challenge") })
    }
}

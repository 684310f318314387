package login

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (the app's calls to the stand-in servers run on other threads). */
fun awaitUntil(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Starts the stand-in servers and points the app's TV API and IDX (login) addresses at them. */
fun startLoginStubs(): stubs.server.StubServers = stubs.server.StubServers.start().also {
    app.norvator.tv.norvator.ExApplication.appComponent().sharedPrefs.saveTvApiEndpoint(it.baseUrl)
    app.norvator.tv.norvator.ExApplication.appComponent().baseUrlHelper.setBaseUrl(it.baseUrl)
}

/** Starts the stand-in servers, points the app's TV API at them and stores a session the server knows. */
fun startSignedInStubs(token: String, deviceId: String): stubs.server.StubServers = stubs.server.StubServers.start().also {
    val graph = app.norvator.tv.norvator.ExApplication.appComponent()
    graph.sharedPrefs.saveTvApiEndpoint(it.baseUrl)
    it.data.sessions[token] = deviceId
    graph.appPreferences.setSessionToken(token)
}

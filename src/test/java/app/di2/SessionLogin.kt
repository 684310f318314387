package app.di2

import stubs.server.StubServers

/** Points the app at the stand-in and signs in with the seed account's password, as a login screen does. */
fun AppGraph.logInAt(servers: StubServers, password: String = "secret1"): Boolean {
    sharedPrefs.saveTvApiEndpoint(servers.baseUrl)
    baseUrlHelper.setBaseUrl(servers.baseUrl)
    val pairHash = loginService.logIn("anna@example.org", password).blockingFirst()
    return loginService.logInWithHash(pairHash).blockingFirst()
}

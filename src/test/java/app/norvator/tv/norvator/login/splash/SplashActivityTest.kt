package app.norvator.tv.norvator.login.splash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.di2.logInAt
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import kotlinx.coroutines.runBlocking
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import login.awaitUntil
import okhttp3.OkHttpClient
import okhttp3.Request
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

    /** A login stores the session; the next start injects the splash and opens home. */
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

    /** A launch link's sign-in redirect reaches the login path, which completes it and opens the session. */
    @Test
    fun launchLinkRedirectSignsIn() {
        login.startLoginStubs().use { servers ->
            val graph = ExApplication.appComponent()
            val signOn = { page: String -> OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! } }
            // An earlier single sign-on on the sign-on page, then the session ended.
            val sso = Robolectric.buildActivity(SSOLoginActivity::class.java).setup().get()
            sso.webViewClient.shouldOverrideUrlLoading(sso.webView, signOn(shadowOf(sso.webView).lastLoadedUrl))
            awaitUntil("signed on") { sso.isFinishing }
            runBlocking { graph.logOutUseCase.logOut() }
            // The sign-on page's redirect (with its one-time code) that the link carries.
            val redirect = signOn(servers.baseUrl + "sso.aspx?s=1")
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("norvator://launch").buildUpon().appendQueryParameter("redirect", redirect).build())
                .addCategory(Intent.CATEGORY_BROWSABLE)
            assertEquals(SplashActivity::class.java.name, graph.application.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

            val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
            awaitUntil("login screen") { shadowOf(splash).peekNextStartedActivity() != null }
            val landing = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            awaitUntil("login") { landing.viewModel.loggedIn.value }
            assertTrue(graph.appPreferences.isSessionValid())
        }
    }

    /** A launch link whose stored SSO token the TV API no longer knows shows the landing's refusal. */
    @Test
    fun launchLinkWithARefusedSsoTokenShowsTheRefusal() {
        login.startLoginStubs().use { servers ->
            ExApplication.appComponent().appPreferences.setSsoToken("sso-expired")
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("norvator://launch?redirect=" + Uri.encode(servers.baseUrl + "sso/return?code=x")))
            val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
            awaitUntil("login screen") { shadowOf(splash).peekNextStartedActivity() != null }
            val landing = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            awaitUntil("refusal shown") { landing.findViewById<android.widget.TextView>(app.norvator.tv.norvator.R.id.login_error).text.toString() == "unknown SSO token" }
        }
    }
}

package app.norvator.tv.norvator.login.login_types.sso

import android.app.Activity
import android.view.View
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import login.awaitUntil
import login.startLoginStubs
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** Single sign-on: the sign-on page redirects with a one-time code, the device pairs with it and logs in. */
@RunWith(RobolectricTestRunner::class)
class SSOLoginActivityTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun redirectCodeFromTheSignOnPageLogsIn() {
        val sso = Robolectric.buildActivity(SSOLoginActivity::class.java).setup().get()
        val page = shadowOf(sso.webView).lastLoadedUrl
        // The web view's part: the sign-on page answers with the redirect that carries the code.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! }

        // A redirect of another request (wrong state) is not taken.
        assertFalse(sso.webViewClient.shouldOverrideUrlLoading(sso.webView, redirect.replace(Regex("state=\\d+"), "state=1")))
        assertTrue(sso.webViewClient.shouldOverrideUrlLoading(sso.webView, redirect))
        awaitUntil("login") { sso.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sso).resultCode)
        assertTrue(graph.appPreferences.isSessionValid())
        assertEquals(View.GONE, sso.findViewById<View>(R.id.sso_error).visibility)
    }

    /** A code the server refuses: the error shows and the sign-on page takes input again. */
    @Test
    fun refusedCodeShowsTheErrorAndFreesThePage() {
        val sso = Robolectric.buildActivity(SSOLoginActivity::class.java).setup().get()
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(shadowOf(sso.webView).lastLoadedUrl).build()).execute().use { it.header("Location")!! }

        assertTrue(sso.webViewClient.shouldOverrideUrlLoading(sso.webView, redirect.replace(Regex("code=[^&]+"), "code=wrong")))
        awaitUntil("error") { sso.findViewById<View>(R.id.sso_error).visibility == View.VISIBLE }
        assertTrue(sso.webView.isEnabled)
        assertFalse(sso.isFinishing)
    }

    /** With no IDX setting stored, the login calls use the flavour's first built-in address, as the provisioning does. */
    @Test
    fun withoutIdxSettingTheBuiltInAddressIsUsed() {
        graph.baseUrlHelper.setBaseUrl("")
        val sso = Robolectric.buildActivity(SSOLoginActivity::class.java).setup().get()
        assertTrue(shadowOf(sso.webView).lastLoadedUrl.startsWith(graph.flavorConstants.getBaseUrls()[0] + "sso.aspx?"))
    }
}

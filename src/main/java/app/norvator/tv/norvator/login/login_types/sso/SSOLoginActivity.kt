/*
 * Signs the user in through a web page in a web view. onCreate builds the presenter from the
 * application graph, then loads the URL the presenter builds, with JavaScript on. Every navigation
 * passes through handleUrl: error URLs show the error text, and any other URL is left to the
 * presenter, which decides whether to consume it. The activity is the presenter's LoginView.
 * Loading disables the web view, and the pairing code is the device's Android ID. Success
 * publishes true on the shared login events, then finishes with RESULT_OK.
 */
package app.norvator.tv.norvator.login.login_types.sso

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import loginflow.LoginView
import ssourl.SsoUrlHandler

/**
 * Single sign-on in a web view: the sign-on page ([SsoUrlHandler.buildSsoUrl]) is opened, and the
 * redirect that carries the one-time code is handed to [SsoLoginPresenter], which pairs this
 * device with it and opens the session. Success closes the screen with RESULT_OK.
 */
class SSOLoginActivity : AppCompatActivity(), LoginView {

    lateinit var translator: Translator

    lateinit var presenter: SsoUrlHandler
        private set

    lateinit var webView: WebView
        private set

    /** Hands redirects to the presenter; an error redirect shows the error. */
    val webViewClient = object : WebViewClient() {
        // Returning true stops the web view from loading the URL itself. Both the request overload
        // and the deprecated string overload go through handleUrl, so old and new platform
        // versions behave alike.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handleUrl(request.url.toString())

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = ExApplication.appComponent()
        translator = graph.translator
        presenter = SsoLoginPresenter(graph.dataProvider, this, graph.loginSuccessEvents, graph.baseUrlHelper, graph.pairingTransaction)
        setContentView(R.layout.activity_sso_login)
        title = translator.translate("sg.ui.action.login.sso")
        webView = findViewById<WebView>(R.id.sso_web_view).also {
            it.settings.javaScriptEnabled = true
            it.webViewClient = webViewClient
            // The page loads only after the client is attached, so even the first redirect reaches
            // handleUrl.
            it.loadUrl(presenter.buildSsoUrl())
        }
    }

    private fun handleUrl(url: String): Boolean {
        // Error URLs are consumed and never reach onRedirectUrl. Passing null makes onLoginError
        // show the translated generic login error.
        if (presenter.isErrorUrl(url)) {
            onLoginError(null)
            return true
        }
        return presenter.onRedirectUrl(url)
    }

    override fun setLoading(loading: Boolean) {
        // runOnUiThread lets the presenter report loading from any thread.
        runOnUiThread { webView.isEnabled = !loading }
    }

    override fun getPairingCode(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    override fun onLoginSuccess() {
        // Listeners on the shared login events learn of the sign-in, in addition to the caller
        // receiving RESULT_OK.
        ExApplication.appComponent().loginSuccessEvents.onNext(true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onLoginError(message: String?) {
        findViewById<TextView>(R.id.sso_error).apply {
            text = message ?: translator.translate("sg.ui.error.login")
            visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // presenter is lateinit, so it is guarded here in case onCreate stopped before assigning
        // it.
        if (this::presenter.isInitialized) presenter.onDestroy()
        super.onDestroy()
    }
}

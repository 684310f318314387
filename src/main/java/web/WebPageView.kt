package web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.norvator.tv.norvator.model.SubscriptionElement

/**
 * Full-size web view for in-app pages (subscriptions, self-care, plain links). Links open inside
 * the view; Back inside the view goes back in the page history first.
 */
class WebPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val webView: WebView = WebView(context)

    init {
        @SuppressLint("SetJavaScriptEnabled")
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Loads [url]; a blank url leaves the view empty. */
    fun setUrlToLoad(url: String) {
        if (url.isNotBlank()) webView.loadUrl(url)
    }

    /** Opens the page of [element]; an element without a url leaves the view empty. */
    fun setSubscriptionToLoad(element: SubscriptionElement) {
        element.url?.let { setUrlToLoad(it) }
    }

    /** Opens the self-care page, telling it the reseller when one is known. */
    fun loadSelfCarePage(url: String, resellerId: String?) {
        if (url.isBlank()) return
        val target = if (resellerId.isNullOrBlank()) url else
            Uri.parse(url).buildUpon().appendQueryParameter(RESELLER_PARAM, resellerId).build().toString()
        webView.loadUrl(target)
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    fun goBack(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    override fun onDetachedFromWindow() {
        webView.stopLoading()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val RESELLER_PARAM = "resellerId"
    }
}

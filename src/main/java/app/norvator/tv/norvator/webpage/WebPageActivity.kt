/*
 * Shows a web page screen whose content is chosen from the extras that the companion's start
 * method packs. start puts the URL, title, serialized subscription element and page type into the
 * intent. onCreate reads them back, builds a WebPageView and picks one of three loading paths. The
 * url and subscriptionUrl fields set there also feed the analytics parameters. The back key and
 * the toolbar home button both report the close to the application services and then finish the
 * activity.
 */
package app.norvator.tv.norvator.webpage

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.SubscriptionElement

import app.di2.LayoutIds
import app.di2.ThemeIds

import app.analytics2.AnalyticsTracker

import web.WebPageView

import base.BouquetController

import utils.ActivityUtils

class WebPageActivity : BouquetController() {
    private lateinit var view: WebPageView
    private var url: String = ""
    private var subscriptionUrl: String? = null

    companion object Launcher {
        /**
         * Only non-null arguments become extras, so onCreate sees missing keys and falls back for
         * any omitted one. withoutHistory defaults to true, which adds FLAG_ACTIVITY_NO_HISTORY so
         * the page is not kept once the user leaves it.
         */
        fun start(context: Context, url: String? = null, title: String? = null, subscription: SubscriptionElement? = null, webPageType: String? = null, withoutHistory: Boolean = true) {
            val intent =
                Intent(context, WebPageActivity::class.java).apply {
                    putExtra("page_id", ActivityUtils.getPageId(context))

                    url?.let { putExtra("webPageUrl", it) }
                    title?.let { putExtra("pageTitle", it) }
                    subscription?.let { putExtra("subscriptionElement", subscription) }
                    webPageType?.let { putExtra("webPageType", webPageType) }
                    if (withoutHistory) {
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    }
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    // prev_page gets the same launching-context page id that was stored under
                    // page_id.
                    putExtra("prev_page", ActivityUtils.getPageId(context))
                }

            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        onBackClicked()
        ExApplication.instance().services().onWebPageClosed()
        finish()
    }

    /**
     * The link prefers the subscription element's URL when one was passed, otherwise the URL
     * extra, which is an empty string when none was given.
     */
    override fun getAnalyticsParams() = mapOf(
            "page_id" to (intent.extras?.getString("page_id") ?: ""),
            "link" to (subscriptionUrl ?: url)
    )

    override fun getPageName(): String = "web_page"
    override fun getLayoutId(): Int = LayoutIds.webPageActivity

    /**
     * Returning true reports every long click as consumed; only the fallback view gets this
     * listener.
     */
    private fun consumeLongClick(view: View): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the view is built and before translator and appConfig are read
        // below.
        ExApplication.appComponent().injectWebPageActivity(this)

        // A missing URL extra becomes an empty string, and setUrlToLoad or loadSelfCarePage
        // receives that value.
        url = intent.extras?.getString("webPageUrl") ?: ""
        val theme = ThemeIds.webPageTheme

        // The theme is set before the WebPageView is constructed, so the view is built under the
        // web page theme.
        setTheme(theme)
        // Fall back to a fresh configuration context when the view can't be built on this activity
        view = try { WebPageView(this) } catch (e: Exception) {
            e.printStackTrace()
            // The fallback view is built from a context created with an empty Configuration.
            WebPageView(createConfigurationContext(Configuration()))
                    .apply { setOnLongClickListener(::consumeLongClick) }
        }
        // Without a pageTitle extra, the title is the translated text of
        // sg.ui.account.error.btn.back.
        setContentWithTitle(
            (intent.extras?.getString("pageTitle") ?: translator.translateFormatted("sg.ui.account.error.btn.back")),
            view
        )

        val webPageType = intent.extras?.getString("webPageType")
        // The branches have a set precedence: a subscription element wins, then the self-care page
        // type, then the plain URL. For example, a self-care type passed together with a
        // subscription still loads the subscription.
        val element = intent.extras?.getSerializable("subscriptionElement") as SubscriptionElement?

        if (element != null) {
            subscriptionUrl = element.url
            view.setSubscriptionToLoad(element)
        } else if (webPageType != null && webPageType == AnalyticsTracker.PageType.SELF_CARE_PAGE.typeName) {
            // The self-care page receives the URL together with the reseller id from appConfig.
            view.loadSelfCarePage(url, appConfig.resellerId)
        } else {
            view.setUrlToLoad(url)
        }
    }

    /**
     * The home button closes the page like the back key, except that it skips onBackClicked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            ExApplication.instance().services().onWebPageClosed()
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

}

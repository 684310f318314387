/*
 * Supplies the About screen with flavor-specific texts read once at construction, a user line
 * rebuilt from preferences and the platform on every getUserInfo call, and an analytics page event
 * for the open-source libraries page.
 */
package app.settings

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsHolder
import app.analytics2.AnalyticsTracker
import app.di.tv.Platform
import app.flavor.FlavorConstants
import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.tvapi.BaseUrlHelper

class AboutViewModel(
        flavorConstants: FlavorConstants,
        private val platformProvider: Platform,
        private val sharedPrefs: AppPreferences,
        private val baseUrlHelper: BaseUrlHelper) : ViewModel() {

    private fun getAnalytics() = AnalyticsHolder.getTracker()

    val editorContent: String = flavorConstants.getEditorContent()
    val headOfficeContent: String = flavorConstants.getHeadOfficeContent()
    private val hspContent: String = flavorConstants.getHspContent()

    fun getUserInfo(): String? {
        val apiType = sharedPrefs.getAuthenticationApi()
        val username = when (apiType) {
            AuthenticationApi.TVAPI -> {
                val userDeviceInfo = ArrayList<String>()
                platformProvider.getPlatformName()?.let { if (it.isNotBlank()) userDeviceInfo.add(it) }
                sharedPrefs.getDeviceName()?.let { if (it.isNotBlank()) userDeviceInfo.add(it) }
                val username = sharedPrefs.getUsername()
                // The username and a space, then the non-blank platform and device names in
                // parentheses. For example, user1 with Android TV and Living room gives "user1
                // (Android TV, Living room)". With nothing stored the result is an empty string,
                // not null.
                StringBuilder().apply {
                    username?.let { append("$it ") }
                    if (userDeviceInfo.size > 0) {
                        append("(${userDeviceInfo.joinToString(", ")})")
                    }
                }.toString()
            }
            AuthenticationApi.SAPI -> {
                val userId = sharedPrefs.getIdx()
                // Returns the current base URL, not the idx itself, and null when no idx is
                // stored.
                userId?.let { baseUrlHelper.getBaseUrl() }
            }
        }
        return username
    }

    fun showOpenSourceLibs() {
        getAnalytics().trackWebPage(AnalyticsTracker.PageType.OPEN_SOURCE_LIBS)
    }

}

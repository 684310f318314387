/*
 * Declares the messaging helper contract, grouped as setup and enabling, push token registration,
 * suspend inbox, badge and message-tag queries, contact fields and event tracking, and session
 * lifecycle calls.
 */
package app.zenvoto

import app.analytics2.AnalyticsTracker
import app.inbox.ZenvotoMessage
import app.norvator.tv.norvator.model.login.ZenvotoCredentials

interface ZenvotoHelper {
    /**
     * Both arguments are optional and default to null; the meaning of the Boolean result is left
     * to the implementation.
     */
    fun initialise(zenvotoCredentials: ZenvotoCredentials? = null, isFirebaseEnabled: Boolean? = null): Boolean
    fun setEnabled(enabled: Boolean)

    fun setPushToken(token: String)

    suspend fun getInbox(): List<ZenvotoMessage>
    suspend fun getBadgeCount(): Int

    /**
     * Tags are always given as ZenvotoMessageState values, never free strings.
     */
    suspend fun hasTag(messageId: String, tag: ZenvotoMessageState): Boolean
    suspend fun removeTag(messageId: String, tag: ZenvotoMessageState): Boolean
    suspend fun getMessage(messageId: String): ZenvotoMessage?
    fun trackContact(map: Map<String, String>)
    fun sendEvent(eventName: String, eventAttributes: Map<String, String>? = null)

    fun setContactFields(map: Map<String, String>)

    /**
     * forceSetup defaults to false, so plain calls pass only the user id.
     */
    fun setupContact(userId: String, forceSetup: Boolean = false)

    fun setUserState(userType: String, userState: String)

    fun showPage(type: AnalyticsTracker.PageType, pageId: String)

    fun trackAssetView(assetTitle: String, owner: String, serieTitle: String)

    fun resume()
    fun pause()
    fun clearSession()
    fun stop()
    fun reset()
}

// Stand-in for the marketing SDK (com.zenvoto) integration: inbox, tags and contact data are kept in the app, events go to its SQLite shard store; nothing is sent.
package app.zenvoto

import android.util.Log
import app.cache.shard.ShardModel
import java.util.UUID
import app.analytics2.AnalyticsTracker
import app.events.ZenvotoEvent
import app.events.ZenvotoEventBuilder
import app.inbox.ZenvotoMessage
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.consumable.Consumable
import app.norvator.tv.norvator.model.login.ZenvotoCredentials
import app.prefs.AppPreferences
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class ZenvotoHelperImpl(
    private val application: ExApplication,
    private val zenvotoEventFlow: MutableStateFlow<Consumable<ZenvotoEvent>?>,
    private val zenvotoEventBuilder: ZenvotoEventBuilder,
    private val sharedPref: AppPreferences,
    private val badgeEvent: MutableStateFlow<Int>,
    private val scope: CoroutineScope,
    private val credentialsProvider: ZenvotoCredentialsProviderImpl,
    private val loginEvent: MutableStateFlow<String?>
) : PushZenvotoHelper {

    private var initialised = false
    private var enabled = true
    private var resumed = false
    private var pushToken: String? = null
    private var contactId: String? = null
    private val contactFields = mutableMapOf<String, String>()
    private val inbox = mutableListOf<ZenvotoMessage>()

    private val active get() = initialised && enabled

    override fun initialise(zenvotoCredentials: ZenvotoCredentials?, isFirebaseEnabled: Boolean?): Boolean {
        zenvotoCredentials?.let { credentialsProvider.update(it) }
        initialised = credentialsProvider.hasValidCredentials()
        return initialised
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) updateBadge()
    }

    override fun setPushToken(token: String) {
        pushToken = token
    }

    /** A marketing push becomes an inbox message and an event for the app. */
    override fun handleMessage(remoteMessage: RemoteMessage) {
        if (!active) return
        val data = remoteMessage.data
        val id = remoteMessage.messageId ?: data["message_id"] ?: return
        val message = ZenvotoMessage(
            messageId = id,
            campaignId = data["campaign_id"].orEmpty(),
            title = remoteMessage.notification?.title ?: data["title"].orEmpty(),
            body = remoteMessage.notification?.body ?: data["body"].orEmpty(),
            imageUrl = data["image_url"],
            receivedAt = remoteMessage.sentTime.takeIf { it > 0 } ?: System.currentTimeMillis(),
            // A new message is not opened and not seen yet: the SDK removes these tags as that happens.
            tags = listOf(ZenvotoMessageState.OPENED.tag, ZenvotoMessageState.SEEN.tag)
        )
        synchronized(inbox) {
            inbox.removeAll { it.getId() == id }
            inbox.add(0, message)
        }
        updateBadge()
        zenvotoEventFlow.value = Consumable(zenvotoEventBuilder.fromPushData(data))
    }

    override suspend fun getInbox(): List<ZenvotoMessage> =
        if (!active) emptyList() else synchronized(inbox) { inbox.filterNot { it.isExpired() } }

    /** Unexpired messages not opened yet (still tagged OPENED): the inbox badge. */
    override suspend fun getBadgeCount(): Int = unseenCount()

    override suspend fun hasTag(messageId: String, tag: ZenvotoMessageState): Boolean =
        getMessage(messageId)?.hasState(tag) ?: false

    override suspend fun removeTag(messageId: String, tag: ZenvotoMessageState): Boolean {
        val changed = replace(messageId) { it.withoutTag(tag.tag) }
        if (changed) updateBadge()
        return changed
    }

    /** Puts [tag] back on a message (marks it unread again). */
    fun addTag(messageId: String, tag: ZenvotoMessageState): Boolean {
        val changed = replace(messageId) { it.withTag(tag.tag) }
        if (changed) updateBadge()
        return changed
    }

    override suspend fun getMessage(messageId: String): ZenvotoMessage? =
        synchronized(inbox) { inbox.firstOrNull { it.getId() == messageId } }

    override fun trackContact(map: Map<String, String>) {
        contactFields.putAll(map)
        log("contact", map)
    }

    /** Keeps the event in the SDK's shard store (one shard per event) until the SDK sends its batch. */
    override fun sendEvent(eventName: String, eventAttributes: Map<String, String>?) {
        if (!active) return
        log(eventName, eventAttributes.orEmpty())
        val graph = application.services()
        val shard = ShardModel(
            shardId = UUID.randomUUID().toString(),
            type = SHARD_TYPE_EVENT,
            data = mapOf("name" to eventName, "attributes" to HashMap(eventAttributes.orEmpty()), "contact" to contactId),
            timestamp = System.currentTimeMillis(),
            ttl = SHARD_TTL_MS
        )
        graph.concurrentHandlerHolder.coreHandlerPost(Runnable { graph.shardDao.add(shard) })
    }

    override fun setContactFields(map: Map<String, String>) {
        contactFields.putAll(map)
    }

    override fun setupContact(userId: String, forceSetup: Boolean) {
        if (!forceSetup && contactId == userId) return
        contactId = userId
        loginEvent.value = userId
    }

    override fun setUserState(userType: String, userState: String) {
        contactFields[FIELD_USER_TYPE] = userType
        contactFields[FIELD_USER_STATE] = userState
    }

    override fun showPage(type: AnalyticsTracker.PageType, pageId: String) {
        sendEvent(EVENT_PAGE_VIEW, mapOf("type" to type.typeName, "page_id" to pageId))
    }

    override fun trackAssetView(assetTitle: String, owner: String, serieTitle: String) {
        sendEvent(EVENT_ASSET_VIEW, mapOf("title" to assetTitle, "owner" to owner, "serie" to serieTitle))
    }

    override fun resume() {
        resumed = true
        updateBadge()
    }

    override fun pause() {
        resumed = false
    }

    /** Logging out: the contact goes, the inbox stays until [reset]. */
    override fun clearSession() {
        contactId = null
        contactFields.clear()
        loginEvent.value = null
    }

    override fun stop() {
        pause()
        initialised = false
    }

    override fun reset() {
        clearSession()
        synchronized(inbox) { inbox.clear() }
        credentialsProvider.reset()
        updateBadge()
    }

    private fun replace(messageId: String, change: (ZenvotoMessage) -> ZenvotoMessage): Boolean = synchronized(inbox) {
        val index = inbox.indexOfFirst { it.getId() == messageId }
        if (index < 0) return false
        inbox[index] = change(inbox[index])
        true
    }

    private fun unseenCount(): Int =
        if (!active) 0 else synchronized(inbox) { inbox.count { !it.isExpired() && it.hasState(ZenvotoMessageState.OPENED) } }

    private fun updateBadge() {
        badgeEvent.value = unseenCount()
    }

    private fun log(name: String, attributes: Map<String, String>) {
        Log.d(TAG, "$name $attributes (contact=${contactId ?: "-"})")
    }

    companion object {
        private const val TAG = "ZenvotoHelper"
        private const val FIELD_USER_TYPE = "user_type"
        private const val FIELD_USER_STATE = "user_state"
        private const val EVENT_PAGE_VIEW = "page_view"
        private const val EVENT_ASSET_VIEW = "asset_view"
        private const val SHARD_TYPE_EVENT = "custom_event"
        private const val SHARD_TTL_MS = 7 * 24 * 60 * 60 * 1000L
    }

    override suspend fun getContactId(): String? = contactId
}

/*
 * Handles Firebase push callbacks for the app. onCreate fills the @Inject fields from the
 * application graph, and each callback first checks isInjected, logging a warning and returning
 * when that check fails. A message must also pass the injected initializer. It then goes to the
 * push helper and is republished as an Intent through the holder that the intent map returns for
 * ACTION_PUSH_MESSAGE. A new token follows the same route under ACTION_PUSH_TOKEN, without the
 * initializer check.
 */
package app.norvator.tv.norvator.fcm

import android.content.Intent
import android.util.Log
import app.di.fcm.InjectionTarget
import app.norvator.tv.norvator.ExApplication
import app.prefs.AppPreferences
import app.prefs.BroadcastIntentMap
import app.zenvoto.PushZenvotoHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

/**
 * Receives push messages and token changes from Firebase. Messages go to the marketing helper,
 * which shows them, and are also announced in-process (under [ACTION_PUSH_MESSAGE], with the data
 * payload as extras) so open screens can react. A new token is handed to the helper and
 * announced under [ACTION_PUSH_TOKEN].
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var firebaseInitializer: InjectionTarget

    @Inject
    lateinit var sharedPreferenceHelper: AppPreferences

    @Inject
    lateinit var broadcastIntentMap: BroadcastIntentMap

    @Inject
    lateinit var zenvotoHelper: PushZenvotoHelper

    /**
     * Reading an unset lateinit field throws, so the callbacks test these three fields before
     * using any of them.
     */
    private val isInjected: Boolean
        get() = ::firebaseInitializer.isInitialized && ::broadcastIntentMap.isInitialized &&
            ::zenvotoHelper.isInitialized

    override fun onCreate() {
        super.onCreate()
        // Until this injection has run, isInjected stays false and both callbacks return early.
        ExApplication.appComponent().inject(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (!isInjected) {
            Log.w(TAG, "Push token arrived before injection; it is sent again on the next start")
            return
        }
        zenvotoHelper.setPushToken(token)
        // postValue rather than a direct set, because Firebase runs this callback off the main
        // thread.
        broadcastIntentMap.getLiveData(ACTION_PUSH_TOKEN)
            .postValue(Intent(ACTION_PUSH_TOKEN).putExtra(EXTRA_TOKEN, token))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        if (!isInjected) {
            Log.w(TAG, "Push message dropped: service not injected")
            return
        }
        // When the initializer reports false for this service, the message reaches neither the
        // helper nor the listeners.
        if (!firebaseInitializer.initialize(this)) {
            Log.w(TAG, "Push message dropped: Firebase is not set up")
            return
        }
        zenvotoHelper.handleMessage(message)
        val intent = Intent(ACTION_PUSH_MESSAGE)
        // Each data pair becomes a string extra under its own key, so a data key named messageId
        // is replaced by the message id added on the next line.
        message.data.forEach { (key, value) -> intent.putExtra(key, value) }
        message.messageId?.let { intent.putExtra(EXTRA_MESSAGE_ID, it) }
        broadcastIntentMap.getLiveData(ACTION_PUSH_MESSAGE).postValue(intent)
    }

    companion object {
        private const val TAG = "FirebaseMessaging"
        const val ACTION_PUSH_MESSAGE = "app.norvator.tv.norvator.fcm.PUSH_MESSAGE"
        const val ACTION_PUSH_TOKEN = "app.norvator.tv.norvator.fcm.PUSH_TOKEN"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_MESSAGE_ID = "messageId"
    }
}

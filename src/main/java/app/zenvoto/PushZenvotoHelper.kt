package app.zenvoto

import com.google.firebase.messaging.RemoteMessage

/**
 * Adds Firebase message handling. ZenvotoModule also serves this instance wherever an
 * ZenvotoHelper is requested.
 */
interface PushZenvotoHelper : ZenvotoHelper {
    fun handleMessage(remoteMessage: RemoteMessage)

    /** The marketing contact the signed-in user is set up as, null before setupContact. */
    suspend fun getContactId(): String?
}

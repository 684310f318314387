package app.smslogin

import android.app.Activity
import androidx.fragment.app.FragmentActivity

/**
 * What the SMS sign-in flow reports to its screen. The defaults act on the hosting activity:
 * a finished sign-in closes it with RESULT_OK and a restart closes it.
 */
open class LoginCallbacks(protected val activity: FragmentActivity) {

    /** The plain phone number the code was sent to. */
    open fun onMsisdnReceived(rawMsisdn: String) {}

    /** The encrypted number to authenticate with; a new one invalidates a typed code. */
    open fun onMsisdnEncrypted(encryptedMsisdn: String) {}

    open fun setProgressVisible(visible: Boolean) {}

    /** The typed code was rejected. */
    open fun onIncorrectPin() {}

    /** The flow cannot go on (e.g. the code expired); the sign-in must start over. */
    open fun onRestartRequired() {
        if (!activity.isFinishing) activity.finish()
    }

    /** Sign-in succeeded and the session token is stored. */
    open fun onAuthenticated() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

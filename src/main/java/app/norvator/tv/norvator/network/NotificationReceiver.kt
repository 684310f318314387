package app.norvator.tv.norvator.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the taps on the app's notifications (the receiver named in ConfigModel) and opens the
 * app at its launcher, passing the notification's link on so the launch screen can follow it.
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        launch.data = intent.data
        intent.extras?.let { launch.putExtras(it) }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(launch)
    }
}

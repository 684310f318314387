package util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.di2.R

/**
 * Dialogs of the download flow.
 */
object DialogHelper {

    /**
     * Tells the user that downloads are set to Wi-Fi only while the device is on a mobile
     * network, and offers the Wi-Fi settings.
     */
    @JvmStatic
    fun showWifiOnlyDialog(context: Context): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(R.string.wifi_only_title)
            .setMessage(R.string.wifi_only_message)
            .setPositiveButton(android.R.string.ok, null)
            .setNeutralButton(R.string.wifi_settings) { _, _ ->
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
            }
            .show()
}

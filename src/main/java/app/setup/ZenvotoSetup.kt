package app.setup

import android.content.Context
import app.prefs.AppPreferences
import app.zenvoto.PushZenvotoHelper

/** Switches the marketing SDK on or off as event data sending is; the signed-in user becomes its contact. */
class ZenvotoSetup(
    private val context: Context,
    private val sharedPrefs: AppPreferences,
    private val zenvotoHelper: PushZenvotoHelper,
) {
    fun setEnabled(enabled: Boolean) {
        zenvotoHelper.setEnabled(enabled)
        if (enabled) {
            sharedPrefs.getLoginId().takeIf { it.isNotEmpty() }?.let { zenvotoHelper.setupContact(it) }
        }
    }
}

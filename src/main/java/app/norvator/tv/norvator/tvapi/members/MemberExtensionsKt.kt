/*
 * Activity helpers: one records a root check result in settings and shows an error when rooted
 * devices are blocked; the other sets RESULT_OK with an optional member id extra.
 */
package app.norvator.tv.norvator.tvapi.members

import activities.BaseActivity
import android.app.Activity
import android.content.Intent
import dialogs.DialogHelper
import security.RootDetector

internal fun BaseActivity.checkRootedDevice() {
    if (!getSettings().isRootCheckEnabled()) {
        return
    }
    val isRooted = RootDetector(this).isRooted()
    getSettings().setDeviceRooted(isRooted)
    if (getSettings().isDeviceRooted() && getSettings().isRootedDeviceBlocked()) {
        DialogHelper.showError(
            this, getTranslations().translateWithCode("sg.ui.error.device.rooted", "016")
        )
    }
}

internal fun Activity.setResultWithMemberId(memberId: String?) {
    val intent = Intent()
    // A null id leaves the intent without the "id_key" extra, yet the result is still RESULT_OK.
    memberId?.let {
        intent.putExtra("id_key", it)
    }
    setResult(Activity.RESULT_OK, intent)
}

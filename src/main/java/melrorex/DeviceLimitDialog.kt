package melrorex

import android.app.AlertDialog
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.ui.ViewModelFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The account's devices when the TV API refuses for its device limit, as [MelroRexViewModel] sorts
 * them (newest activity first), this device marked. Picking another device hands it to [onRemove];
 * the sign-out button runs [onSignOut] and opens the login screen in place of the app's screens.
 */
object DeviceLimitDialog {

    private const val KEY_TITLE = "sg.ui.devices.limit"
    private const val KEY_THIS_DEVICE = "sg.ui.devices.this"
    private const val KEY_SIGN_OUT = "sg.ui.action.logout"

    fun show(activity: AppCompatActivity, model: RemoveDeviceModel, onRemove: (String) -> Unit, onSignOut: () -> Unit) {
        val viewModel = ViewModelProvider(activity, ViewModelFactory)[MelroRexViewModel::class.java]
        viewModel.loadDevices(model)
        activity.lifecycleScope.launch {
            // The model's own list once sorted; the list of an earlier refusal may come first.
            showSorted(activity, viewModel, model, viewModel.devices.first { it === model.devices }, onRemove, onSignOut)
        }
    }

    private fun showSorted(activity: AppCompatActivity, viewModel: MelroRexViewModel, model: RemoveDeviceModel, devices: List<DeviceEntry>, onRemove: (String) -> Unit, onSignOut: () -> Unit) {
        val labels = devices.map { if (it.id == model.currentDeviceId) "${it.name.orEmpty()} (${viewModel.translate(KEY_THIS_DEVICE)})" else it.name.orEmpty() }
        AlertDialog.Builder(activity)
            .setTitle(viewModel.translate(KEY_TITLE))
            .setItems(labels.toTypedArray()) { _, i ->
                // This device is not removed here (signing out does that): the same sorted list is shown again.
                if (devices[i] in model.removableDevices()) onRemove(devices[i].id) else showSorted(activity, viewModel, model, devices, onRemove, onSignOut)
            }
            .setNegativeButton(viewModel.translate(KEY_SIGN_OUT)) { _, _ ->
                onSignOut()
                activity.startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            .show()
    }
}

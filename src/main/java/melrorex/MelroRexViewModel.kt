/*
 * Sorts the device list from a RemoveDeviceModel by last activity and publishes it through
 * devices. The shared flow replays the latest list, so a collector that starts after loadDevices
 * has run still receives it. Translator calls are delegated to the injected translator.
 */
package melrorex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.di3.Translator
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel

import java.util.Collections

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class MelroRexViewModel(
    private val dispatcher: CoroutineDispatcher,
    translator: Translator
) : ViewModel(),
    Translator by translator {

    private val _devices = MutableSharedFlow<List<DeviceEntry>>(replay = 1)
    val devices: Flow<List<DeviceEntry>> = _devices

    fun loadDevices(model: RemoveDeviceModel) {
        // Runs on the injected dispatcher inside viewModelScope, so the work is cancelled when the
        // view model is cleared.
        viewModelScope.launch(dispatcher) {
            val list = model.devices

            // sorts the model's own list in place
            Collections.sort(list, ULoggedDevice.sortByLastActivity)
            _devices.emit(list)
        }
    }
}

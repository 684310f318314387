/*
 * Carries one discovery row's payload with the view model, lifecycle owner, click listener,
 * callbacks and position its view needs, and compares all seven fields for equality and hashing.
 */
package app.norvator.tv.norvator.tvapi.discovery

import analytics.AmplitudeParams
import androidx.lifecycle.LifecycleOwner
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortNav
import java.lang.ref.WeakReference
import viewmodel.DiscoveryViewModel

class DiscoveryRowData<T>(
    val data: T?,
    val discoveryViewModel: DiscoveryViewModel,
    val fragmentViewLifecycleOwner: LifecycleOwner,
    val itemClickListener: WeakReference<DiscoveryRowAdapter.ItemClickListener?>,
    val removeRowCallback: (DiscoveryRow) -> Unit,
    val onNavAssetCallback: (ShortNav, itemForRef: AmplitudeParams) -> Unit,
    val position:  Int
    ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The star projection lets rows of any payload type compare, so rows with different T are
        // equal if their data compares equal.
        if (other !is DiscoveryRowData<*>) return false

        if (data != other.data) return false
        if (discoveryViewModel != other.discoveryViewModel) return false
        if (fragmentViewLifecycleOwner != other.fragmentViewLifecycleOwner) return false
        // WeakReference does not override equals, so this only matches the very same reference
        // object, not two references to one listener.
        if (itemClickListener != other.itemClickListener) return false
        // Lambdas are compared by their own equals, which for ordinary lambda instances is
        // identity, so a newly created lambda makes otherwise identical rows unequal.
        if (removeRowCallback != other.removeRowCallback) return false
        if (onNavAssetCallback != other.onNavAssetCallback) return false

        return position == other.position
    }

    override fun hashCode(): Int {
        // Null data hashes as 0, and the fields are folded with 31 in the same order equals checks
        // them, so equal rows get equal hashes.
        var result = data?.hashCode() ?: 0
        result = 31 * result + discoveryViewModel.hashCode()
        result = 31 * result + fragmentViewLifecycleOwner.hashCode()
        result = 31 * result + itemClickListener.hashCode()
        result = 31 * result + removeRowCallback.hashCode()
        result = 31 * result + onNavAssetCallback.hashCode()
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "GenericDiscoveryRowData(data=$data, discoveryViewModel=$discoveryViewModel, fragmentViewLifecycleOwner=$fragmentViewLifecycleOwner, itemClickListener=$itemClickListener, removeRowCallback=$removeRowCallback, onNavAssetCallback=$onNavAssetCallback, position=$position)"
    }
}

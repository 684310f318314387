package util

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** The owner whose store keeps a screen's view models (a fragment or an activity). */
class ViewModelOwner(private val owner: ViewModelStoreOwner) {
    val viewModelStore: ViewModelStore
        get() = owner.viewModelStore
}

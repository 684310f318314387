package util

import androidx.lifecycle.ViewModelStore

/** Store producer for `createViewModelLazy`: the owner's store, read when the view model is first used. */
class ViewModelStoreProvider(private val owner: ViewModelOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.viewModelStore
}

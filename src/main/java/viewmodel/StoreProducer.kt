package viewmodel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Hands out the activity's view-model store, for ViewModelLazy. */
class StoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

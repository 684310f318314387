package util

import androidx.lifecycle.ViewModelProvider

/**
 * Factory producer for `createViewModelLazy`: hands out the app's view model factory, which builds
 * each view model from the creator registered for its class.
 */
class ViewModelFactory private constructor() : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = app.ui.ViewModelFactory

    companion object {
        @JvmField
        val INSTANCE = ViewModelFactory()
    }
}

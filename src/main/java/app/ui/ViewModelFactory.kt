package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates view models from creators registered at start-up (for example by the DI component),
 * so screens can use `viewModels { ViewModelFactory }` without knowing the dependencies.
 */
object ViewModelFactory : ViewModelProvider.Factory {

    private val creators = ConcurrentHashMap<Class<out ViewModel>, () -> ViewModel>()

    fun <T : ViewModel> register(modelClass: Class<T>, creator: () -> T) {
        creators[modelClass] = creator
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("No view model creator registered for ${modelClass.name}")
        return creator() as T
    }
}

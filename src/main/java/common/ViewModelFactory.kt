package common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider

/**
 * App-wide view-model factory for screens that are not injected themselves: the component
 * registers a provider per view-model class once, and screens ask this object for instances.
 */
object ViewModelFactory : ViewModelProvider.Factory {

    private val creators = ConcurrentHashMap<Class<out ViewModel>, Provider<out ViewModel>>()

    fun <VM : ViewModel> register(modelClass: Class<VM>, provider: Provider<out VM>) {
        creators[modelClass] = provider
    }

    fun unregister(modelClass: Class<out ViewModel>) {
        creators.remove(modelClass)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val provider = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("No view model registered for ${modelClass.name}")
        return provider.get() as T
    }
}

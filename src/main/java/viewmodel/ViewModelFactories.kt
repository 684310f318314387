package viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory for view models that need at most the Application: a constructor taking the
 * Application is used when there is one, else the no-argument constructor.
 */
object ViewModelFactories : () -> ViewModelProvider.Factory {

    private val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            val withApplication = modelClass.constructors.firstOrNull {
                it.parameterTypes.size == 1 && it.parameterTypes[0].isAssignableFrom(Application::class.java)
            }
            if (withApplication != null) {
                requireNotNull(application) { "${modelClass.name} needs the Application, which the caller did not supply" }
                return modelClass.cast(withApplication.newInstance(application))!!
            }
            return modelClass.getConstructor().newInstance()
        }
    }

    override fun invoke(): ViewModelProvider.Factory = factory
}

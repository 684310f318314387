package app.di.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import factory.ViewModelFactory
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * A fragment that gets its view models from the injected factory and reads the user's preferred
 * locale.
 */
abstract class ViewModelHost : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var preferredLocale: StateFlow<Locale>

    /** The preferred locale now, or the device default before injection. */
    val currentLocale: Locale
        get() = if (::preferredLocale.isInitialized) preferredLocale.value else Locale.getDefault()

    /** A view model scoped to this fragment. */
    fun <VM : ViewModel> obtainViewModel(modelClass: Class<VM>): VM =
        ViewModelProvider(this, viewModelFactory)[modelClass]

    /** A view model shared with the other fragments of the activity. */
    fun <VM : ViewModel> obtainActivityViewModel(modelClass: Class<VM>): VM =
        ViewModelProvider(requireActivity(), viewModelFactory)[modelClass]
}

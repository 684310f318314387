package app.di.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import factory.ViewModelFactory
import javax.inject.Inject

/**
 * An activity that gets its view models from the injected factory, scoped to itself.
 */
abstract class ViewModelActivity : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    fun <VM : ViewModel> obtainViewModel(modelClass: Class<VM>): VM =
        ViewModelProvider(this, viewModelFactory)[modelClass]
}

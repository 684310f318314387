/*
 * Hosts a consent configuration flow inside one container, fl_root. On a fresh start the default
 * settings fragment is shown, built with the icon of the Source read from the intent. showConsent
 * pushes consent fragments onto the back stack. Back returns to the default fragment when the
 * stack has entries and closes otherwise. Closing submits the view model, sets RESULT_OK and
 * finishes, so a caller can tell that the flow ran to its end. Tablets follow the sensor
 * orientation, while phones are locked to portrait.
 */
package app.norvator.tv.norvator.gdpr

import app.analytics.BaseAnalyticsActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import consent.GdprConfigureViewModel
import consent.GdprFlow
import consent.isFragmentStackEmpty
import details.ConsentFragments
import ui.DeviceType
import app.analytics2.EventContext
import res.R
import settings.GdprFragments
import viewmodel.StoreProducer
import viewmodel.ViewModelFactories

class GdprConfigureActivity : BaseAnalyticsActivity(), EventContext, GdprFlow {

    /**
     * The raw value is what travels through the intent as an int extra, and Source is rebuilt from
     * it.
     */
    enum class Source(val rawValue: Int) {
        POPUP(0),
        SETTINGS(1);

        val icon: String
            get() = when (this) {
                POPUP -> "e953"
                SETTINGS -> "e9c1"
            }

        companion object {

            /**
             * Any unknown value falls back to POPUP, so 5 gives POPUP, just as 0 does.
             */
            fun fromRawValue(rawValue: Int): Source {
                return when (rawValue) {
                    POPUP.rawValue -> POPUP
                    SETTINGS.rawValue -> SETTINGS
                    else -> POPUP
                }
            }
        }
    }

    companion object {
        private const val kBackButton = "backButton"

        fun createIntent(context: Context, source: Source): Intent {
            val intent = Intent(context, GdprConfigureActivity::class.java)
            intent.putExtra(kBackButton, source.rawValue)
            return intent
        }
    }

    /**
     * When the extra is missing, the default raw value gives POPUP.
     */
    private val source by lazy { Source.fromRawValue(intent.getIntExtra(kBackButton, Source.POPUP.rawValue)) }
    private val viewModel: GdprConfigureViewModel by ViewModelLazy(
        GdprConfigureViewModel::class,
        StoreProducer(this),
        ViewModelFactories
    )

    override val eventName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_gdpr_container)
        val newOrientation = resources.configuration.orientation
        // The tablet check comes first. On a phone, portrait is requested only when the current
        // orientation is not portrait already.
        if (DeviceType.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else if (newOrientation != Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // This is skipped after recreation, since the fragment manager restores the fragments it
        // already had.
        if (savedInstanceState == null) {
            showDefaultFragment()
        }
    }

    override fun onBackPressed() {
        // A screen event is sent on every back press, before the code decides whether to reset or
        // close.
        sendScreenEvent()
        // A non-empty stack is cleared completely rather than popped one entry at a time, so back
        // from any depth lands on the default fragment.
        if (!supportFragmentManager.isFragmentStackEmpty) {
            showDefaultFragment()
        } else {
            close()
        }
    }

    override fun showDefaultFragment() {
        // Passing a null name together with POP_BACK_STACK_INCLUSIVE pops every entry before the
        // default fragment replaces the container content.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.fl_root, GdprFragments.create(source.icon)).commit()
    }

    override fun showConsent(consentId: String) {
        showFragment(ConsentFragments.create(consentId))
    }

    override fun close() {
        // The view model submits before the result is set and the activity finishes.
        viewModel.submit()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Every consent fragment adds a back-stack entry; the default one clears the stack instead.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(null)
            .replace(R.id.fl_root, fragment)
            .commit()
    }
}

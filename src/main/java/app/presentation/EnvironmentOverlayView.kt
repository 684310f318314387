/*
 * Shows a debug overlay with three labels, read from AppPreferences: the platform, the TV API
 * endpoint, and whether UAT translations are on. The constructor inflates the layout, injects the
 * preferences and then fills the labels. refreshLabels can be called later to re-read the
 * preferences and lift the overlay above its siblings.
 */
package app.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.prefs.AppPreferences
import app.norvator.tv.norvator.ExApplication
import javax.inject.Inject
import ui.ViewUtils

class EnvironmentOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    @Inject
    lateinit var sharedPrefs: AppPreferences

    /**
     * Inflation and injection must come before refreshLabels, which looks up the label views and
     * reads the lateinit preferences.
     */
    init {
        inflate(context, LayoutIds.view_environment_overlay, this)
        ExApplication.Companion.appComponent().inject(this)
        ViewUtils.prepare(this)
        refreshLabels()
        id = ResourceIds.environment_overlay
    }
    fun refreshLabels() {
        visibility = View.VISIBLE
        // Raises the overlay above sibling views on every refresh, not only at creation.
        elevation = 500f
        bringToFront()
        findViewById<TextView>(ResourceIds.environment_label).text =
            "$ENV_PREFIX ${sharedPrefs.platform ?: "--"}"
        findViewById<TextView>(ResourceIds.tv_api_label).text =
            "$ENDPOINT_PREFIX ${sharedPrefs.getTvApiEndpoint() ?: "--"}"
        findViewById<TextView>(ResourceIds.translations_label).text =
            "$TRANSLATION_PREFIX ${if (sharedPrefs.isUatTranslations()) "UAT" else "--"}"
    }

    companion object {
        private const val ENV_PREFIX = "Environment:"
        private const val ENDPOINT_PREFIX = "TvApi:"
        private const val TRANSLATION_PREFIX = "Translations:"
    }

}

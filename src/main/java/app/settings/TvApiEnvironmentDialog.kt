/*
 * Shows a single-choice dialog for picking either a TV API endpoint or an environment from the
 * lists in flavorConstants. Tapping an item writes the choice to prefs at once. The Save button
 * only runs the follow-up for that type. For an endpoint, that is a logout plus a close-app
 * prompt. For an environment, it clears and refreshes the session. Dismissing without Save keeps
 * the stored choice but skips that follow-up. The preselected item is found by looking up the
 * stored value in the same list that the dialog shows.
 */
package app.settings

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.di.tv.SessionHandler
import app.dialogs.DialogStyler
import app.flavor.FlavorConstants
import app.di3.Translator
import app.prefs.SharedPrefs
import app.norvator.tv.norvator.ExApplication
import app.ui.DialogHelper
import kotlinx.coroutines.launch

class TvApiEnvironmentDialog {
    private val sharedPrefs: SharedPrefs = ExApplication.component().sharedPrefs()
    private var translator: Translator = ExApplication.component().translator()
    private var flavorConstants: FlavorConstants = ExApplication.component().flavorConstants()
    private val tvApiSessionHandler: SessionHandler = ExApplication.component().tvApiSessionHandler()

    enum class EnvironmentType {
        ENDPOINT, ENV
    }

    private fun handleAction(activity: Activity, type: EnvironmentType) {
        when (type) {
            EnvironmentType.ENDPOINT -> resetEndpoint(activity)
            EnvironmentType.ENV -> resetEnvironment()
        }
    }

    private fun resetEndpoint(activity: Activity) {
        // The logout runs in the application-wide scope, so it outlives the dialog. The close-app
        // prompt is shown at once, without waiting for the logout to finish.
        ExApplication.component().applicationScope().launch {
            tvApiSessionHandler.logout(true)
        }
        DialogHelper.showCloseAppDialog(activity, "The app will be closed. To reset/edit TVAPI environment use the developer options again or reinstall the app")
    }

    private fun resetEnvironment() {
        // Both calls run in one coroutine, so refresh starts only after clearSession returns.
        ExApplication.component().applicationScope().launch {
            tvApiSessionHandler.clearSession()
            tvApiSessionHandler.refresh()
        }
    }

    /**
     * A stored value that is not in the list gives -1 from indexOf, and then no item is
     * preselected. A null stored value preselects item 0.
     */
    private fun indexOfCurrent(type: EnvironmentType): Int {
        return when (type) {
            EnvironmentType.ENDPOINT -> {
                val endpoint = sharedPrefs.loadTvApiEndpoint()
                if (endpoint != null) flavorConstants.tvApiEndpoints().indexOf(endpoint) else 0
            }
            EnvironmentType.ENV -> {
                val platform = sharedPrefs.platform
                if (platform != null) flavorConstants.environments().indexOf(platform) else 0
            }
        }
    }

    private fun getOptions(type: EnvironmentType): List<String> {
        return when (type) {
            EnvironmentType.ENDPOINT -> flavorConstants.tvApiEndpoints()
            EnvironmentType.ENV -> flavorConstants.environments()
        }
    }

    private fun createChoiceListener(type: EnvironmentType): DialogInterface.OnClickListener {
        // Each tap only records the choice in prefs; the dialog stays open until Save.
        return DialogInterface.OnClickListener { dialog, which ->
            applyChoice(which, type)
        }
    }

    private fun applyChoice(which: Int, type: EnvironmentType) {
        when (type) {
            EnvironmentType.ENDPOINT -> {
                // Index 0 of the endpoint list is stored as null, and a null endpoint maps back to
                // index 0 in indexOfCurrent. Any other index stores its entry, so which = 2 saves
                // tvApiEndpoints()[2].
                sharedPrefs.saveTvApiEndpoint(if (which == 0) null else flavorConstants.tvApiEndpoints()[which])
            }
            EnvironmentType.ENV -> {
                // Unlike endpoints, every environment entry is stored as is, index 0 included.
                sharedPrefs.savePlatform(flavorConstants.environments()[which])
            }
        }
    }

    private fun getTitle(type: EnvironmentType): String {
        return when(type) {
            EnvironmentType.ENDPOINT -> "Choose TVAPI endpoint:"
            EnvironmentType.ENV -> "Choose environment:"
        }
    }
    fun showSelectionDialog(activity: Activity, type: EnvironmentType): AlertDialog {
        val title = getTitle(type)
        val currentSelection = indexOfCurrent(type)
        val options = getOptions(type)
        // Null or blank entries only get a readable label here. Positions are kept, so a tapped
        // index still matches the option list that applyChoice reads.
        val optionsListString = options.map { if (it.isNullOrBlank()) "Default (empty - production)" else it }.toTypedArray()

        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(optionsListString,
                currentSelection,
                createChoiceListener(type))
            .setPositiveButton(translator.translateFormatted("sg.ui.action.save")) { dialog, _ ->
                handleAction(activity, type)
                dialog.dismiss()
            }
            .create()
        // Styling is applied to the created dialog before it is returned. Showing it is left to
        // the caller.
        DialogStyler.style(activity, dialog)
        return dialog
    }
}

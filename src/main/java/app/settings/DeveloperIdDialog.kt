/*
 * Builds a developer dialog for setting, changing or removing one of two overrides. The idx is
 * stored with a configured prefix and drives the base URL; the Chromecast id is stored as entered.
 * createDialog reads the current value to choose labels and prefill the field, and the buttons
 * route to saveId or clearId. Idx writes run in the application scope and, after updating
 * preferences, copy the first base URL from the state flows into BaseUrlHelper. Chromecast writes
 * go straight to preferences.
 */
package app.settings

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di3.AppDependencies
import app.di3.Translator
import app.dialogs.DialogHelper
import app.flows.firstValue
import app.prefs.AppPreferences
import app.prefs.ConfigModel
import app.norvator.tv.norvator.ExApplication
import app.tvapi.BaseUrlHelper
import app.ui.R
import kotlinx.coroutines.launch

class DeveloperIdDialog {
    /**
     * All dependencies are pulled from the application container when the object is created, so
     * the container must already be set up.
     */
    private var dataProvider: AppDependencies = ExApplication.container.getDataProvider()
    private val sharedPrefs: AppPreferences = ExApplication.container.getAppComponent().getSharedPrefs()
    private val configModel: ConfigModel = ExApplication.container.getAppComponent().getConfigModel()
    private var translator: Translator = ExApplication.container.getAppComponent().getTranslator()
    private val baseUrlHelper: BaseUrlHelper = ExApplication.container.getAppComponent().getBaseUrlHelper()

    private fun updateBaseUrl(url: String) {
        ExApplication.container.getAppComponent().getApplicationScope().launch {
            // Saving an unchanged idx does nothing: the changed flag is not raised and the base
            // URL is not re-read. Otherwise the flag and the idx are written before the base URL
            // is read from the state flow.
            if (sharedPrefs.getIdx() != url) {
                sharedPrefs.setIdxChanged(true)
                sharedPrefs.setIdx(url)

                // Set the updated base url
                baseUrlHelper.setBaseUrl(dataProvider.stateFlows.getBaseUrl().firstValue())
            }
        }
    }

    enum class IdType {
        IDX, CHROMECAST_ID
    }

    private fun onSaveClicked(prefix: String, editText: EditText, type: IdType, dialog: DialogInterface, which: Int) {
        saveId(prefix, editText, type)
    }

    private fun onRemoveClicked(type: IdType, dialog: DialogInterface, which: Int) {
        clearId(type)
    }

    private fun getStoredId(type: IdType): String? {
        return when (type) {
            IdType.IDX -> sharedPrefs.getIdx()
            // An empty stored Chromecast id counts as none, matching clearId, which writes an
            // empty string.
            IdType.CHROMECAST_ID -> sharedPrefs.getChromecastId()?.takeIf { it.isNotEmpty() }
        }
    }

    private fun getDefaultId(type: IdType): String {
        return when (type) {
            IdType.IDX -> configModel.getIdxPrefix()
            // Chromecast ids have no prefix, so the entered text is stored whole.
            IdType.CHROMECAST_ID -> ""
        }
    }

    private fun clearId(type: IdType) {
        when (type) {
            // Follows the same steps as updateBaseUrl with a null idx, but runs even when no idx
            // is stored.
            IdType.IDX -> ExApplication.container.getAppComponent().getApplicationScope().launch {
                sharedPrefs.setIdxChanged(true)
                sharedPrefs.setIdx(null)
                baseUrlHelper.setBaseUrl(dataProvider.stateFlows.getBaseUrl().firstValue())
            }
            IdType.CHROMECAST_ID -> sharedPrefs.setChromecastId("")
        }
    }

    private fun saveId(prefix: String, editText: EditText, type: IdType) {
        val id = editText.text.toString()
        when (type) {
            // With prefix "dev-", input "42" stores "dev-42". Empty input stores the prefix alone.
            IdType.IDX -> updateBaseUrl("$prefix$id")
            IdType.CHROMECAST_ID -> sharedPrefs.setChromecastId(id)
        }
    }

    private fun setHintText(editText: EditText, type: IdType) {
        editText.hint = when (type) {
            IdType.IDX -> translator.translateFormatted("sg.ui.developer.idx.id")
            IdType.CHROMECAST_ID -> translator.translateFormatted("sg.ui.developer.cast.id")
        }
    }

    private fun setConfText(textView: TextView, type: IdType) {
        textView.text = when (type) {
            IdType.IDX -> translator.translateFormatted("sg.ui.developer.idx.conf")
            IdType.CHROMECAST_ID -> translator.translateFormatted("sg.ui.developer.cast.conf")
        }
    }

    fun createDialog(activity: Activity, type: IdType): AlertDialog {
        val storedId = getStoredId(type)
        val defaultId = getDefaultId(type)
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.developerIdDialog, null, false)

        setConfText(view.findViewById(R.id.textConfiguration), type)
        val editText = view.findViewById<EditText>(R.id.customId)
        setHintText(editText, type)

        // Both types use the same description key. When an id exists, it is passed as a format
        // argument.
        val removeMessage = if (storedId == null) translator.translateFormatted("sg.ui.developer.idx.desc") else {
            translator.translateFormatted("sg.ui.developer.idx.desc", storedId)
        }
        view.findViewById<TextView>(R.id.textIdD).text = removeMessage

        val cancelLabel = translator.translateFormatted("sg.ui.action.cancel")

        val dialogBuilder = AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(cancelLabel, null)
        val saveLabel = if (storedId == null) {
            translator.translateFormatted("sg.ui.action.set")
        } else {
            translator.translateFormatted("sg.ui.action.change")
        }
        // defaultId is captured here, so saving uses the prefix that was read when the dialog was
        // created.
        dialogBuilder.setPositiveButton(saveLabel) { dialog, which -> onSaveClicked(defaultId, editText, type, dialog, which) }
        if (storedId != null) {
            // The prefix is stripped for editing, so a stored "dev-42" shows as "42". With the
            // empty Chromecast default, the text is unchanged. The neutral remove button is added
            // only when an id is stored.
            editText.setText(storedId.replace(defaultId, ""))
            dialogBuilder.setNeutralButton(translator.translateFormatted("sg.ui.developer.idx.remove.id")) { dialog, which -> onRemoveClicked(type, dialog, which) }
        }

        return dialogBuilder
                .create()
                .apply {
                    DialogHelper.prepare(activity, this)
                }
    }
}

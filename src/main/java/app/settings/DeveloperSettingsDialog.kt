/*
 * Builds a developer dialog with two switches. Each switch writes its flag, buffer strict mode or
 * remote config, to preferences as soon as it is toggled. OK only dismisses the dialog.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.di3.Translator
import app.prefs.AppPreferences
import app.ui.R

fun createSettingsDialog(context: Context, sharedPrefs: AppPreferences, translator: Translator): AlertDialog {
    val builder = AlertDialog.Builder(context)
    val view = View.inflate(context, R.layout.developerSettingsDialog, null)
    val buffStrictMode = view.findViewById<SwitchCompat>(R.id.switchBufferStrict)
    val switchRemoteConfig = view.findViewById<SwitchCompat>(R.id.switchRemoteConfig)
    builder.setView(view)
    // Each switch gets its stored state before its listener is attached, so setting it here does
    // not write the value back to preferences.
    buffStrictMode.isChecked = sharedPrefs.isBufferStrictMode()

    buffStrictMode.setOnCheckedChangeListener { buttonView, isChecked -> onFirstToggle(sharedPrefs, buttonView, isChecked) }

    switchRemoteConfig.let {
        it.isChecked = sharedPrefs.isRemoteConfigEnabled()
        it.setOnCheckedChangeListener { buttonView, isChecked -> onSecondToggle(sharedPrefs, buttonView, isChecked) }
    }

    builder.setPositiveButton(translator.translateFormatted("sg.ui.action.ok")) { dialog, _ ->
        dialog.dismiss()
    }

    // The dialog is returned without being shown, so the caller has to show it.
    return builder.create()
}

private fun onFirstToggle(sharedPrefs: AppPreferences, buttonView: CompoundButton?, isChecked: Boolean) {
    sharedPrefs.setBufferStrictMode(isChecked)
}

private fun onSecondToggle(sharedPrefs: AppPreferences, buttonView: CompoundButton?, isChecked: Boolean) {
    sharedPrefs.setRemoteConfigEnabled(isChecked)
}

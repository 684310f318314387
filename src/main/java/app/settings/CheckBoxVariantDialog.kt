/*
 * Builds a dialog whose two check boxes act as exclusive toggles for the debug variant. Checking
 * one box unchecks the other. Unchecking the checked box leaves neither checked and selects no
 * variant. The variant read from prefs is applied when the dialog is built, without being saved
 * back. Each later change is saved and then applied to DebugViewAdapter.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.debug.DebugViewAdapter
import app.debug.DebugViewAdapter.Variant
import app.prefs.SharedPrefs
import app.di2.LayoutIds
import app.di2.ResourceIds

/**
 * Each box holds this tag while its checked state is set from code. Its listener compares against
 * it and skips those callbacks.
 */
private const val TAG = "ignore"

/**
 * Dialog with two check boxes to toggle between the standard and the advanced variant.
 */
fun createDialog(context: Context, sharedPrefs: SharedPrefs): AlertDialog {
    val dialog = AlertDialog.Builder(context)
    val dialogView: View = View.inflate(context, LayoutIds.debug_standaradview_variant_dialog, null)
    dialog.setView(dialogView)
    val checkBoxStandard = dialogView.findViewById<CheckBox>(ResourceIds.checkbox_standard)
    val checkBoxAdvanced = dialogView.findViewById<CheckBox>(ResourceIds.checkbox_advanced)
    val selectedVariant = Variant.fromValue(
        sharedPrefs.loadDebugVariant()
    )
    // Checking gives STANDARD and unchecking gives null. So unticking the standard box clears the
    // saved variant rather than switching to advanced.
    checkBoxStandard.setOnCheckedChangeListener { _: CompoundButton?, checked: Boolean ->
        if (checkBoxStandard.tag != TAG) applySelection(
            sharedPrefs, checkBoxStandard, checkBoxAdvanced, if (checked) Variant.STANDARD else null)
    }
    checkBoxAdvanced.setOnCheckedChangeListener { _: CompoundButton?, checked: Boolean ->
        if (checkBoxAdvanced.tag != TAG) applySelection(sharedPrefs, checkBoxStandard, checkBoxAdvanced, if (checked) Variant.ADVANCED else null)
    }
    // Passing null prefs skips saveDebugVariant, so the value just loaded is not written back. It
    // is still pushed to DebugViewAdapter.
    applySelection(null, checkBoxStandard, checkBoxAdvanced, selectedVariant)
    return dialog.create()
}

private fun applySelection(sharedPrefs: SharedPrefs?, standard: CheckBox, advanced: CheckBox, variant: Variant?) {
    // The tag makes the change listeners ignore the programmatic updates below
    standard.tag = TAG
    advanced.tag = TAG
    standard.isChecked = variant === Variant.STANDARD
    advanced.isChecked = variant === Variant.ADVANCED
    sharedPrefs?.saveDebugVariant(variant?.type)
    DebugViewAdapter.applyVariant(variant)
    // The tags are reset after the updates so that later clicks by the user reach applySelection
    // again.
    standard.tag = ""
    advanced.tag = ""
}

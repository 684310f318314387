package app.settings

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.di3.Translator
import app.errorlog.ErrorResponseLogger
import app.prefs.AppPreferences
import app.ui.R

/**
 * Dialog for displaying error logs when Amplitude analytics fail
 */
class ErrorLogDialog(
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private val errorResponseLogger: ErrorResponseLogger
) {
    
    /**
     * Builds and returns the error log dialog
     * @param context context used to build the dialog
     * @return AlertDialog with formatted error logs
     */
    fun buildDialog(context: Context): AlertDialog {
        val builder = AlertDialog.Builder(context)
        
        val view = View.inflate(context, R.layout.errorLogDialog, null)
        val logView = view.findViewById<TextView>(R.id.errorLogText)
        
        // Get error logs and display them
        val errorLogs = errorResponseLogger.getErrors()
        // An empty log list shows the success message instead of an empty dialog.
        val logContent = if (errorLogs.isEmpty()) {
            AMPLITUDE_SUCCESS_MESSAGE
        } else {
            // Entries are separated by a blank line. A null missing field prints as empty text,
            // e.g. "Code: 401, Error: denied, Missing Field: ".
            errorLogs.joinToString(separator = "\n\n") { response ->
                formatLogEntry(response.getCode(), response.getError(), response.getMissingField() ?: "")
            }
        }
        logView.text = logContent

        builder.setView(view)
            .setPositiveButton(translator.translateFormatted("sg.ui.action.ok")) { dialog, _ ->
                dialog.dismiss()
            }
        return builder.create()
    }

    /**
     * Formats a single error log entry
     */
    private fun formatLogEntry(code: String, error: String, missingField: String): String {
        // The format takes exactly three %s slots in the order code, error, missing field.
        return ERROR_LOG_FORMAT.format(code, error, missingField)
    }
    
    companion object {
        private const val AMPLITUDE_SUCCESS_MESSAGE = "All Amplitude events successfully uploaded"
        private const val ERROR_LOG_FORMAT = "Code: %s, Error: %s, Missing Field: %s"
    }
}

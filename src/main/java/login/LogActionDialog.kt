package login

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.norvator.tv.norvator.ExApplication

/**
 * Asks a user who is not signed in how to go on before buying: sign in, register, or sign up with
 * the provision's sign-up page. The choice goes back as the "logAction" fragment result
 * ("logActionResponse" holds the [LogAction]); closing the dialog sends nothing.
 */
class LogActionDialog() : DialogFragment() {

    enum class LogAction(val labelKey: String) {
        SIGN_IN_TVAPI("sg.ui.action.signin"),
        REGISTER("sg.ui.action.register"),
        SIGNUP("sg.ui.action.signup")
    }

    /** Which choices the dialog offers. */
    @Suppress("EnumEntryName")
    enum class Mode(val actions: List<LogAction>) {
        default(listOf(LogAction.SIGN_IN_TVAPI, LogAction.REGISTER, LogAction.SIGNUP)),
        signInOnly(listOf(LogAction.SIGN_IN_TVAPI))
    }

    constructor(mode: Mode) : this() {
        arguments = bundleOf(ARG_MODE to mode.name)
    }

    private val mode: Mode
        get() = arguments?.getString(ARG_MODE)?.let { Mode.valueOf(it) } ?: Mode.default

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val translator = ExApplication.appComponent().translator
        val actions = mode.actions
        return AlertDialog.Builder(requireContext())
            .setTitle(translator.translateFormatted(KEY_TITLE))
            .setItems(actions.map { translator.translateFormatted(it.labelKey) }.toTypedArray()) { _, which ->
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to actions[which]))
            }
            .create()
    }

    companion object {
        const val REQUEST_KEY = "logAction"
        const val RESULT_KEY = "logActionResponse"
        const val KEY_TITLE = "sg.ui.purchase.login.title"
        private const val ARG_MODE = "mode"
    }
}

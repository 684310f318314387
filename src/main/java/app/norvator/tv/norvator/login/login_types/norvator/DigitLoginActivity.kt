/*
 * Shows a pairing-code login screen whose single field submits itself as soon as it holds exactly
 * four characters. The initViews method binds the field, focuses it and opens the keyboard. It
 * then hooks text changes and the Enter key to submitCode, which forwards a complete code to the
 * presenter. The showError method marks the surrounding input layout as incorrect, and the next
 * edit clears that mark again.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import login.BaseLoginActivity
import com.google.android.material.textfield.TextInputLayout
import app.di2.LayoutIds
import app.di2.ResourceIds
import formatting.HtmlFormatter
import extensions.onTextChanged

class DigitLoginActivity : BaseLoginActivity() {

    private var pairingCodeEditText: EditText? = null
    private var inputLayoutCode: TextInputLayout? = null

    override fun getLayoutId(): Int = LayoutIds.activityDigitLogin

    override fun getPageName(): String {
        return "digitlogin_page"
    }

    override fun getScreenTitle(): String = translations.translate("sg.ui.action.login.pairing")

    override fun initViews() {
        pairingCodeEditText = findViewById<EditText>(ResourceIds.pairingCodeEditText)?.apply { setupEditText(this) }
        inputLayoutCode = findViewById<TextInputLayout>(ResourceIds.inputLayoutCode)

        pairingCodeEditText?.apply {
            hint = translations.translate("sg.ui.action.login.pairing")
            requestFocus()
            HtmlFormatter.showKeyboard(this)
            // Runs on every edit, so typing the fourth character submits with no Enter press, and
            // any earlier error is cleared first.
            onTextChanged {
                inputLayoutCode?.run {
                    error = null
                    isErrorEnabled = false
                }
                submitCode()
            }
            setImeActionLabel(translations.translate("sg.ui.action.ok"), KeyEvent.KEYCODE_ENTER)
            setOnEditorActionListener { _, _, event -> handleEditorKey(event) }
        }


        // The call uses the result of findViewById without a null check, so the layout must
        // contain this view.
        findViewById<TextView>(ResourceIds.pairingDescription).run {
            text = translations.translate("sg.ui.signin.mob.pairing.desc")
        }
    }

    /**
     * Returns true only when a code of exactly MAX_CODE_LENGTH characters was sent. For example,
     * "123" returns false and "1234" is submitted. A missing field counts as an empty string.
     */
    private fun submitCode(): Boolean {
        val pairingCode = pairingCodeEditText?.text?.toString() ?: ""
        if (pairingCode.length == MAX_CODE_LENGTH) {
            presenter.submitPairingCode(pairingCode)
            return true
        }
        return false
    }

    /**
     * Only the key-down Enter event can submit. A null event or any other key returns false,
     * leaving the event unconsumed.
     */
    private fun handleEditorKey(event: KeyEvent?): Boolean {
        if (event != null
                && event.keyCode == KeyEvent.KEYCODE_ENTER
                && event.action == KeyEvent.ACTION_DOWN) {
            return submitCode()
        }
        return false
    }

    override fun showError() {
        inputLayoutCode?.run {
            error = translations.translate("sg.ui.pin.status.incorrect")
            isErrorEnabled = true
        }
    }

    companion object {
        private const val MAX_CODE_LENGTH = 4
    }

}

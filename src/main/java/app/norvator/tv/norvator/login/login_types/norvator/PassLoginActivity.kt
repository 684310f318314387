/*
 * Shows a username and password login screen. The onCreate method runs initViews after the base
 * setup, and bindViews looks up every view before anything else touches them. The create-account
 * and forgot-password buttons are made visible only when the model supplies a URL, and they open
 * that URL in WebPageActivity. Both the login button and the Enter key on the password field call
 * presenter.login with the two field texts. The showError method flags the password layout, and
 * editing either field clears that flag.
 */
package app.norvator.tv.norvator.login.login_types.norvator

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.norvator.tv.norvator.webpage.WebPageActivity
import login.BaseLoginActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import formatting.HtmlFormatter
import extensions.onTextChanged

class PassLoginActivity : BaseLoginActivity() {

    private var createAccountButton: MaterialButton? = null
    private var forgotPasswordButton: MaterialButton? = null
    private var loginEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var loginButton: MaterialButton? = null
    private var passwordInputLayout: TextInputLayout? = null

    override fun getLayoutId(): Int = LayoutIds.activityPassLogin

    override fun getScreenTitle(): String = translations.translate("sg.ui.action.login.loginpass")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }


    override fun getPageName(): String {
        return "passlogin_page"
    }

    /**
     * The bindViews call must come first, because every following step reads the fields it
     * assigns.
     */
    override fun initViews() {
        bindViews()

        // When the URL is empty, the visibility is left untouched and no click handler is set.
        if (model.createAccountUrl.isNotEmpty() == true) {
            createAccountButton?.visibility = View.VISIBLE
            createAccountButton?.setOnClickListener {
                openWebPage(model.createAccountUrl)
            }
        }

        if (model.forgottenPasswordUrl.isNotEmpty() == true) {
            forgotPasswordButton?.visibility = View.VISIBLE
            forgotPasswordButton?.setOnClickListener {
                openWebPage(model.forgottenPasswordUrl)
            }
        }

        // The setupEditText call receives the field even when it is null. The focus, keyboard and
        // listener only apply to a field that exists.
        loginEditText.run {
            setupEditText(this)
            this?.run {
                requestFocus()
                HtmlFormatter.showKeyboard(this)
                // Editing the username also clears the password error, since the message is about
                // the pair of credentials.
                onTextChanged { clearPasswordError() }
            }
        }

        passwordEditText.run {
            this?.run {
                onTextChanged { clearPasswordError() }
                setImeActionLabel(translations.translate("sg.ui.action.ok"), KeyEvent.KEYCODE_ENTER)
                // A key-down Enter calls callOnClick on the login button, so it runs the same
                // handler as a tap and consumes the event. Any other key returns false.
                setOnEditorActionListener { _, _, event ->
                    if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                        loginButton?.callOnClick()
                        true
                    } else false
                }
            }
        }



        // Either value may be null when its field is missing, and it is passed to the presenter as
        // is. No empty check is made here.
        loginButton?.setOnClickListener {
            val login = loginEditText?.text?.toString()
            val password = passwordEditText?.text?.toString()
            presenter.login(login, password)
        }


        createAccountButton?.text = translations.translate("sg.ui.signin.register.button")
        passwordEditText?.hint = translations.translate("sg.ui.password.label")
        loginButton?.text = translations.translate("sg.ui.action.login")
        loginEditText?.hint = translations.translate("sg.ui.action.login")
        forgotPasswordButton?.text = translations.translate("sg.ui.signin.password.forgot.short")

    }

    /**
     * The message is shown under the password field only, whichever credential is wrong.
     */
    override fun showError() {
        passwordInputLayout?.run {
            error = translations.translate("sg.ui.signin.wrong_username_password")
            isErrorEnabled = true
        }
    }

    private fun clearPasswordError() {
        passwordInputLayout?.run {
            error = null
            isErrorEnabled = false
        }
    }

    private fun openWebPage(url: String) {
        WebPageActivity.start(this, url)
    }

    private fun bindViews() {
        createAccountButton = findViewById(ResourceIds.createAccountButton)
        forgotPasswordButton = findViewById(ResourceIds.forgottenPasswordButton)
        loginEditText = findViewById(ResourceIds.loginEditText)
        passwordEditText = findViewById(ResourceIds.passwordEditText)
        passwordInputLayout = findViewById(ResourceIds.passwordInputLayout)
        loginButton = findViewById(ResourceIds.loginButton)
    }

}

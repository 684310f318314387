/*
 * Runs the screen where the user types the SMS code sent to their phone and submits it for login.
 * When the view is created, the fragment finds its views and then restores the phone number and
 * msisdn values from saved state or from the arguments. It then attaches the view model with a
 * callbacks object and wires the listeners. Each edit updates the stored code, and the
 * authenticate button is enabled only at the expected length. The view model reports back through
 * the inner callbacks class, which stores a new encrypted msisdn, shows or hides progress, shows
 * an incorrect-pin dialog or restarts the login activity.
 */
package app.smslogin

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.analytics2.EventContext
import app.base.BaseFragment
import app.di2.R
import app.norvator.tv.norvator.login.LoginActivity
import app.ui.DialogHelper
import app.ui.ViewModelFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class SmsLoginCodeFragment : BaseFragment(), EventContext {
    private var progressBar: ContentLoadingProgressBar? = null
    private var resend: TextView? = null
    private var authenticateButton: MaterialButton? = null
    private var hint: TextView? = null
    private var phoneNumberTextView: TextView? = null
    private var smsCodeEditText: TextInputEditText? = null

    /**
     * Starts empty but becomes null if the restored bundle lacks the key; setupViews shows a
     * default number from resources whenever this is null or blank.
     */
    private var phoneNumber: String? = ""
    /**
     * Filled from the bundle or by onMsisdnEncrypted; while it is null, tapping authenticate does
     * nothing.
     */
    private var encryptedMsisdn: String? = null
    private var rawMsisdn: String? = null

    /**
     * Mirrors the code field through the text watcher and is cleared when a new encrypted msisdn
     * arrives.
     */
    private var smsCode: String = ""

    private val viewModel: SmsLoginViewModel by viewModels { ViewModelFactory }

    override val eventName = "smslogincode_page"

    override val title: String
        get() = translations.translate("sg.ui.signin.title")

    override fun getLayoutId(): Int? = R.layout.fragment_sms_login_code

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only non-empty values are written, so restoreState reads null for any key skipped here.
        if (!TextUtils.isEmpty(phoneNumber)) {
            outState.putString("SmsLoginActivity.extraPhoneNumber", phoneNumber)
        }
        if (!TextUtils.isEmpty(rawMsisdn)) {
            outState.putString("SmsLoginActivity.extraRawMsisdn", rawMsisdn)
        }
        if (!TextUtils.isEmpty(encryptedMsisdn)) {
            outState.putString("SmsLoginActivity.encryptedmsisdn", encryptedMsisdn)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be found first because restoreState writes translated labels into them.
        findViews(view)
        // Only one bundle is read: after recreation the values come only from what
        // onSaveInstanceState stored, and the arguments are ignored.
        restoreState(savedInstanceState ?: arguments)
        viewModel.attach(createCallbacks(), viewScope)
        setupViews()
    }

    private fun findViews(view: View) {
        progressBar = view.findViewById(R.id.progress_bar)
        resend = view.findViewById(R.id.sms_resend_sent)
        authenticateButton = view.findViewById(R.id.sms_authenticate_button)
        hint = view.findViewById(R.id.sms_hint)
        phoneNumberTextView = view.findViewById(R.id.sms_phone_number)
        smsCodeEditText = view.findViewById(R.id.sms_code)
    }

    private fun restoreState(savedData: Bundle?) {
        // With no bundle the fields keep their defaults, and the three labels below keep whatever
        // text the layout gives them.
        if (savedData == null) {
            return
        }

        encryptedMsisdn = savedData.getString("SmsLoginActivity.encryptedmsisdn")
        rawMsisdn = savedData.getString("SmsLoginActivity.extraRawMsisdn")
        phoneNumber = savedData.getString("SmsLoginActivity.extraPhoneNumber")
        smsCode =
            savedData.getString(
                "SmsLoginActivity.typedCode",
                "",
            )

        resend?.text = translations.translate("sg.ui.action.sms.resend")
        authenticateButton?.text = translations.translate("sg.ui.signin.sms.authenticate.button")
        hint?.text = translations.translate("sg.ui.signin.sms.enter.pin.label")
    }

    private fun setupViews() {
        updateAuthenticateButton()

        authenticateButton?.setOnClickListener { onAuthenticateClicked(it) }
        resend?.setOnClickListener { onResendClicked(it) }

        // Example: if the restored number is null or blank, the default phone number string from
        // resources is shown instead.
        val phoneNumber: String = if (this.phoneNumber.isNullOrBlank()) getString(R.string.sms_default_phone_number) else this.phoneNumber!!
        // The number is appended directly, with no separator added here.
        val phoneNumberLabel = getString(R.string.sms_code_sent_to) + phoneNumber
        phoneNumberTextView?.text = phoneNumberLabel
        smsCodeEditText?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    smsCode = s.toString()
                    updateAuthenticateButton()
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }
            },
        )
    }

    private fun onAuthenticateClicked(view: View) {
        // A blank code is rejected here, and a missing encrypted msisdn makes the call below
        // return without authenticating.
        if (smsCode.isBlank()) {
            Log.d(TAG, "tried to Authenticate with empty code")
            return
        }

        presenter.trackPlaybackStart()
        viewModel.authenticate(encryptedMsisdn ?: return, smsCode)
    }

    private fun onResendClicked(view: View) {
        // A null or blank number is passed on as null.
        val phoneNumber = phoneNumber.takeIf { !it.isNullOrBlank() }

        presenter.trackProfileOpen()
        viewModel.resendCode(phoneNumber)
    }

    private fun createCallbacks(): SmsLoginCallbacks = SmsLoginCallbacks(requireActivity())

    private fun updateAuthenticateButton() {
        // Example: "12345" gives false, so the button is disabled at half alpha; "123456" enables
        // it. Six spaces are blank, so they also leave the button disabled.
        val hasCode = smsCode.isNotBlank() and (smsCode.length == SMS_CODE_LENGTH)
        authenticateButton?.let {
            it.isEnabled = hasCode
            it.alpha = if (hasCode) 1f else 0.5f
        }
    }

    /**
     * Inner so the callbacks can write the fragment's fields and reach its views.
     */
    inner class SmsLoginCallbacks(activity: FragmentActivity) : LoginCallbacks(activity) {
        override fun onMsisdnReceived(rawMsisdn: String) {
        }

        override fun onRestartRequired() {
            super.onRestartRequired()
            LoginActivity.start(requireActivity(), 1, true)
        }

        override fun setProgressVisible(visible: Boolean) {
            progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun onMsisdnEncrypted(encryptedMsisdn: String) {
            // The stored code is reset, but the text field is left as it is, so the next edit sets
            // the code again.
            this@SmsLoginCodeFragment.encryptedMsisdn = encryptedMsisdn
            this@SmsLoginCodeFragment.smsCode = ""
        }

        override fun onIncorrectPin() {
            presenter.trackLogOutDone()
            // Dismissing the dialog hides the progress bar that was shown for the request.
            DialogHelper.showDialog(
                requireActivity(),
                R_title = "sg.ui.pin.status.incorrect",
                R_message = "sg.ui.pin.status.incorrect",
                cancelable = true,
            ) { hideProgressBar() }
        }

        private fun hideProgressBar() {
            progressBar?.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "SmsLoginCodeFragment"
        private const val SMS_CODE_LENGTH = 6
    }
}

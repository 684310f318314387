/*
 * Builds its view in code: a phone field, a hidden error text and a send button. Both the button
 * and the keyboard's send action call submit. submit normalizes the number and disables the button
 * while the sender runs. Back on the view's thread, it either shows an error or replaces this
 * fragment in its parent container with the code step, passing the typed number, the digits and
 * the encrypted number.
 */
package app.smslogin

import app.norvator.tv.norvator.ExApplication

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import resources.AnimIds
import app.di2.R

/**
 * First step of the SMS login: the user enters a phone number, the code is requested, and the
 * code step (SmsLoginCodeFragment) opens with the number in its arguments.
 */
class SmsCodeFragment : Fragment() {

    /**
     * These view references are set in onCreateView and cleared in onDestroyView, so the fragment
     * does not keep a destroyed view.
     */
    private var phoneInput: EditText? = null
    private var sendButton: Button? = null
    private var errorText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            phoneInput = EditText(context).apply {
                inputType = InputType.TYPE_CLASS_PHONE
                setHint(R.string.sms_phone_hint)
                imeOptions = EditorInfo.IME_ACTION_SEND
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEND) { submit(); true } else false
                }
            }
            errorText = TextView(context).apply { visibility = View.GONE }
            sendButton = Button(context).apply {
                setText(R.string.sms_send)
                setOnClickListener { submit() }
            }
            addView(phoneInput)
            addView(errorText)
            addView(sendButton)
        }
    }

    override fun onDestroyView() {
        phoneInput = null
        sendButton = null
        errorText = null
        super.onDestroyView()
    }

    private fun submit() {
        val typed = phoneInput?.text?.toString().orEmpty()
        val msisdn = normalize(typed)
        // A null message makes showError fall back to the invalid-number string.
        if (msisdn == null) {
            showError(null)
            return
        }
        // Prefers a sender supplied by the hosting activity and falls back to the app component's
        // sender.
        val sender = (activity as? SmsCodeSender.Host)?.smsCodeSender ?: ExApplication.appComponent().smsCodeSender
        sendButton?.isEnabled = false
        // The result may arrive on any thread and after the view is gone. Posting to the view runs
        // it on the UI thread, and a null view drops it.
        sender.sendCode(msisdn) { encrypted, error ->
            view?.post {
                sendButton?.isEnabled = true
                // The trimmed text as typed goes along for display, next to the digits-only form.
                if (encrypted == null) showError(error) else openCodeStep(typed.trim(), msisdn, encrypted)
            }
        }
    }

    private fun showError(message: String?) {
        errorText?.apply {
            text = message ?: getString(R.string.sms_phone_invalid)
            visibility = View.VISIBLE
        }
    }

    private fun openCodeStep(phoneNumber: String, msisdn: String, encryptedMsisdn: String) {
        // The fragment may have been detached while the request ran.
        if (!isAdded) return
        val args = Bundle().apply {
            putString(ARG_PHONE_NUMBER, phoneNumber)
            putString(ARG_RAW_MSISDN, msisdn)
            putString(ARG_ENCRYPTED_MSISDN, encryptedMsisdn)
        }
        // Replaces within whichever container holds this fragment's view. Without a parent view id
        // the step is not opened.
        val containerId = (view?.parent as? View)?.id ?: return
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(AnimIds.animEnter, AnimIds.animExit,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .replace(containerId, parentFragmentManager.fragmentFactory.instantiate(
                requireContext().classLoader, CODE_STEP).apply { arguments = args })
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val ARG_PHONE_NUMBER = "SmsLoginActivity.extraPhoneNumber"
        const val ARG_RAW_MSISDN = "SmsLoginActivity.extraRawMsisdn"
        const val ARG_ENCRYPTED_MSISDN = "SmsLoginActivity.encryptedmsisdn"
        private const val CODE_STEP = "app.smslogin.SmsLoginCodeFragment"

        /**
         * International number as digits only: separators are dropped, a leading "+" or "00"
         * marks the country code. Null unless 8 to 15 digits remain (E.164).
         */
        fun normalize(input: String): String? {
            // Strips spaces, dashes, parentheses and dots anywhere in the input, e.g. "+12 (345)
            // 678-901" becomes "+12345678901", which gives 11 digits and passes.
            val compact = input.trim().filterNot { it == ' ' || it == '-' || it == '(' || it == ')' || it == '.' }
            val digits = when {
                compact.startsWith("+") -> compact.substring(1)
                compact.startsWith("00") -> compact.substring(2)
                else -> compact
            }
            // "0012 345" leaves "12345", only 5 digits, so the result is null. Letters or a second
            // plus also give null.
            return digits.takeIf { it.length in 8..15 && it.all(Char::isDigit) }
        }
    }
}

package app.norvator.tv.norvator.vod

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Masked numeric entry for a purchase/parental PIN of up to [PIN_LENGTH] digits.
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        transformationMethod = PasswordTransformationMethod.getInstance()
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        gravity = Gravity.CENTER
        letterSpacing = 0.5f
    }

    /** The digits typed so far, null when nothing is typed. */
    var pin: String?
        get() = text?.toString()?.takeIf { it.isNotEmpty() }
        set(value) {
            setText(value.orEmpty())
            setSelection(text?.length ?: 0)
        }

    /** Clears the entry and hides the view. */
    fun hide() {
        pin = null
        visibility = View.GONE
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}

/*
 * A vertical LinearLayout that inflates the or-separator layout, shows a translated "or" label and
 * holds one button whose text and click handler callers supply later. Injection runs first in init
 * because bindViews uses the translator at once.
 */
package app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator

class OrSeparatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var translator: Translator
    private var ziggoButton: MaterialButton? = null

    init {
        // This must run before bindViews, which reads the lateinit translator and would otherwise
        // throw UninitializedPropertyAccessException.
        ExApplication.appComponent().inject(this)

        orientation = VERTICAL
        inflate(context, LayoutIds.orSeparator, this).layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bindViews()
    }

    fun bindViews() {
        findViewById<TextView>(ResourceIds.orText).text = translator.translateFormatted("sg.ui.or")
        ziggoButton = findViewById(ResourceIds.separatorButton)
    }

    /**
     * Nothing happens when the layout has no separator button, because ziggoButton is then null;
     * otherwise the key is translated again on every call.
     */
    fun setButton(buttonTranslationKey: String, clickListener: View.OnClickListener) {
        ziggoButton?.let {
            it.setOnClickListener(clickListener)
            it.text = translator.translateFormatted(buttonTranslationKey)
        }
    }

}

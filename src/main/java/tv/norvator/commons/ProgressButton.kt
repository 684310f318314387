/*
 * Draws a button whose text and optional icon sit over a progress bar. The bar either fills
 * linearly over a given number of seconds or is shown full at once. showProgress() clears any
 * earlier animation and picks the mode. In loader mode it only prepares an ObjectAnimator, so
 * startAnimation() must be called afterwards to run it. The endOfAnimation callback is posted to
 * lifecycleScope when the animation ends. It runs only if that animator is still the current one
 * and no clear() is under way.
 */
package tv.norvator.commons

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.model.common.ProgressButtonMode
import app.norvator.tv.norvator.model.common.SourceOfDuration
import resources.LayoutIds
import resources.ViewIds
import scopes.lifecycleScope
import kotlinx.coroutines.launch
import palette.ColorIds
import extensions.findCustomStyle
import extensions.prepareView
import extensions.setCompoundIcon
import tv.norvator.norvator_components.IconUtils
import design.DimenIds
import ui.TintMode
import java.util.concurrent.TimeUnit

class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar
    private val textView: TextView
    /**
     * Fixed in init from whether the context has a custom style. It is used for both the label and
     * the icon tint.
     */
    private val textColor: Int
    private var objectAnimator: ObjectAnimator? = null
    /**
     * True only inside clear(), while cancel() may dispatch onAnimationEnd.
     */
    private var isClearInProgress = false

    /**
     * The drawable is tinted with textColor before it is stored and shown beside the label.
     * Setting null stores null but leaves the compound drawable and padding already on the text
     * view.
     */
    var icon: Drawable? = null
        set(value) {
            value?.let { IconUtils.applyTint(it, textColor, TintMode.SRC_IN) }
            field = value
            value?.let {
                textView.setCompoundIcon(it)
                textView.compoundDrawablePadding = resources.getDimensionPixelSize(DimenIds.extra_mini)
            }
        }

    var text: String? = null
        set(value) {
            field = value
            textView.text = value
        }
        get() = field

    init {
        inflate(context, LayoutIds.progressButton, this)

        prepareView()

        textColor = ContextCompat.getColor(
            context,
            if (context.findCustomStyle() != null) {
                ColorIds.titleColor
            } else {
                ColorIds.buttonDarkText
            }
        )

        textView = findViewById(ViewIds.buttonText)
        progressBar = findViewById(ViewIds.buttonProgressBar)
    }

    /**
     * Example: TVAPI with 10 s gives LOADER and with 11 s gives STATIC. METADATA always gives
     * LOADER, whatever the duration.
     */
    private fun resolveMode(source: SourceOfDuration, durationInSec: Int) =
        when (source) {
            SourceOfDuration.TVAPI -> {
                if (durationInSec > TVAPI_MAX_LOADER_DURATION)
                    ProgressButtonMode.STATIC
                else
                ProgressButtonMode.LOADER
            }
            SourceOfDuration.METADATA -> ProgressButtonMode.LOADER
        }

    /**
     * Animates progress from 0 to 10000 with a linear interpolator, so the fill is proportional to
     * elapsed time. For a 20 s duration, progress reaches 5000 at 10 s. The animator replaces the
     * previous reference, and that identity is what the end listener checks.
     */
    private fun startLoader(durationInSec: Int, endOfAnimation: (() -> Unit)?) {
        progressBar.progress = 0

        objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, 10000)
            .setDuration(TimeUnit.SECONDS.toMillis(durationInSec.toLong()))

        objectAnimator?.interpolator = LinearInterpolator()
        objectAnimator?.addUpdateListener { animation -> progressBar.progress = animation.animatedValue as Int }
        objectAnimator?.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                lifecycleScope.launch {
                    // Skip the callback when the animation was cancelled by clear()
                    if (objectAnimator === animation && !isClearInProgress) {
                        endOfAnimation?.invoke()
                    }
                }
            }
        })
    }

    /**
     * Fills the bar and moves focus to the label, since no animation will follow.
     */
    private fun showStatic() {
        progressBar.progress = 10000
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        textView.requestFocus()
    }

    private fun setupTextView(text: String) {
        textView.text = text
        textView.setTextColor(textColor)
    }

    /**
     * Nulls the animator after cancelling it, so an end callback still pending on lifecycleScope
     * fails its identity check.
     */
    fun clear() {
        isClearInProgress = true
        objectAnimator?.cancel()
        progressBar.progress = 0
        objectAnimator = null
        isClearInProgress = false
    }

    fun showProgress(
        text: String,
        durationInSec: Int,
        source: SourceOfDuration,
        endOfAnimation: (() -> Unit)?
    ) {
        // The mode is decided before clear(), but clear() runs before any new animator is built,
        // so the old animation cannot fire the new callback.
        val mode = resolveMode(source, durationInSec)
        clear()
        setupTextView(text)
        when (mode) {
            ProgressButtonMode.LOADER -> startLoader(durationInSec, endOfAnimation)
            ProgressButtonMode.STATIC -> showStatic()
            else -> {}
        }
    }

    /**
     * Has no effect when showProgress chose STATIC or clear() has run, because objectAnimator is
     * then null.
     */
    fun startAnimation() {
        objectAnimator?.start()
    }

    companion object {
        private const val TVAPI_MAX_LOADER_DURATION = 10
    }
}

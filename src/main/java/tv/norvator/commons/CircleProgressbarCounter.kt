/*
 * Shows an ad break's countdown as a circular progress bar, a seconds counter, and either a "skip
 * in" label or a skip button. The host calls update() on every playback tick. The first call after
 * construction or reset() builds the overlay list for the break. Each call then picks the overlay
 * whose [startPosition, endPosition) range contains the stream position. It restyles the views
 * when that overlay changes and redraws the remaining time. reset() must run between breaks so the
 * list is rebuilt and the gray drawable lock is released.
 */
package tv.norvator.commons

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.model.avod.AdOverlayData
import app.norvator.tv.norvator.model.avod.AdOverlayType
import app.norvator.tv.norvator.model.player.AdBlock
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import com.google.android.material.button.MaterialButton
import resources.DrawableIds
import resources.LayoutIds
import resources.ViewIds
import palette.ColorIds
import adoverlay.AdOverlays
import tv.norvator.norvator_components.IconFont.IconBuilder
import java.util.concurrent.TimeUnit

/**
 * A thin ring drains from full as the current overlay's progressbar window runs out, while the
 * counter shows whole seconds left until the overlay's countdown end.
 */
class CircleProgressbarCounter @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet?
) : ConstraintLayout(context, attr) {

    private var progressBar: ProgressBar? = null
    private var counter: TextView? = null
    private var skipIn: TextView? = null
    private var skipButton: MaterialButton? = null
    private var currentAdOverlayList: List<AdOverlayData>? = null
    /**
     * Remembers the overlay last applied, so that views are restyled only when a different one
     * begins.
     */
    private var currentAdOverlayData: AdOverlayData? = null

    private var isInitialized = false
    /**
     * Set by the first SKIP overlay and cleared only by reset().
     */
    private var isProgressbarGray = false

    init {
        inflate(context, LayoutIds.circleProgressbarCounter, this).let { v ->
            bindViews(v)
        }
    }

    private fun updateCounterColor(changeToGrey: Boolean) {
        counter?.apply {
            val colorRes = if (changeToGrey) ColorIds.textDisabled else ColorIds.adsIndicator
            setTextColor(ContextCompat.getColor(this@CircleProgressbarCounter.context, colorRes))
        }
    }

    private fun updateProgressDrawable(type: AdOverlayType) {
        // Once a SKIP overlay has set the gray drawable, no later overlay of this break replaces
        // it.
        if (isProgressbarGray) return

        val drawableId = when (type) {
            AdOverlayType.SKIP -> {
                isProgressbarGray = true
                DrawableIds.progressGray
            }

            AdOverlayType.SKIP_IN_COUNTDOWN -> DrawableIds.progressSkipInCountdown
            else -> DrawableIds.progressDefault
        }
        progressBar?.progressDrawable = AppCompatResources.getDrawable(context, drawableId)
    }

    /**
     * Takes the first overlay in list order whose half-open range holds streamProgress, so a
     * position equal to endPosition belongs to the next overlay. Overlays are told apart by
     * startPosition only, so an overlay with the same start as the current one is not re-applied.
     * Returns null when no overlay covers the position, and update() then leaves the views as they
     * were.
     */
    private fun findCurrentAdOverlay(adBreakData: NorvatorAdBreakData): AdOverlayData? {
        var data = currentAdOverlayList?.find {
            (adBreakData.streamProgress >= it.startPosition) && (adBreakData.streamProgress < it.endPosition)
        }

        if (data != null && data.startPosition != currentAdOverlayData?.startPosition) {
            applyAdOverlay(data)
            currentAdOverlayData = data
        }

        return data
    }

    /**
     * Runs once per break, because reset() is the only thing that clears isInitialized. Until
     * reset() is called, later ad blocks passed to update() are ignored.
     */
    private fun initialize(adBreakData: AdBlock, isLiveStream: Boolean) {
        if (isInitialized) return

        isInitialized = true
        currentAdOverlayList = AdOverlays.createOverlayList(
            adBreakData = adBreakData,
            isLiveStream = isLiveStream
        )
        counter?.visibility = VISIBLE
        visibility = VISIBLE
    }

    private fun bindViews(view: View) {
        progressBar = view.findViewById(ViewIds.counterProgressBar)
        counter = view.findViewById(ViewIds.counter)
        skipIn = view.findViewById(ViewIds.skipIn)
        skipButton = view.findViewById<MaterialButton>(ViewIds.skipButton).apply {
            icon = IconBuilder(this.context, "e9b8").build()
        }
    }

    /**
     * Sets max to the overlay's progressbar duration and fills the bar. update() then lowers
     * progress to the time left, which drains the ring.
     */
    private fun applyAdOverlay(adOverlayData: AdOverlayData) {
        progressBar?.apply {
            max = adOverlayData.progressbar.duration.toInt()
            progress = max
        }
        setupCounter(timeLeftInMillis = adOverlayData.countdown.duration)
        updateProgressDrawable(adOverlayData.type)
        updateCounterColor(adOverlayData.type == AdOverlayType.SKIP)
    }

    /**
     * TimeUnit truncates toward zero, so -500 ms becomes 0 and shows "1". Only -1000 ms or less
     * hides the view. For example, 95000 ms gives 95 seconds, which is over MAX_COUNT and shows
     * "90+".
     */
    private fun setupCounter(timeLeftInMillis: Long) {
        var timeLeft = TimeUnit.MILLISECONDS.toSeconds(timeLeftInMillis)
        if (timeLeft < 0) {
            visibility = INVISIBLE
            return
        }
        if (timeLeft == 0L) timeLeft = 1 // extra always 1 sec

        visibility = VISIBLE
        val counterText = if (timeLeft > MAX_COUNT) MAX_COUNT_STRING else timeLeft.toString()

        counter?.apply {
            text = counterText
            visibility = VISIBLE
        }
    }

    /**
     * Types other than the three handled leave both views as they were.
     */
    private fun setupSkipInfo(adOverlay: AdOverlayData) {
        when (adOverlay.type) {
            AdOverlayType.SKIP_IN_COUNTDOWN -> {
                skipButton?.visibility = GONE
                skipIn?.visibility = VISIBLE
            }

            AdOverlayType.SKIP -> {
                skipIn?.visibility = GONE
                skipButton?.visibility = VISIBLE
            }

            AdOverlayType.TOTAL_COUNTDOWN -> {
                skipIn?.visibility = GONE
                skipButton?.visibility = GONE
            }

            else -> {}
        }
    }

    /**
     * currentAdOverlayList is kept here but is replaced by initialize() on the next update().
     */
    fun reset() {
        isInitialized = false
        isProgressbarGray = false
        currentAdOverlayData = null
    }

    /**
     * brandColor is passed to getColor as a color resource id. When it is null, the button keeps
     * its existing tint, but its label is still translated.
     */
    fun applyTheme(
        brandColor: Int?,
        getTranslation: (String) -> String,
    ) {
        skipIn?.text = getTranslation("sg.ui.ad.skip_label")
        skipButton?.let {
            brandColor?.let { brandColor ->
                it.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(it.context, brandColor))
            }
            it.text = getTranslation("sg.ui.action.skip")
        }
    }

    /**
     * Example: progressbar.end 40000 with streamProgress 25000 gives progress 15000, which is half
     * of a 30000 max. A countdown.end of 45000 gives 20000 ms, so the counter shows "20".
     */
    fun update(
        adBreakData: NorvatorAdBreakData,
        isLiveStream: Boolean
    ) {
        initialize(adBreakData = adBreakData.adBreakData, isLiveStream = isLiveStream)
        val overlay = findCurrentAdOverlay(adBreakData) ?: return

        val timeLeftTotal = overlay.countdown.end - adBreakData.streamProgress
        val progressbarLeft = overlay.progressbar.end - adBreakData.streamProgress

        progressBar?.progress = progressbarLeft.toInt()
        setupCounter(timeLeftInMillis = timeLeftTotal)
        setupSkipInfo(overlay)
    }

    fun setSkipClickListener(onClickListener: OnClickListener) {
        skipButton?.setOnClickListener(onClickListener)
    }

    companion object {
        private const val MAX_COUNT = 90
        private const val MAX_COUNT_STRING = "90+"
    }

}

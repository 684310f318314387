package app.norvator.tv.norvator.player.binge_watching

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.di3.Translator
import collector.AssetDataCollector
import javax.inject.Inject

/**
 * Binge-watching overlay: counts down to the next episode and reports when it should start.
 * Its fields are injected by the component (see ObmeVexInjector).
 */
class ObmeVexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var assetDataCollector: AssetDataCollector

    @Inject
    lateinit var translator: Translator

    private val countdownText = TextView(context).apply { gravity = Gravity.CENTER }
    private var timer: CountDownTimer? = null
    private var nextAssetId: String? = null

    init {
        addView(countdownText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    /**
     * Shows the overlay and counts [seconds] down; [onFinished] runs with the next asset's id when
     * the count reaches zero, unless [cancel] was called first.
     */
    fun startCountdown(nextAssetId: String, seconds: Int, onFinished: (String) -> Unit) {
        cancel()
        this.nextAssetId = nextAssetId
        assetDataCollector.put(nextAssetId, KEY_OFFERED_AT, System.currentTimeMillis())
        visibility = VISIBLE
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val left = ((millisUntilFinished + 999) / 1000).toInt()
                countdownText.text = translator.translate(KEY_NEXT_EPISODE, left)
            }

            override fun onFinish() {
                visibility = GONE
                timer = null
                onFinished(nextAssetId)
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
        nextAssetId = null
        visibility = GONE
    }

    val isCountingDown: Boolean
        get() = timer != null

    override fun onDetachedFromWindow() {
        cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val KEY_NEXT_EPISODE = "sg.ui.player.next_episode.countdown"
        const val KEY_OFFERED_AT = "next_episode_offered_at"
    }
}

package app.norvator.tv.norvator.common.ui.tv

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.utils.currentTvApiTime

/**
 * Progress of a broadcast: how much of the bound program's time window has passed, in per mille.
 * While attached it moves on every [TICK_MILLIS]; when the program has ended it tells the finish
 * listener once and stops. Binding null clears it.
 */
class ProgramView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal,
) : ProgressBar(context, attrs, defStyleAttr) {

    private var program: ShortEpg? = null
    private var finishListener: (() -> Unit)? = null
    private var finishedProgram: ShortEpg? = null
    private val tick = Runnable { update() }

    init {
        max = MAX
    }

    fun bindProgram(program: ShortEpg?) {
        this.program = program
        removeCallbacks(tick)
        update()
    }

    fun setProgramFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    /** Share of the program's window passed at [now], 0..[MAX]. */
    fun progressAt(program: ShortEpg, now: Long): Int {
        val length = program.endTime - program.startTime
        if (length <= 0L) return if (now >= program.endTime) MAX else 0
        return (((now - program.startTime).coerceIn(0L, length) * MAX) / length).toInt()
    }

    private fun update() {
        val current = program
        if (current == null) {
            progress = 0
            return
        }
        val now = currentTvApiTime
        progress = progressAt(current, now)
        if (now >= current.endTime) {
            val listener = finishListener
            if (listener != null && finishedProgram != current) {
                finishedProgram = current
                listener()
            }
        } else if (isAttachedToWindow) {
            postDelayed(tick, TICK_MILLIS)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (program != null) update()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    companion object {
        const val MAX = 1000
        const val TICK_MILLIS = 30_000L
    }
}

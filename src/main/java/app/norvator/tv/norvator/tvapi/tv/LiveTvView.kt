/*
 * Lays out a tab header TextView above a horizontal RecyclerView of channels, all built in code.
 * bind stores the view model, callback and analytics params. It then collects the channel list and
 * the current channel id while the given lifecycle is at least STARTED, pushing both into the
 * inner adapter. Channel clicks and showProgram both set the current channel on the view model and
 * notify the callback. setInPlayerMode only changes the strip's bottom padding, and
 * setTabsAlphaAndHeight shrinks the header from a height captured on first use.
 */
package app.norvator.tv.norvator.tvapi.tv

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import amplitude.AmplitudeParams
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import favourites.LogInUseCase
import favourites.StateFlow
import kotlinx.coroutines.launch

/**
 * Live-TV channel strip with a tab header. In player mode the strip is compact and the header can
 * be faded out while the player controls are shown.
 */
class LiveTvView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val tabs = TextView(context)
    private val channelList = RecyclerView(context)
    private val adapter = ChannelAdapter()
    /**
     * The header's full height, captured by setTabsAlphaAndHeight. A value of 0 means it has not
     * been captured yet.
     */
    private var tabsHeight = 0
    private var inPlayerMode = false
    private var callback: StateFlow? = null
    private var viewModel: LogInUseCase? = null
    var amplitudeParams: AmplitudeParams? = null
        private set

    init {
        orientation = VERTICAL
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        channelList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        channelList.adapter = adapter
        addView(channelList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setInPlayerMode(inPlayerMode: Boolean) {
        this.inPlayerMode = inPlayerMode
        // Outside player mode the strip gets a 16dp bottom padding converted to pixels. For
        // example, at density 2.0 that is 32 px; in player mode the padding is 0.
        channelList.setPadding(0, 0, 0, if (inPlayerMode) 0 else (16 * resources.displayMetrics.density).toInt())
    }

    /**
     * Shows the channels of [tvAdapterViewModel] while [liveTvLifecycle] is started and reports
     * picks to [liveTvCallback].
     */
    fun bind(
        owner: ViewModelStoreOwner,
        liveTvLifecycle: LifecycleOwner,
        tvAdapterViewModel: LogInUseCase,
        liveTvCallback: StateFlow,
        amplitudeParametersInterface: AmplitudeParams?,
    ) {
        viewModel = tvAdapterViewModel
        callback = liveTvCallback
        amplitudeParams = amplitudeParametersInterface
        // repeatOnLifecycle cancels both collectors when the lifecycle drops below STARTED and
        // starts them again when it returns. Each call to bind launches another such pair.
        liveTvLifecycle.lifecycleScope.launch {
            liveTvLifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { tvAdapterViewModel.channels.collect { adapter.submit(it) } }
                launch { tvAdapterViewModel.currentChannelId.collect { adapter.setCurrent(it) } }
            }
        }
    }

    /** Scrolls to [channelId], marks it current and asks the host to open [programId]. */
    fun showProgram(channelId: String, programId: String) {
        // Does nothing until bind has supplied a view model.
        val model = viewModel ?: return
        model.setCurrentChannel(channelId)
        val index = model.indexOfChannel(channelId)
        // A negative index means the channel is not in the list. Then the list does not scroll,
        // but the callback is still asked for the programme.
        if (index >= 0) channelList.scrollToPosition(index)
        callback?.onProgramRequested(channelId, programId)
    }

    /** Fades the tab header with [alpha] and shrinks its height by the same factor. */
    fun setTabsAlphaAndHeight(alpha: Float) {
        // Clamped, so an alpha of 1.3 acts as 1 and a negative alpha as 0.
        val factor = alpha.coerceIn(0f, 1f)
        // Captured from the laid-out height on the first call. If the header is not measured yet
        // (height 0), capture is retried on the next call, and meanwhile only alpha changes.
        if (tabsHeight == 0) tabsHeight = tabs.height
        tabs.alpha = factor
        if (tabsHeight > 0) {
            // Scales from the captured full height. For example, 80 px at alpha 0.25 gives 20 px,
            // and alpha 1 restores 80 px.
            tabs.layoutParams = tabs.layoutParams.apply { height = (tabsHeight * factor).toInt() }
        }
    }

    private inner class ChannelAdapter : RecyclerView.Adapter<ChannelAdapter.Holder>() {
        private var channels: List<ShortChannel> = emptyList()
        private var currentId: String? = null

        fun submit(list: List<ShortChannel>) {
            channels = list
            notifyDataSetChanged()
        }

        fun setCurrent(id: String?) {
            currentId = id
            // Everything is refreshed because both the old and the new current row change
            // typeface.
            notifyDataSetChanged()
        }

        inner class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val label = TextView(parent.context).apply {
                isFocusable = true
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            return Holder(label)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val channel = channels[position]
            // Falls back to the channel id when there is no title.
            holder.label.text = channel.title ?: channel.id
            holder.label.setTypeface(null, if (channel.id == currentId) Typeface.BOLD else Typeface.NORMAL)
            holder.label.setOnClickListener {
                // The current channel is not updated locally here. The row turns bold only once
                // currentChannelId emits the new id.
                viewModel?.setCurrentChannel(channel.id)
                callback?.onChannelSelected(channel)
            }
        }

        override fun getItemCount(): Int = channels.size
    }
}

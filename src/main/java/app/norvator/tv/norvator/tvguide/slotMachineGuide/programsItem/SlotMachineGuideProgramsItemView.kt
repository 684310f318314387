package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.factory.ContentStore
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import app.presenter.factory.DataMapper
import app.tvguide.ui.GuideAdapter
import app.tvguide.ui.SlotMachineGuideProgramItem
import app.tvguide.ui.guideHolderFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One channel of the TV guide: its number and title over its programmes of the day, a short
 * vertical list ([VISIBLE_ROWS] rows high) that starts at the programme on air. Ended programmes
 * are replay rows (with the replay icon where replay is on), the others programme rows; the one on
 * air can be played. When the programme on air ends the rows are built again.
 */
class SlotMachineGuideProgramsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Set by the object graph ([app.di2.AppGraph.injectView]). */
    var contentStore: ContentStore? = null
    var dataMapper: DataMapper? = null
    var replayEnabled: Boolean = false

    private val itemHeight = (ROW_HEIGHT_DP * resources.displayMetrics.density).toInt()
    private val titleView = TextView(context)
    private val list = RecyclerView(context)
    val adapter = GuideAdapter(guideHolderFactory(itemHeight) { reload() })
    private var owner: LifecycleOwner? = null
    private var loadJob: Job? = null

    /** The channel bound last. */
    var channel: ShortChannel? = null
        private set

    init {
        orientation = VERTICAL
        addView(titleView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * VISIBLE_ROWS))
        ExApplication.appComponent().injectView(this)
    }

    /** Shows [channel]; its programmes load while [owner] lives. */
    fun bind(owner: LifecycleOwner, channel: ShortChannel) {
        this.owner = owner
        this.channel = channel
        titleView.text = listOfNotNull(channel.number?.toString(), channel.title).joinToString(" ")
        reload()
    }

    private fun reload() {
        val channel = channel ?: return
        val owner = owner ?: return
        loadJob?.cancel()
        loadJob = owner.lifecycleScope.launch {
            val now = currentTvApiTime
            val programmes = contentStore?.getEpg(channel.id, now).orEmpty()
            val items = programmes.map { item(dataMapper?.withLabels(it) ?: it, channel, now) }
            adapter.submitList(items) {
                adapter.indexOfTime(now).takeIf { it >= 0 }?.let { list.scrollToPosition(it) }
            }
        }
    }

    private fun item(program: ShortEpg, channel: ShortChannel, now: Long) = if (program.endTime <= now) {
        SlotMachineGuideProgramItem(program, GuideAdapter.ItemType.REPLAY, channel, replayAvailable = replayEnabled)
    } else {
        SlotMachineGuideProgramItem(program, GuideAdapter.ItemType.PROGRAM, channel, canUserPlayIt = program.startTime <= now)
    }

    companion object {
        const val VISIBLE_ROWS = 3
        private const val ROW_HEIGHT_DP = 100
    }
}

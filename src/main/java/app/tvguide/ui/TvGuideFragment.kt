package app.tvguide.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.tvapi.BaseTvFragment
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import kotlinx.coroutines.launch

/**
 * The TV guide page of the home screen: the account's channels in bouquet order (the user's
 * channel order first), each with its programmes ([SlotMachineGuideProgramsItemView]).
 */
class TvGuideFragment : BaseTvFragment() {

    /** The channels shown, in order; empty before the first load finishes. */
    var channels: List<ShortChannel> = emptyList()
        private set

    private val adapter = ChannelAdapter()

    override val eventName: String get() = "page_guide"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TvGuideFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    /** Loads the channel list again (each channel then loads its programmes). */
    fun refresh() {
        if (view == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            channels = ExApplication.appComponent().msqBouquetController.getChannels()
            adapter.notifyDataSetChanged()
        }
    }

    private inner class ChannelAdapter : RecyclerView.Adapter<ChannelHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChannelHolder(
            SlotMachineGuideProgramsItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )

        override fun onBindViewHolder(holder: ChannelHolder, position: Int) =
            holder.view.bind(viewLifecycleOwner, channels[position])

        override fun getItemCount() = channels.size
    }

    private class ChannelHolder(val view: SlotMachineGuideProgramsItemView) : RecyclerView.ViewHolder(view)

    companion object {
        /** Id of the guide's menu page and tag of this fragment. */
        const val PAGE_ID = "guide"
    }
}

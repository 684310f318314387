/*
 * Renders a replay-style guide row with the title, label, start time, details text and the
 * reminder, recording and replay icons, and opens the program on click. Unlike the live program
 * row, it keeps the layout's own row height and has no thumbnail, progress bar or finish callback.
 * Both texts are filled in a single coroutine on the view's lifecycle scope, and each bind cancels
 * the previous one so a recycled row cannot show stale text.
 */
package app.tvguide.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.prefs.formatStartTime
import app.prefs.getDetailsText
import app.prefs.isFutureOrLive
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.tvapi.library.collection.fix
import colors.ColorIds
import dimens.DimenRes
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lifecycle.viewLifecycleScope
import navigation.openAsset
import tv.norvator.norvator_components.FontImageView

class ReplayViewHolder(private val view: View) : RecyclerView.ViewHolder(view), GuideItemRenderer {

    private val programTitleText: TextView? = view.findViewById(ResourceIds.recyclerView)
    private val assetLabel: TextView? = view.findViewById(ResourceIds.separator_line)
    private val timeText: TextView? = view.findViewById(ResourceIds.textImage)
    private val genreText: TextView? = view.findViewById(ResourceIds.locationImg)
    private val reminderImage: FontImageView? = view.findViewById(ResourceIds.retry_btn)
    private val recordingImage: FontImageView? = view.findViewById(ResourceIds.playAgainLayout)
    private val replayImage: FontImageView? = view.findViewById(ResourceIds.portraitCrop)
    private var textsJob: Job? = null

    override fun bind(item: SlotMachineGuideProgramItem) {
        val program = item.program
        programTitleText?.text = program.title
        assetLabel?.fix(program.tvGuideAssetLabel)

        // Both texts are set inside the view's lifecycle scope, so the launched job ends with that
        // scope or with the next bind.
        textsJob?.cancel()
        textsJob = itemView.viewLifecycleScope.launch {
            timeText?.text = program.formatStartTime()
            // The details text is assigned even when blank, and the view's visibility is not
            // changed, unlike the season/episode text in the live row.
            genreText?.text = program.getDetailsText()
        }
        // The clicked view's context is used to open the program.
        view.setOnClickListener { anchorView ->
            openProgram(program, anchorView)
        }
        updateIcons(item)
    }

    private fun openProgram(program: ShortEpg, anchorView: View) {
        // The second argument comes from isLiveStream, whereas the live program row always passes
        // false.
        anchorView.context.openAsset(program, program.isLiveStream())
    }

    private fun updateIcons(item: SlotMachineGuideProgramItem) {
        val hasReminders = item.hasReminders
        val isSeriesRecording = item.isSeriesRecording
        val isSingleRecording = item.isSingleRecording
        // The recording icon shows for either recording kind, but only for future or live
        // programs.
        val hasRecordingActive = isSeriesRecording || isSingleRecording
        val isReplay = item.replayAvailable
        reminderImage?.let { iv ->
            iv.isVisible = hasReminders
            iv.setIconSize(iv.context.resources.getDimension(DimenRes.iconSize).toInt())
            iv.setIcon("e972", color = ResourcesCompat.getColor(iv.context.resources, ColorIds.iconGrayActive, null))
        }
        recordingImage?.let { rl ->
            rl.isVisible = hasRecordingActive && item.program.isFutureOrLive()
            rl.setIconSize(rl.context.resources.getDimension(DimenRes.iconSize).toInt())
            rl.setIcon(
                if (item.isSeriesRecording) "e915" else "e914",
                color = ResourcesCompat.getColor(rl.context.resources, ColorIds.iconGrayActive, null)
            )
        }
        // Size and colour are set again on every bind; visibility follows replayAvailable alone.
        replayImage?.let {
            it.isVisible = isReplay
            it.setIconSize(it.context.resources.getDimension(DimenRes.iconSize).toInt())
            it.setIcon("e913", color = ResourcesCompat.getColor(it.context.resources, ColorIds.iconGrayActive, null))
        }
    }
}

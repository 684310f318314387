/*
 * Renders one live-guide program row and opens the program's detail when the row is clicked. bind
 * fixes the row height, then fills the title, label, progress bar, thumbnail and status icons. The
 * start time and season/episode text are filled inside coroutines on the view's lifecycle scope,
 * and each bind cancels the previous job so a recycled holder cannot receive text from an older
 * item. When the progress view reports that the program has ended, the holder calls the finish
 * callback it was given and clears the progress bar.
 */
package app.tvguide.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.prefs.formatStartTime
import app.prefs.getAnyImage
import app.prefs.getDetailsText
import app.prefs.isFutureOrLive
import app.prefs.landscapeImage
import app.prefs.liveThumbnailImage
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.urlForViewOrNull
import app.norvator.tv.norvator.tvapi.library.collection.fix
import colors.ColorIds
import com.google.android.material.imageview.ShapeableImageView
import dimens.DimenRes
import imagecache.CacheKey
import imageloading.loadImage
import imagescale.scaleType
import imagetransform.ColorTint
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lifecycle.viewLifecycleScope
import navigation.openAsset
import tv.norvator.norvator_components.FontImageView
import java.util.concurrent.TimeUnit

/**
 * itemHeight is written into the row's layout params on every bind, and onProgramFinishListener is
 * called each time the bound program's progress finishes.
 */
class ProgramViewHolder(private val view: View, private val itemHeight: Int, private val onProgramFinishListener: () -> Unit) : RecyclerView.ViewHolder(view), GuideItemRenderer {

    /**
     * Each lookup may return null, and every use below goes through ?., so a layout without one of
     * these ids skips that part.
     */
    private val programTitleText: TextView? = view.findViewById(ResourceIds.recyclerView)
    private val assetLabel: TextView? = view.findViewById(ResourceIds.separator_line)
    private val programProgress: ProgramView? = view.findViewById(ResourceIds.program_progress)
    private val timeText: TextView? = view.findViewById(ResourceIds.textImage)
    private val seasonEpisodeText: TextView? = view.findViewById(ResourceIds.titles_premium_btn)
    private val programImage: ShapeableImageView? = view.findViewById(ResourceIds.playerUiChannelTv)
    private val reminderImage: FontImageView? = view.findViewById(ResourceIds.retry_btn)
    private val recordingImage: FontImageView? = view.findViewById(ResourceIds.playAgainLayout)
    private val playImage: ConstraintLayout? = view.findViewById(ResourceIds.rootLayout)
    /**
     * Jobs from the previous bind, kept so that the next bind can cancel them before launching new
     * ones.
     */
    private var seasonEpisodeJob: Job? = null
    private var startTimeJob: Job? = null

    override fun bind(item: SlotMachineGuideProgramItem) {
        val program = item.program
        val channel = item.channel
        // The cast needs the row to carry RecyclerView.LayoutParams, and reassigning the params
        // makes the new height take effect.
        val params = itemView.layoutParams as RecyclerView.LayoutParams
        params.height = itemHeight
        itemView.layoutParams = params
        programTitleText?.text = program.title
        assetLabel?.fix(program.tvGuideAssetLabel)
        loadSeasonEpisodeText(item.program)
        programProgress?.bindProgram(program)
        // The listener is replaced on every bind, so only the currently bound program can trigger
        // the finish callback.
        programProgress?.setProgramFinishListener {
            onProgramFinished()
        }
        loadThumbnail(program, channel)
        updateIcons(item)
        // The start time is formatted inside the view's lifecycle scope, so the launched job ends
        // with that scope or with the next bind.
        startTimeJob?.cancel()
        startTimeJob = view.viewLifecycleScope.launch {
            timeText?.text = program.formatStartTime()
        }
        view.setOnClickListener {
            openProgramDetail(program)
        }
    }

    /**
     * Notifies the owner first, then binds null so the ended program no longer shows progress.
     */
    private fun onProgramFinished() {
        onProgramFinishListener()
        programProgress?.bindProgram(null)
    }

    /**
     * The second argument is always false here, while the replay row passes
     * program.isLiveStream().
     */
    private fun openProgramDetail(program: ShortEpg) {
        itemView.context.openAsset(program, false)
    }

    private fun loadThumbnail(program: ShortEpg?, channel: ShortChannel) {
        // Changes every 15 seconds so the live thumbnail gets reloaded
        val timestamp = (System.currentTimeMillis() / TimeUnit.SECONDS.toMillis(15)).toString()
        // The image falls back in this order: channel live thumbnail, program live thumbnail,
        // program landscape image, any program image. Only the two live choices keep a custom key.
        var errorElement: String? = "channel_liveThumbnail_${timestamp}"
        var avatar = channel.liveThumbnailImage()

        if (avatar == null) {
            errorElement = "program_liveThumbnail_${timestamp}"
            avatar = program?.liveThumbnailImage()
        }
        if (avatar == null) {
            errorElement = null
            avatar = program?.landscapeImage()
        }
        if (avatar == null) {
            errorElement = null
            avatar = program?.getAnyImage()
        }

        val thumbnail = avatar.urlForViewOrNull(view)

        programImage?.let {
            it.loadImage(thumbnail) {
                // With the timestamped key, a new window misses the cache and fetches a fresh
                // frame. A null key leaves static images on the loader's default caching.
                errorElement?.let { elem ->
                    cacheKey(CacheKey(elem))
                }
                scaleType(ImageView.ScaleType.CENTER_CROP)
                transform(ColorTint(0x33000000.toInt()))
            }
        }
    }

    private fun updateIcons(item: SlotMachineGuideProgramItem) {
        val hasReminders = item.hasReminders
        val isSeriesRecording = item.isSeriesRecording
        val isSingleRecording = item.isSingleRecording
        // One recording icon covers both kinds, and the glyph picks series over single when both
        // flags are set.
        val hasRecordingActive = isSeriesRecording || isSingleRecording
        val isPlayable = item.canUserPlayIt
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
        // The play overlay appears only when the item says the user can play it.
        playImage?.isVisible = isPlayable
    }

    /**
     * A blank result hides the view, so a recycled row never keeps the previous item's details
     * text.
     */
    private fun loadSeasonEpisodeText(program: ShortEpg) {
        seasonEpisodeJob?.cancel()
        seasonEpisodeJob = itemView.viewLifecycleScope.launch {
            val detailText = program.getDetailsText()
            if (detailText.isNotBlank()) {
                seasonEpisodeText?.isVisible = true
                seasonEpisodeText?.text = detailText
            } else {
                seasonEpisodeText?.isVisible = false
            }
        }
    }
}

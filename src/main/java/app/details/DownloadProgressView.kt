/*
 * Custom ConstraintLayout that shows a download's progress bar and state icon inside a square
 * sized from a dimension resource. The layout is inflated and both child views are looked up once
 * in init. Callers then call updateDownloadState on each progress or state change, which restyles
 * the bar and icon and makes both visible.
 */
package app.details

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.colors.ColorIds
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.utils.ActivityUtils
import app.views.applyLayout
import kotlin.jvm.JvmOverloads
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.FontImageView
import ui.DrawableIds

class DownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Assigned in init from the inflated layout, so the layout must contain both ids.
     */
    private var download_icon: FontImageView
    private var pb_loading: ProgressBar

    init {
        applyLayout(LayoutIds.progressLayout, true)
        val size = context.resources.getDimension(DrawableIds.downloadButtonSize).toInt()
        // Replaces any size given through XML attributes with a square of the button dimension,
        // truncated to whole pixels.
        layoutParams = LayoutParams(size, size)
        download_icon = findViewById(ResourceIds.downloadIcon)
        pb_loading = findViewById(ResourceIds.loadingProgress)
    }

    fun updateDownloadState(progressOfDownload: Int, state: DownloadState) {

        val accentColorRes = ActivityUtils.getAccentColorRes(context)

        // Falls back to white when no accent colour resource is returned.
        fun getAccentColor() = accentColorRes?.let {
            ContextCompat.getColor(context, it)
        } ?: Color.WHITE

        // DOWNLOADING and COMPLETED use the accent colour, PAUSED uses a fixed paused colour, and
        // any other state uses white.
        val downloadedColor = when(state){
            DownloadState.DOWNLOADING -> getAccentColor()
            DownloadState.PAUSED -> ContextCompat.getColor(context, ColorIds.downloadPausedButton)
            DownloadState.COMPLETED -> getAccentColor()
            else -> Color.WHITE
        }

        // Only PAUSED switches to the paused progress drawable.
        val downloadingProgress = when(state){
            DownloadState.PAUSED -> app.drawables.DrawableIds.downloadPausedProgress
            else -> app.drawables.DrawableIds.downloadProgress
        }

        // The drawable is reassigned on every call before progress is set, so the bar's look
        // follows each change between paused and not paused.
        pb_loading.progressDrawable = AppCompatResources.getDrawable(context, downloadingProgress)
        // Read against the bar's max, which is 100 unless the layout sets another, so with the
        // default a value of 40 fills 40 percent.
        pb_loading.progress = progressOfDownload
        download_icon.setIconSize(download_icon.context.resources.getDimension(DrawableIds.downloadIconSize).toInt())
        download_icon.setIcon(state.icon, color = downloadedColor)

        // Both views are shown whatever the state.
        pb_loading.visibility = View.VISIBLE
        download_icon.visibility = View.VISIBLE
    }
}

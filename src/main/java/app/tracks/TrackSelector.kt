/*
 * Extends DefaultTrackSelector so that, before each video selection, formats placed on its
 * FormatFilter are marked unsupported in the capability table the default logic then reads. The
 * policy's parameters are set once at construction, and later parameter changes build on them.
 * Each pass also reports the video formats still playable to the stats controller.
 */
package app.tracks

import android.content.Context
import android.util.Pair
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import app.telrofen.session.ExpertModeStatsController
import java.util.Collections

/**
 * The players' track selector: the default selection with the app's [TrackSelectionPolicy], minus
 * any video format put on the [FormatFilter] (e.g. renditions whose DRM licence the device lacks).
 * The playable video tracks of each selection are reported to [statsController].
 */
@UnstableApi
class TrackSelector(
    context: Context,
    private val statsController: ExpertModeStatsController,
    policy: TrackSelectionPolicy
) : DefaultTrackSelector(context) {

    /** Formats never to be selected again for the current player. */
    class FormatFilter {
        /**
         * A synchronized set, so exclude, isExcluded and clear may be called from different
         * threads.
         */
        private val excluded = Collections.synchronizedSet(HashSet<String>())

        fun exclude(format: Format) {
            excluded.add(keyOf(format))
        }

        fun isExcluded(format: Format) = excluded.contains(keyOf(format))

        fun clear() = excluded.clear()

        /**
         * Formats equal in id, bitrate, size and codecs share one key, e.g.
         * "v1|3000000|1280x720|avc1", so excluding one excludes all such copies.
         */
        private fun keyOf(format: Format) = "${format.id}|${format.bitrate}|${format.width}x${format.height}|${format.codecs}"
    }

    private val formatFilter = FormatFilter()

    init {
        setParameters(policy.apply(buildUponParameters()).build())
    }

    fun getFormatFilter(): FormatFilter = formatFilter

    override fun selectVideoTrack(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupports: Array<Array<IntArray>>,
        mixedMimeTypeSupports: IntArray,
        params: Parameters
    ): Pair<ExoTrackSelection.Definition, Int>? {
        val offered = ArrayList<Format>()
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            if (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_VIDEO) continue
            val groups = mappedTrackInfo.getTrackGroups(rendererIndex)
            for (groupIndex in 0 until groups.length) {
                val group = groups[groupIndex]
                for (trackIndex in 0 until group.length) {
                    val format = group.getFormat(trackIndex)
                    if (formatFilter.isExcluded(format)) {
                        // Rewriting the entry in place changes what super.selectVideoTrack sees
                        // for this track in this pass.
                        rendererFormatSupports[rendererIndex][groupIndex][trackIndex] =
                            RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE)
                    } else if (isSupported(rendererFormatSupports[rendererIndex][groupIndex][trackIndex], true)) {
                        offered.add(format)
                    }
                }
            }
        }
        // This is reported before the default choice is made, so it counts the candidate formats,
        // not the one finally picked.
        statsController.onVideoTracksOffered(offered)
        return super.selectVideoTrack(mappedTrackInfo, rendererFormatSupports, mixedMimeTypeSupports, params)
    }
}

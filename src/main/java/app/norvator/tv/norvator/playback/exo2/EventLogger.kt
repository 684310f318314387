package app.norvator.tv.norvator.playback.exo2

import android.util.Log
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import java.io.IOException

/**
 * The player's debug log (Media3's event logger), also listening to the media source for load
 * errors, and telling [setOnVideoFormatChanged]'s listener each time the video format changes.
 */
@UnstableApi
class EventLogger : androidx.media3.exoplayer.util.EventLogger(TAG), Player.Listener, MediaSourceEventListener {

    private var onVideoFormatChanged: ((Format?) -> Unit)? = null

    fun setOnVideoFormatChanged(listener: (Format?) -> Unit) {
        onVideoFormatChanged = listener
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation)
        onVideoFormatChanged?.invoke(format)
    }

    override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: androidx.media3.exoplayer.DecoderCounters) {
        super.onVideoDisabled(eventTime, decoderCounters)
        onVideoFormatChanged?.invoke(null)
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        Log.w(TAG, "load error on ${loadEventInfo.uri} (canceled=$wasCanceled)", error)
    }

    companion object {
        private const val TAG = "EventLogger"
    }
}

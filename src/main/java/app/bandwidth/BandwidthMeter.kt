/*
 * Acts as both the Media3 bandwidth meter and the TransferListener the data sources call, so one
 * object turns transfer callbacks into the estimate. A start opens a sample window, bytes add up,
 * and an end closes the window into a sample for SlidingPercentile and notifies the dispatcher's
 * listeners. Every state-changing callback and getBitrateEstimate holds the instance lock.
 */
package app.bandwidth

import android.os.Handler
import android.os.SystemClock
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.upstream.SlidingPercentile
import kotlin.math.sqrt
import androidx.media3.exoplayer.upstream.BandwidthMeter as Media3BandwidthMeter

/**
 * Estimates the network bitrate from the transfers the players make. Each finished network
 * transfer gives one sample (bits per second), weighted by the square root of its size; the
 * estimate is the median of the recent samples. Listeners (the statistics controllers) get every
 * sample.
 */
@UnstableApi
class BandwidthMeter private constructor(
    private val createdAtMs: Long,
    private val clock: () -> Long
) : Media3BandwidthMeter, TransferListener {

    private val eventDispatcher = Media3BandwidthMeter.EventListener.EventDispatcher()
    /**
     * Keeps samples up to a total weight of 2000 and drops the oldest beyond that. A 1 MiB
     * transfer weighs sqrt(1,048,576) = 1024, so two such samples nearly fill it.
     */
    private val slidingPercentile = SlidingPercentile(MAX_SAMPLE_WEIGHT)

    private var streamCount = 0
    private var sampleStartMs = createdAtMs
    private var sampleBytes = 0L
    private var totalBytes = 0L
    private var totalElapsedMs = 0L
    private var bitrateEstimate = INITIAL_BITRATE_ESTIMATE

    @Synchronized
    override fun getBitrateEstimate(): Long = bitrateEstimate

    override fun getTransferListener(): TransferListener = this

    override fun addEventListener(eventHandler: Handler, eventListener: Media3BandwidthMeter.EventListener) {
        eventDispatcher.addListener(eventHandler, eventListener)
    }

    override fun removeEventListener(eventListener: Media3BandwidthMeter.EventListener) {
        eventDispatcher.removeListener(eventListener)
    }

    /** Milliseconds since this meter was created. */
    fun ageMs(): Long = clock() - createdAtMs

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {}

    @Synchronized
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        if (!isNetwork) return
        // Only the first of several overlapping network streams opens the window. The others share
        // it, and all their bytes add into one sample.
        if (streamCount == 0) sampleStartMs = clock()
        streamCount++
    }

    @Synchronized
    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        if (isNetwork) sampleBytes += bytesTransferred
    }

    @Synchronized
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // An end with no open stream is ignored, so streamCount never goes below zero.
        if (!isNetwork || streamCount <= 0) return
        val nowMs = clock()
        val elapsedMs = (nowMs - sampleStartMs).toInt()
        totalElapsedMs += elapsedMs
        totalBytes += sampleBytes
        // A window of 0 ms adds no sample and sends no event, but its bytes still count toward the
        // totals.
        if (elapsedMs > 0) {
            // Example: 250,000 bytes in 500 ms gives 250000 * 8000 / 500 = 4,000,000 bits per
            // second, added with weight 500.
            val bitsPerSecond = sampleBytes * 8000f / elapsedMs
            slidingPercentile.addSample(sqrt(sampleBytes.toDouble()).toInt(), bitsPerSecond)
            // Until 2000 ms or 512 KiB have been seen in total, the estimate stays at the initial
            // 1,000,000 bps, though samples still accumulate.
            if (totalElapsedMs >= MIN_ELAPSED_MS_FOR_ESTIMATE || totalBytes >= MIN_BYTES_FOR_ESTIMATE) {
                bitrateEstimate = slidingPercentile.getPercentile(0.5f).toLong()
            }
            eventDispatcher.bandwidthSample(elapsedMs, sampleBytes, bitrateEstimate)
        }
        // When other streams are still open, a fresh window starts now for the bytes they move
        // next.
        streamCount--
        if (streamCount > 0) sampleStartMs = nowMs
        sampleBytes = 0
    }

    /** Forgets all samples, e.g. after the network changed. */
    @Synchronized
    fun reset() {
        slidingPercentile.reset()
        bitrateEstimate = INITIAL_BITRATE_ESTIMATE
        totalBytes = 0
        totalElapsedMs = 0
        sampleBytes = 0
        // streamCount is left unchanged, so transfers still open end normally against a window
        // that restarts now.
        sampleStartMs = clock()
    }

    companion object {
        private const val MAX_SAMPLE_WEIGHT = 2000
        private const val MIN_ELAPSED_MS_FOR_ESTIMATE = 2000L
        private const val MIN_BYTES_FOR_ESTIMATE = 512L * 1024
        const val INITIAL_BITRATE_ESTIMATE = 1_000_000L

        /** [elapsedRealtimeMs] is the monotonic time of creation, counted by SystemClock.elapsedRealtime. */
        @JvmStatic
        fun create(elapsedRealtimeMs: Long) = BandwidthMeter(elapsedRealtimeMs) { SystemClock.elapsedRealtime() }
    }
}

package app.di.downloads

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.BandwidthMeter
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.player.PlayerController.PlaybackRecoverReason

/**
 * Builds the media source of a play response: the stream, its side-loaded subtitles and, when the
 * response names a licence server, a Widevine DRM session manager.
 */
@UnstableApi
object MediaSourceFactory {
    private const val TAG = "MediaSourceFactory"
    private const val SECURITY_LEVEL = "securityLevel"
    private const val SECURITY_LEVEL_L3 = "L3"

    /** Media3's content type for the TV API's "mediaType" ("DASH", "HLS", ...). */
    @JvmStatic
    fun getContentType(mediaType: String?): Int = when (mediaType?.uppercase()) {
        "DASH", "MPD" -> C.CONTENT_TYPE_DASH
        "HLS", "M3U8" -> C.CONTENT_TYPE_HLS
        "SS", "SMOOTH" -> C.CONTENT_TYPE_SS
        else -> C.CONTENT_TYPE_OTHER
    }

    /**
     * [recoverReason] L3_SECURITY_LEVEL asks the DRM for software security (L3), after a licence
     * refused the device's level. The key-status listener is told about every key change, so
     * formats whose keys may not be output can be left out.
     */
    @JvmStatic
    fun createMediaSource(
        context: Context,
        url: String?,
        contentType: Int,
        licenseUrl: String,
        bandwidthMeter: BandwidthMeter,
        subtitles: List<MediaUrl.Subtitle>?,
        recoverReason: PlaybackRecoverReason?,
        keyStatusListener: ExoMediaDrm.OnKeyStatusChangeListener,
    ): Pair<MediaSource, DrmSessionManager?> {
        val httpFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
            .setTransferListener(bandwidthMeter.transferListener)

        val drmSessionManager: DrmSessionManager? = licenseUrl.takeIf { it.isNotBlank() }?.let {
            DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID) { uuid ->
                    FrameworkMediaDrm.newInstance(uuid).apply {
                        if (recoverReason == PlaybackRecoverReason.L3_SECURITY_LEVEL) {
                            setPropertyString(SECURITY_LEVEL, SECURITY_LEVEL_L3)
                        }
                        setOnKeyStatusChangeListener(keyStatusListener)
                    }
                }
                .build(HttpMediaDrmCallback(licenseUrl, httpFactory))
        }

        val item = MediaItem.Builder()
            .setUri(Uri.parse(url.orEmpty()))
            .setMimeType(
                when (contentType) {
                    C.CONTENT_TYPE_DASH -> MimeTypes.APPLICATION_MPD
                    C.CONTENT_TYPE_HLS -> MimeTypes.APPLICATION_M3U8
                    C.CONTENT_TYPE_SS -> MimeTypes.APPLICATION_SS
                    else -> null
                }
            )
            .setSubtitleConfigurations(subtitles.orEmpty().map { subtitle ->
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url))
                    .setLanguage(subtitle.language)
                    .setMimeType(subtitle.mimeType ?: MimeTypes.TEXT_VTT)
                    .build()
            })
            .apply {
                if (drmSessionManager != null) {
                    setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(licenseUrl).build())
                }
            }
            .build()

        val factory = DefaultMediaSourceFactory(dataSourceFactory)
        drmSessionManager?.let { manager -> factory.setDrmSessionManagerProvider { manager } }
        val source = try {
            factory.createMediaSource(item)
        } catch (e: IllegalStateException) {
            // The player module for this stream type (HLS, DASH) is not part of the app: the URL is
            // opened as a plain stream, and the player reports it if it cannot read it.
            Log.w(TAG, "no module for content type $contentType, opening $url as a progressive stream", e)
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .apply { drmSessionManager?.let { manager -> setDrmSessionManagerProvider { manager } } }
                .createMediaSource(item)
        }
        return source to drmSessionManager
    }
}

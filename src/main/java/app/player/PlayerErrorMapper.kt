package app.player

import android.media.MediaCodec
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.extractor.text.SubtitleDecoderException

/**
 * Turns Media3 playback errors into the player's error codes and decides which errors can be
 * recovered without telling the user.
 */
@UnstableApi
object PlayerErrorMapper {

    /** Broad kind of an error, sent with the error report as its "type". */
    enum class Category(val type: String) {
        NETWORK("network"),
        PARSING("parsing"),
        DECODING("decoding"),
        AUDIO("audio"),
        DRM("drm"),
        OTHER("other"),
    }

    /**
     * [errorCode] is the player's three-digit code: 8xx network, 3xx parsing, 4xx decoding,
     * 5xx audio, 6xx DRM, 9xx anything else; the last two digits come from Media3's code.
     * [messageCode] is Media3's name for the error.
     */
    data class PlayerError(
        val errorCode: Int,
        val messageCode: String,
        val category: Category,
        val errorMappingDescription: Throwable?,
    )

    @JvmStatic
    fun mapError(error: PlaybackException): PlayerError {
        val code = error.errorCode
        val (base, category) = when (code / 1000) {
            2 -> 800 to Category.NETWORK
            3 -> 300 to Category.PARSING
            4 -> 400 to Category.DECODING
            5 -> 500 to Category.AUDIO
            6 -> 600 to Category.DRM
            else -> 900 to Category.OTHER
        }
        return PlayerError(base + code % 100, error.errorCodeName, category, error.cause ?: error)
    }

    /** A subtitle track that cannot be decoded; the video itself is fine. */
    @JvmStatic
    fun isBrokenSubtitle(error: PlaybackException): Boolean =
        causes(error).any { it is SubtitleDecoderException }

    /** The licence needs a higher DRM security level than the device (L3) has. */
    @JvmStatic
    fun isSecurityLevelError(error: PlaybackException): Boolean {
        if (error.errorCode !in PlaybackException.ERROR_CODE_DRM_UNSPECIFIED..6999) return false
        if (error.errorCode == PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION) return true
        return causes(error).any { t ->
            val message = t.message.orEmpty()
            message.contains("securityLevel", ignoreCase = true) || message.contains("L3")
        }
    }

    /** Errors shown with their own message, or null for the generic handling. */
    @JvmStatic
    fun classify(error: PlaybackException): PlayerErrorType? {
        val http = causes(error).filterIsInstance<HttpDataSource.InvalidResponseCodeException>().firstOrNull()
        return when {
            error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> PlayerErrorType.NO_CONNECTION
            // A licence server answering with an error is recovered by the caller, not shown here.
            causes(error).any { it is DrmSession.DrmSessionException } -> null
            http?.responseCode == 401 || http?.responseCode == 403 -> PlayerErrorType.STREAM_FORBIDDEN
            http?.responseCode == 404 || http?.responseCode == 410 -> PlayerErrorType.STREAM_NOT_FOUND
            error.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED ||
                error.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES -> PlayerErrorType.FORMAT_NOT_SUPPORTED
            else -> null
        }
    }

    /** Expired or lost content keys: preparing the player again fetches fresh ones. */
    @JvmStatic
    fun isKeyRecoverable(error: ExoPlaybackException): Boolean {
        if (error.errorCode == PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED) return true
        return causes(error).any {
            it is MediaCodec.CryptoException && (it.errorCode == MediaCodec.CryptoException.ERROR_KEY_EXPIRED ||
                it.errorCode == MediaCodec.CryptoException.ERROR_NO_KEY)
        }
    }

    /** Prepares the current item again at the current position (new DRM session, new keys). */
    @JvmStatic
    fun resetPlayer(player: ExoPlayer) {
        val position = player.currentPosition
        player.stop()
        player.seekTo(position)
        player.prepare()
    }

    private fun causes(error: Throwable): Sequence<Throwable> =
        generateSequence(error) { t -> t.cause?.takeIf { it !== t } }.take(16)
}

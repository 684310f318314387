/*
 * Builds the display label for a Media3 track Format: audio tracks join language, channel layout
 * and bitrate, video tracks show resolution or bitrate, and other tracks show a language name. The
 * track type comes from a private Format extension that checks MIME type, codecs, then dimensions,
 * and any empty result becomes the library's unknown-track string. The injected Translator and
 * preferred Locale supply language names, and they are filled in the init block.
 */
package app.norvator.tv.norvator.playback.exo2

import android.content.res.Resources
import android.text.TextUtils
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.R
import androidx.media3.ui.TrackNameProvider
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.flow.StateFlow
import app.prefs.factory.LocaleParser
import app.di3.Translator
import java.util.Locale
import javax.inject.Inject

@UnstableApi
class ExoTrackNameProvider(private val resources: Resources, private val showQuality: Boolean) : TrackNameProvider {
    @Inject
    lateinit var prefferedLocale: StateFlow<Locale>
    @Inject
    lateinit var translator: Translator
    init {
        ExApplication.injector().inject(this)
    }
    override fun getTrackName(format:Format):String = formatTrackName(format)

    /**
     * A null format, or any branch that yields an empty string, ends in the unknown-track text.
     * With showQuality false, an audio track shows only its language and a video track shows its
     * bitrate instead of its resolution.
     */
    fun formatTrackName(format:Format?):String {
        val trackName:String? =
            format?.let {
                // getTrackType returns 1 for audio codecs and 2 for video codecs or known
                // dimensions. A result of -1, and every other type, falls to the language label.
                when (it.getTrackType()) {
                    1 -> {
                        val language = languageLabel(it)
                        val channelLabel = if (showQuality){
                            this.channelLabel(it)
                        } else {
                            ""
                        }
                        val bitrate = if (showQuality){
                            this.bitrateLabel(it)
                        } else {
                            ""
                        }
                        joinLabels(language, channelLabel, bitrate)
                    }
                    2 ->{
                        if (showQuality) this.resolutionLabel(it) else  this.bitrateLabel(it)
                    }
                    else->languageLabel(it)
                }
        }
        return trackName?.takeIf { !it.isEmpty() } ?: resources.getString(R.string.exo_track_unknown)
    }

    private fun Format.getTrackType():Int{
        // Checks in order: the type MimeTypes maps from sampleMimeType, then video and audio
        // codecs in the codecs string, then any known width or height, then channel count and
        // sample rate. A null sampleMimeType gives -1 at once.
        return sampleMimeType?.let { mimeType->
            val fallbackTrackType = MimeTypes.getTrackType(mimeType)
            if (fallbackTrackType != -1) {
                fallbackTrackType
            } else if (MimeTypes.getVideoMediaMimeType(codecs) != null) {
                2
            } else if (MimeTypes.getAudioMediaMimeType(codecs) != null) {
                1
            } else if (width != -1 || height != -1) {
                2
            } else if (channelCount == -1 && sampleRate == -1) {
                -1
            } else {
                1
            }
        } ?: -1
    }

    private fun languageLabel(format: Format): String {
        return formatLanguage(format.language)
    }

    private fun joinLabels(vararg items: String): String {
        var itemsLabel = ""
        // Skips empty items and folds the rest pairwise through the exo_item_list format string.
        // For example, ("English", "Stereo", "") yields that string formatted with "English" and
        // "Stereo".
        for (i in items.indices) {
            val item = items[i]
            if (item.length > 0) {
                if (TextUtils.isEmpty(itemsLabel)) {
                    itemsLabel = item
                } else {
                    itemsLabel = resources.getString(R.string.exo_item_list, itemsLabel, item)
                }
            }
        }

        return itemsLabel
    }

    private fun resolutionLabel(format: Format): String {
        // For example, 1920x1080 gives "1080p". If either side is -1, the label is empty.
        return if (format.width != -1 && format.height != -1) "${format.height}p" else ""
    }

    private fun bitrateLabel(format: Format): String {
        val bitrate = format.bitrate
        return if (bitrate == -1) {
            ""
        } else {
            // Locale.US keeps the decimal point fixed whatever the device locale is; for example,
            // a bitrate of 2500000 gives "2.5Mbit".
            String.format(
                Locale.US,
                "%.1fMbit",
                bitrate.toFloat() / 1000000.0F
            )
        }
    }

    private fun channelLabel(format: Format): String {
        val channelCount = format.channelCount
        // Counts below 1 give an empty label. Counts 6 and 7 both map to 5.1, and counts 3 to 5 or
        // above 8 get the generic surround text.
        return if (channelCount != -1 && channelCount >= 1) {
            when (channelCount) {
                1 -> {
                    resources.getString(R.string.exo_track_mono)
                }
                2 -> {
                    resources.getString(R.string.exo_track_stereo)
                }
                6, 7 -> {
                    resources.getString(R.string.exo_track_surround_5_point_1)
                }
                8 -> {
                    resources.getString(R.string.exo_track_surround_7_point_1)
                }
                else -> {
                    resources.getString(R.string.exo_track_surround)
                }
            }
        } else {
            ""
        }
    }

    fun getLanguageCode(format:Format?):String {
        // Uses the language of the parsed locale when LocaleParser returns one, otherwise the raw
        // string. The unknown-track text appears only when the format or its language is null.
        return format?.language?.let {
            LocaleParser.parse(it)?.language
        } ?: format?.language ?: resources.getString(R.string.exo_track_unknown)
    }

    fun formatLanguage(originalLanguage: String?): String {
        if (originalLanguage.isNullOrBlank()) return ""

        // Whitespace is stripped only for matching the special codes. The display-name fallback
        // below still gets the original string.
        val language = originalLanguage.replace("\\s".toRegex(), "")

        val keyOfLanguage = when (language) {
            // mis: uncoded languages
            "mis" -> "sg.ui.iso.mis"
            // multiple languages
            "mul" -> "sg.ui.iso.mul"
            // Reserved for local use
            "qaa" -> "sg.ui.iso.qaa"
            // und: undetermined
            "und" -> "sg.ui.iso.und"

            else -> null
        }

        // If the Translator returns null for the key, the method falls through to the Locale
        // display name.
        keyOfLanguage?.let {
            translator.translateFormatted(it)?.let { translated ->
                return translated
            }
        }

        return getDisplayLanguage(originalLanguage)
    }

    private fun getDisplayLanguage(language: String?): String {
        // The name is rendered in the preferred Locale held at call time, and a null from
        // LocaleParser gives an empty string.
        return language?.let { LocaleParser.parse(it) }?.getDisplayLanguage(prefferedLocale.value) ?: ""
    }
}

package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * How a stream is played: the live channel, a running programme restarted from its start, a past
 * programme (replay) or on-demand content. The cast receiver reports it by [castName].
 */
enum class StreamType(val castName: String) {
    @SerializedName("LIVE_TV") LIVE_TV("LIVE_TV"),
    @SerializedName("RESTART") RESTART("RESTART"),
    @SerializedName("REPLAY") REPLAY("REPLAY"),
    @SerializedName("VOD") VOD("VOD");

    companion object {
        /** The type the receiver named, null for an unknown or missing name. */
        @JvmStatic
        fun fromCastName(name: String?): StreamType? = values().firstOrNull { it.castName.equals(name, ignoreCase = true) }
    }
}

package app.norvator.tv.norvator.model.download_to_go

import com.google.gson.annotations.SerializedName

/** Body of the report of offline (downloaded) playback sessions sent to the TV API. */
data class DownloadPlaybackReport(
    @SerializedName("sessions") val sessions: List<DownloadPlaybackSession>
)

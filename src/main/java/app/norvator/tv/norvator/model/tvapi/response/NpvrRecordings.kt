package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortRecording

/**
 * The user's network-PVR state: series scheduled for recording and single recordings.
 */
data class NpvrRecordings(
    val scheduledSeries: List<ScheduledSeries>? = null,
    val recordings: List<ShortRecording>? = null,
) {
    data class ScheduledSeries(val seriesId: String?, val channelId: String? = null)
}

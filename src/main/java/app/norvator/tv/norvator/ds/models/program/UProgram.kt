package app.norvator.tv.norvator.ds.models.program

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A programme of the guide (times in ms).
 */
data class UProgram(
    val id: String,
    val channelId: String?,
    val title: String?,
    val startTime: Long,
    val endTime: Long,
) {
    fun isOnAir(now: Long): Boolean = now in startTime until endTime

    companion object {
        /** Hours and minutes of a programme start/end, 24-hour clock. */
        @JvmField
        val TIME_FORMAT: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}

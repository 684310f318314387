/*
 * Holds one guide entry: the program, its channel, row type and the per-user flags the row holders
 * read. Recording and reminder flags are var so they can change after creation, and the times
 * default to the program's own.
 */
package app.tvguide.ui

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg

data class SlotMachineGuideProgramItem(
    val program: ShortEpg,
    val type: GuideAdapter.ItemType,
    val channel: ShortChannel,
    /**
     * recordings flag
     */
    var isSingleRecording: Boolean = false,
    var isSeriesRecording: Boolean = false,
    var hasReminders: Boolean = false,
    val canUserPlayIt: Boolean = false,
    /**
     * replay flag
     */
    val replayAvailable: Boolean = false,
    val startTime: Long = program.startTime,
    val endTime: Long = program.endTime
) {
    /**
     * Computed once at construction in the same unit as the times, for example start 1000 and end
     * 4600 gives 3600. It is negative if end precedes start.
     */
    val duration = endTime - startTime
}

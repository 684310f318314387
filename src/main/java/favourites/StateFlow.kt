package favourites

import app.norvator.tv.norvator.model.tvapi.ShortChannel

/**
 * What the live-TV strip reports to its host: a channel picked, or a programme asked for.
 */
interface StateFlow {
    fun onChannelSelected(channel: ShortChannel)

    fun onProgramRequested(channelId: String, programId: String)
}

package stream

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.now

/**
 * The stream type an asset plays with: a channel is live TV; a programme on air is live TV, or a
 * restart when [isLive] is false (played from its start); an ended programme is a replay; anything
 * else is on demand.
 */
fun streamTypeFor(asset: ShortAsset, isLive: Boolean): StreamType = when {
    asset is ShortChannel -> StreamType.LIVE_TV
    asset is PastAsset && now in asset.startTime until asset.endTime -> if (isLive) StreamType.LIVE_TV else StreamType.RESTART
    asset is PastAsset && asset.endTime <= now -> StreamType.REPLAY
    else -> StreamType.VOD
}

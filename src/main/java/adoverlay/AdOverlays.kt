package adoverlay

import app.norvator.tv.norvator.model.avod.AdOverlayData
import app.norvator.tv.norvator.model.avod.AdOverlayType
import app.norvator.tv.norvator.model.player.AdBlock

/** Splits an ad break into the stretches the countdown overlay goes through. */
object AdOverlays {

    /**
     * One or two stretches per ad, in play order:
     * - a skippable ad (not on live streams, where nothing can be skipped) gets a
     *   SKIP_IN_COUNTDOWN stretch until its skip offset, counting down to the moment it can be
     *   skipped, then a SKIP stretch for the rest of the ad whose counter shows the time left in
     *   the whole break;
     * - any other ad gets a TOTAL_COUNTDOWN stretch whose ring follows the ad and whose counter
     *   shows the time left in the break.
     * Ads without a positive duration are left out.
     */
    fun createOverlayList(adBreakData: AdBlock, isLiveStream: Boolean): List<AdOverlayData> {
        val result = mutableListOf<AdOverlayData>()
        val breakEnd = adBreakData.endPosition
        var adStart = adBreakData.startPosition
        for (ad in adBreakData.ads) {
            if (ad.duration <= 0) continue
            val adEnd = adStart + ad.duration
            val skipOffset = ad.skipOffset
            if (!isLiveStream && ad.isSkippable && skipOffset != null && skipOffset > 0) {
                val skipAt = adStart + skipOffset
                result += AdOverlayData(
                    startPosition = adStart,
                    endPosition = skipAt,
                    progressbar = AdOverlayData.Window(skipOffset, skipAt),
                    countdown = AdOverlayData.Window(skipOffset, skipAt),
                    type = AdOverlayType.SKIP_IN_COUNTDOWN
                )
                result += AdOverlayData(
                    startPosition = skipAt,
                    endPosition = adEnd,
                    progressbar = AdOverlayData.Window(adEnd - skipAt, adEnd),
                    countdown = AdOverlayData.Window(breakEnd - skipAt, breakEnd),
                    type = AdOverlayType.SKIP
                )
            } else if (!isLiveStream && ad.isSkippable) {
                // Skippable from its first frame.
                result += AdOverlayData(
                    startPosition = adStart,
                    endPosition = adEnd,
                    progressbar = AdOverlayData.Window(ad.duration, adEnd),
                    countdown = AdOverlayData.Window(breakEnd - adStart, breakEnd),
                    type = AdOverlayType.SKIP
                )
            } else {
                result += AdOverlayData(
                    startPosition = adStart,
                    endPosition = adEnd,
                    progressbar = AdOverlayData.Window(ad.duration, adEnd),
                    countdown = AdOverlayData.Window(breakEnd - adStart, breakEnd),
                    type = AdOverlayType.TOTAL_COUNTDOWN
                )
            }
            adStart = adEnd
        }
        return result
    }
}

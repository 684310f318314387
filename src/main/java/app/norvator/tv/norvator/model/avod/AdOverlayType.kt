package app.norvator.tv.norvator.model.avod

/**
 * What the ad overlay shows during one stretch of an ad break:
 * a countdown until the current ad may be skipped, the skip button, or only the countdown to the
 * end of the break.
 */
enum class AdOverlayType {
    SKIP_IN_COUNTDOWN,
    SKIP,
    TOTAL_COUNTDOWN
}

package sharedres

/**
 * View ids shared by several layouts, read by name.
 */
object ViewIds {
    /** Broadcast time label on asset tiles. */
    @JvmField val timeLabel: Int = res.R.id.timeLabel
}

package attrs

/**
 * Theme attribute ids of colours, read by name.
 */
object ColorIds {
    /** Colour of titles and of icons drawn next to them. */
    @JvmField val titleColor: Int = res.R.attr.titleColor
}

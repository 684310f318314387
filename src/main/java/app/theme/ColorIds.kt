package app.theme

/** Colour ids read by name; the same resources as [theme.ColorIds]. */
object ColorIds {
    @JvmField val background: Int = theme.ColorIds.background
}

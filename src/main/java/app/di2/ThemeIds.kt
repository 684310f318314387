package app.di2

/**
 * Style/theme resource ids read by name.
 */
object ThemeIds {
    /** Text style of section header rows built in code. */
    @JvmField val sectionHeader: Int = R.style.G5SectionHeader

    /** Theme of the in-app web page screen. */
    @JvmField val webPageTheme: Int = R.style.G5WebPageTheme

    /** Style of one season chip in the details seasons row. */
    @JvmField val seasonChipTheme: Int = R.style.G0SeasonChip

    /** Text style of the chips (credits, genres) of a details flow row. */
    @JvmField val flowItemText: Int = R.style.G7FlowItemText

    /** Theme of the bottom-sheet dialogs (language picker, cast and crew sheet). */
    @JvmField val bottomSheetDialogTheme: Int = R.style.G7BottomSheetDialog
    @JvmField val bottomSheetDialog: Int = R.style.G7BottomSheetDialog
    @JvmField val themeBottomSheet: Int = R.style.G7BottomSheetDialog
}

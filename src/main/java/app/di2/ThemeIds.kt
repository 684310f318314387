package app.di2

/**
 * Style/theme resource ids read by name.
 */
object ThemeIds {
    /** Text style of section header rows built in code. */
    @JvmField val sectionHeader: Int = R.style.SectionHeader

    /** Theme of the in-app web page screen. */
    @JvmField val webPageTheme: Int = R.style.WebPageTheme

    /** Style of one season chip in the details seasons row. */
    @JvmField val seasonChipTheme: Int = R.style.SeasonChip

    /** Text style of the chips (credits, genres) of a details flow row. */
    @JvmField val flowItemText: Int = R.style.FlowItemText

    /** Theme of the bottom-sheet dialogs (language picker, cast and crew sheet). */
    @JvmField val bottomSheetDialogTheme: Int = R.style.BottomSheetDialogTheme
    @JvmField val bottomSheetDialog: Int = R.style.BottomSheetDialogTheme
    @JvmField val themeBottomSheet: Int = R.style.BottomSheetDialogTheme
}

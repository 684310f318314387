/*
 * Re-exports the SettingsItemView attribute array and its index values under names without the
 * siv_ prefix, as static fields readable from Java and Kotlin alike.
 */
package res

/**
 * Styleable attribute sets read by custom views, taken from the generated R so the indices follow
 * the resource table.
 */
object PlayerModule {
    /**
     * Pass this array to obtainStyledAttributes; the Int fields below are positions in the
     * returned TypedArray, not attribute ids.
     */
    @JvmField val SettingsItemView: IntArray = R.styleable.SettingsItemView
    @JvmField val SettingsItemView_iconCode: Int = R.styleable.SettingsItemView_siv_iconCode
    @JvmField val SettingsItemView_title: Int = R.styleable.SettingsItemView_siv_title
    @JvmField val SettingsItemView_label: Int = R.styleable.SettingsItemView_siv_label
    @JvmField val SettingsItemView_subtitle: Int = R.styleable.SettingsItemView_siv_subtitle
    @JvmField val SettingsItemView_summary: Int = R.styleable.SettingsItemView_siv_summary
    @JvmField val SettingsItemView_summaryAsBadge: Int = R.styleable.SettingsItemView_siv_summaryAsBadge
    @JvmField val SettingsItemView_chevronVisible: Int = R.styleable.SettingsItemView_siv_chevronVisible
    @JvmField val SettingsItemView_dividerVisible: Int = R.styleable.SettingsItemView_siv_dividerVisible
    @JvmField val SettingsItemView_switchVisible: Int = R.styleable.SettingsItemView_siv_switchVisible
}

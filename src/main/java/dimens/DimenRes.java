package dimens;

import app.di2.R;

/**
 * Dimension ids read by name.
 */
public final class DimenRes {
    public static int filterItemHeight = R.dimen.filter_item_height;
    public static int filterSelectedTextSize = R.dimen.filter_selected_text_size;
    public static int filterTextSize = R.dimen.filter_text_size;
    public static int discoveryTitleTopMargin = R.dimen.g3_discovery_title_top_margin;
    public static int iconSize = R.dimen.g3_icon_size;
    public static int hdIconWidth = R.dimen.g3_hd_icon_width;
    public static int hdIconHeight = R.dimen.g3_icon_height;
    public static int uhdIconWidth = R.dimen.g3_uhd_icon_width;
    public static int uhdIconHeight = R.dimen.g3_icon_height;
    public static int defaultIconWidth = R.dimen.g3_icon_size;
    public static int defaultIconHeight = R.dimen.g3_icon_height;
    public static int stereoIconWidth = R.dimen.g3_wide_icon_width;
    public static int stereoIconHeight = R.dimen.g3_icon_height;
    public static int monoIconWidth = R.dimen.g3_icon_size;
    public static int monoIconHeight = R.dimen.g3_icon_height;
    public static int dolbyDigitalIconWidth = R.dimen.g3_wide_icon_width;
    public static int dolbyDigitalIconHeight = R.dimen.g3_icon_height;
    public static int dolbyAtmosIconWidth = R.dimen.g3_wide_icon_width;
    public static int dolbyAtmosIconHeight = R.dimen.g3_icon_height;
}

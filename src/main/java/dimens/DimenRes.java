/*
 * Maps icon and filter names to dimension resource ids as static fields, so sizes can be looked up
 * by name. Several names share one resource: every icon height uses icon_height, default and mono
 * widths reuse icon_size, and the stereo and Dolby widths share wide_icon_width.
 */
package dimens;

import app.di2.R;

/**
 * Dimension ids read by name.
 */
public final class DimenRes {
    public static int filterItemHeight = R.dimen.filter_item_height;
    public static int filterSelectedTextSize = R.dimen.filter_selected_text_size;
    public static int filterTextSize = R.dimen.filter_text_size;
    public static int discoveryTitleTopMargin = R.dimen.discovery_title_top_margin;
    public static int iconSize = R.dimen.icon_size;
    public static int hdIconWidth = R.dimen.hd_icon_width;
    public static int hdIconHeight = R.dimen.icon_height;
    /**
     * Only HD and UHD have width resources of their own.
     */
    public static int uhdIconWidth = R.dimen.uhd_icon_width;
    public static int uhdIconHeight = R.dimen.icon_height;
    public static int defaultIconWidth = R.dimen.icon_size;
    public static int defaultIconHeight = R.dimen.icon_height;
    public static int stereoIconWidth = R.dimen.wide_icon_width;
    public static int stereoIconHeight = R.dimen.icon_height;
    public static int monoIconWidth = R.dimen.icon_size;
    public static int monoIconHeight = R.dimen.icon_height;
    public static int dolbyDigitalIconWidth = R.dimen.wide_icon_width;
    public static int dolbyDigitalIconHeight = R.dimen.icon_height;
    public static int dolbyAtmosIconWidth = R.dimen.wide_icon_width;
    public static int dolbyAtmosIconHeight = R.dimen.icon_height;
}

package dimens;

import app.di2.R;

/**
 * Dimension ids read by name.
 */
public final class DimenRes {
    public static int filterItemHeight = R.dimen.filter_item_height;
    public static int filterSelectedTextSize = R.dimen.filter_selected_text_size;
    public static int filterTextSize = R.dimen.filter_text_size;
    // ---- g3 ----
    public static int discoveryTitleTopMargin = R.dimen.g3_discovery_title_top_margin;
    public static int iconSize = R.dimen.g3_icon_size;
}

package dimens;

import app.di2.R;

/**
 * Dimension ids read by name.
 */
public final class DimenRes {
    public static int filterItemHeight = R.dimen.filter_item_height;
    public static int filterSelectedTextSize = R.dimen.filter_selected_text_size;
    public static int filterTextSize = R.dimen.filter_text_size;
}

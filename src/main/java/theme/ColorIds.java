/*
 * Static colour resource ids for overlays, item text and sheet backgrounds, set from R at class
 * load.
 */
package theme;

import app.di2.R;

/**
 * Colour ids read by name.
 */
public final class ColorIds {
    public static int contentOverlayColor = R.color.content_overlay;
    public static int titleColor = R.color.item_title_text;
    public static int secondaryText = R.color.item_secondary_text;
    public static int background = R.color.sheet_background;
}

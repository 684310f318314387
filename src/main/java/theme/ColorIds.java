package theme;

import app.di2.R;

/**
 * Colour ids read by name.
 */
public final class ColorIds {
    public static int contentOverlayColor = R.color.g1_content_overlay;
    public static int titleColor = R.color.g1_title_color;
    public static int secondaryText = R.color.g1_secondary_text;
    public static int background = R.color.g4_background;
}

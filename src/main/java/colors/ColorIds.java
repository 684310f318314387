package colors;

import app.di2.R;

/**
 * Colour ids read by name.
 */
public final class ColorIds {
    public static int background = R.color.page_background;
    public static int backgroundGradientStart = R.color.page_background_gradient_start;
    public static int backgroundGradientEnd = R.color.page_background_gradient_end;
    public static int playerBackgroundOverlay = R.color.player_background_overlay;
    public static int iconGrayActive = R.color.icon_gray_active;
    /** Text colour of the player toolbar's subtitle (and its rating icons). */
    public static int subtitleText = R.color.subtitle_text;
}

/*
 * Static fields hold colour resource ids from R.color; they are not final, so any caller can
 * reassign them.
 */
package palette;

import app.di2.R;

/** Colours of the player widgets. */
public final class ColorIds {
    public static int textDisabled = R.color.text_disabled;
    public static int adsIndicator = R.color.ads_indicator;
    public static int titleColor = R.color.title_color;
    public static int buttonDarkText = R.color.button_dark_text;
}

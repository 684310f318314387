package palette;

import app.di2.R;

/** Colours of the player widgets. */
public final class ColorIds {
    public static int textDisabled = R.color.g7_text_disabled;
    public static int adsIndicator = R.color.g7_ads_indicator;
    public static int titleColor = R.color.g7_title_color;
    public static int buttonDarkText = R.color.g7_button_dark_text;
}

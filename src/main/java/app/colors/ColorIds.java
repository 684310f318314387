package app.colors;

import app.di2.R;

/**
 * Colour resource ids read by name.
 */
public final class ColorIds {
    /** Tint of the download button while the download is paused. */
    public static int downloadPausedButton = R.color.download_paused_button;

    private ColorIds() {
    }
}

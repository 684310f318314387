package app.drawables;

import app.di2.R;

/**
 * Drawable resource ids read by name.
 */
public final class DrawableIds {
    /** Circular progress of a running download. */
    public static int downloadProgress = R.drawable.g0_download_progress;
    /** Circular progress of a paused download (greyed). */
    public static int downloadPausedProgress = R.drawable.g0_download_paused_progress;

    private DrawableIds() {
    }
}

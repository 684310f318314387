package app.drawables;

import app.di2.R;

/**
 * Drawable resource ids read by name.
 */
public final class DrawableIds {
    /** Circular progress of a running download. */
    public static int downloadProgress = R.drawable.download_progress;
    /** Circular progress of a paused download (greyed). */
    public static int downloadPausedProgress = R.drawable.download_paused_progress;

    private DrawableIds() {
    }
}

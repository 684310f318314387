package resources;

import app.di2.R;

/** Progress drawables of the ad countdown ring. */
public final class DrawableIds {
    public static int progressGray = R.drawable.progress_gray;
    public static int progressSkipInCountdown = R.drawable.progress_skip_in_countdown;
    public static int progressDefault = R.drawable.progress_default;
}

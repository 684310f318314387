package resources;

import app.di2.R;

/** Layouts of the shared player widgets. */
public final class LayoutIds {
    public static int circleProgressbarCounter = R.layout.circle_progressbar_counter;
    public static int progressButton = R.layout.progress_button;
}

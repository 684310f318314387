/*
 * Static fields holding the view ids of the countdown ring, skip button, progress button and row
 * list, set from R when the class loads.
 */
package resources;

import app.di2.R;

/** View ids inside the shared player widgets. */
public final class ViewIds {
    public static int counterProgressBar = R.id.counterProgressBar;
    public static int counter = R.id.counter;
    public static int skipIn = R.id.skipIn;
    public static int skipButton = R.id.skipButton;
    public static int buttonText = R.id.buttonText;
    public static int buttonProgressBar = R.id.buttonProgressBar;
    public static int rowRecyclerView = R.id.rowRecyclerView;
}

package resources;

import app.di2.R;

/**
 * Animation ids read by name: the forward transition between login steps.
 */
public final class AnimIds {
    public static int animEnter = R.anim.slide_in_right;
    public static int animExit = R.anim.slide_out_left;
}

package app.res;

import app.di2.R;

/** Colour resource ids read by name. */
public final class ColorResourceIds {
    /** Text colour state list: accent when selected, normal text colour otherwise. */
    public static int resIdColorSelector = R.color.language_text_selector;
}

package design;

import app.norvator.tv.norvator.R;

/** Dimensions of the player controls. */
public final class DimenRes {
    /** Size of the rating icons in the player toolbar's subtitle. */
    public static final int subtitleIconSize = R.dimen.subtitle_icon_size;

    private DimenRes() {
    }
}

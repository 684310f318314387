package res;

/**
 * Drawable ids read by name, from the generated R of this package.
 */
public final class DrawableIds {
    public static int uncheckedIcon = R.drawable.ic_unchecked;
}

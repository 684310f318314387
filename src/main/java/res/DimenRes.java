package res;

/**
 * Dimension ids read by name, from the generated R of this package.
 */
public final class DimenRes {
    public static int suggestionItemWidth = R.dimen.suggestion_item_width;
}

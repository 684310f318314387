package app.di2;

/**
 * String resource ids read by name, taken from the generated R of this package.
 */
public final class StringIds {
    /** One format argument: the plan price. */
    public static int priceFormat = R.string.price_format;
}

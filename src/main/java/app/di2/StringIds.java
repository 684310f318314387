package app.di2;

/**
 * String resource ids read by name, taken from the generated R of this package.
 */
public final class StringIds {
    /** One format argument: the plan price. */
    public static int priceFormat = R.string.price_format;
    /** Developer menu: title of the DRM information dialog. */
    public static int drmInfoTitle = R.string.drm_info_title;
    /** Developer menu: label of the share button. */
    public static int shareLabel = R.string.share_label;
    /** Developer menu: title of the token/id data dialog. */
    public static int dataTitle = R.string.data_title;
}

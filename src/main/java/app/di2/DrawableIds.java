/*
 * Holds 68 parental-rating drawable ids (seventeen ages, 2 to 18, for each of four schemes) plus
 * two download-state icons, as public static int fields whose names repeat the resource names. The
 * values are copied from R.drawable when the class is first initialized. Because no field is
 * final, code that reads one gets its value at run time rather than a number fixed into its own
 * compiled code, and any code may also overwrite a field. No method ties the fields together; a
 * caller picks one by its name.
 */
package app.di2;

/**
 * Drawable ids read by name: parental-rating icons per scheme and age, and download states.
 * Each field points at the generated R of this package.
 */
public final class DrawableIds {
    /**
     * Each rating name is ic_pg_, then the scheme, then the age, so scheme fsk with age 12 gives
     * ic_pg_fsk_12; ages below 2 or above 18 have no field, and a name built for them matches
     * nothing.
     */
    public static int ic_pg_cnc_10 = R.drawable.ic_pg_cnc_10;
    public static int ic_pg_cnc_11 = R.drawable.ic_pg_cnc_11;
    public static int ic_pg_cnc_12 = R.drawable.ic_pg_cnc_12;
    public static int ic_pg_cnc_13 = R.drawable.ic_pg_cnc_13;
    public static int ic_pg_cnc_14 = R.drawable.ic_pg_cnc_14;
    public static int ic_pg_cnc_15 = R.drawable.ic_pg_cnc_15;
    public static int ic_pg_cnc_16 = R.drawable.ic_pg_cnc_16;
    public static int ic_pg_cnc_17 = R.drawable.ic_pg_cnc_17;
    public static int ic_pg_cnc_18 = R.drawable.ic_pg_cnc_18;
    /**
     * Ages sort as text, so 2 to 9 come after 18 within each scheme; the order of declaration has
     * no effect on a lookup by name.
     */
    public static int ic_pg_cnc_2 = R.drawable.ic_pg_cnc_2;
    public static int ic_pg_cnc_3 = R.drawable.ic_pg_cnc_3;
    public static int ic_pg_cnc_4 = R.drawable.ic_pg_cnc_4;
    public static int ic_pg_cnc_5 = R.drawable.ic_pg_cnc_5;
    public static int ic_pg_cnc_6 = R.drawable.ic_pg_cnc_6;
    public static int ic_pg_cnc_7 = R.drawable.ic_pg_cnc_7;
    public static int ic_pg_cnc_8 = R.drawable.ic_pg_cnc_8;
    public static int ic_pg_cnc_9 = R.drawable.ic_pg_cnc_9;
    /**
     * The fsk, nicam and vietnam groups below repeat the same seventeen ages as the cnc group
     * above, so every scheme has the same set of names.
     */
    public static int ic_pg_fsk_10 = R.drawable.ic_pg_fsk_10;
    public static int ic_pg_fsk_11 = R.drawable.ic_pg_fsk_11;
    public static int ic_pg_fsk_12 = R.drawable.ic_pg_fsk_12;
    public static int ic_pg_fsk_13 = R.drawable.ic_pg_fsk_13;
    public static int ic_pg_fsk_14 = R.drawable.ic_pg_fsk_14;
    public static int ic_pg_fsk_15 = R.drawable.ic_pg_fsk_15;
    public static int ic_pg_fsk_16 = R.drawable.ic_pg_fsk_16;
    public static int ic_pg_fsk_17 = R.drawable.ic_pg_fsk_17;
    public static int ic_pg_fsk_18 = R.drawable.ic_pg_fsk_18;
    public static int ic_pg_fsk_2 = R.drawable.ic_pg_fsk_2;
    public static int ic_pg_fsk_3 = R.drawable.ic_pg_fsk_3;
    public static int ic_pg_fsk_4 = R.drawable.ic_pg_fsk_4;
    public static int ic_pg_fsk_5 = R.drawable.ic_pg_fsk_5;
    public static int ic_pg_fsk_6 = R.drawable.ic_pg_fsk_6;
    public static int ic_pg_fsk_7 = R.drawable.ic_pg_fsk_7;
    public static int ic_pg_fsk_8 = R.drawable.ic_pg_fsk_8;
    public static int ic_pg_fsk_9 = R.drawable.ic_pg_fsk_9;
    public static int ic_pg_nicam_10 = R.drawable.ic_pg_nicam_10;
    public static int ic_pg_nicam_11 = R.drawable.ic_pg_nicam_11;
    public static int ic_pg_nicam_12 = R.drawable.ic_pg_nicam_12;
    public static int ic_pg_nicam_13 = R.drawable.ic_pg_nicam_13;
    public static int ic_pg_nicam_14 = R.drawable.ic_pg_nicam_14;
    public static int ic_pg_nicam_15 = R.drawable.ic_pg_nicam_15;
    public static int ic_pg_nicam_16 = R.drawable.ic_pg_nicam_16;
    public static int ic_pg_nicam_17 = R.drawable.ic_pg_nicam_17;
    public static int ic_pg_nicam_18 = R.drawable.ic_pg_nicam_18;
    public static int ic_pg_nicam_2 = R.drawable.ic_pg_nicam_2;
    public static int ic_pg_nicam_3 = R.drawable.ic_pg_nicam_3;
    public static int ic_pg_nicam_4 = R.drawable.ic_pg_nicam_4;
    public static int ic_pg_nicam_5 = R.drawable.ic_pg_nicam_5;
    public static int ic_pg_nicam_6 = R.drawable.ic_pg_nicam_6;
    public static int ic_pg_nicam_7 = R.drawable.ic_pg_nicam_7;
    public static int ic_pg_nicam_8 = R.drawable.ic_pg_nicam_8;
    public static int ic_pg_nicam_9 = R.drawable.ic_pg_nicam_9;
    public static int ic_pg_vietnam_10 = R.drawable.ic_pg_vietnam_10;
    public static int ic_pg_vietnam_11 = R.drawable.ic_pg_vietnam_11;
    public static int ic_pg_vietnam_12 = R.drawable.ic_pg_vietnam_12;
    public static int ic_pg_vietnam_13 = R.drawable.ic_pg_vietnam_13;
    public static int ic_pg_vietnam_14 = R.drawable.ic_pg_vietnam_14;
    public static int ic_pg_vietnam_15 = R.drawable.ic_pg_vietnam_15;
    public static int ic_pg_vietnam_16 = R.drawable.ic_pg_vietnam_16;
    public static int ic_pg_vietnam_17 = R.drawable.ic_pg_vietnam_17;
    public static int ic_pg_vietnam_18 = R.drawable.ic_pg_vietnam_18;
    public static int ic_pg_vietnam_2 = R.drawable.ic_pg_vietnam_2;
    public static int ic_pg_vietnam_3 = R.drawable.ic_pg_vietnam_3;
    public static int ic_pg_vietnam_4 = R.drawable.ic_pg_vietnam_4;
    public static int ic_pg_vietnam_5 = R.drawable.ic_pg_vietnam_5;
    public static int ic_pg_vietnam_6 = R.drawable.ic_pg_vietnam_6;
    public static int ic_pg_vietnam_7 = R.drawable.ic_pg_vietnam_7;
    public static int ic_pg_vietnam_8 = R.drawable.ic_pg_vietnam_8;
    public static int ic_pg_vietnam_9 = R.drawable.ic_pg_vietnam_9;
    /** Download in progress. */
    public static int drawableDownloading = R.drawable.ic_download_progress;
    /** Download not started. */
    public static int drawableIdle = R.drawable.ic_download_idle;

    /**
     * The private constructor keeps the class from being instantiated, since all of its data lives
     * in static fields.
     */
    private DrawableIds() {
    }
}

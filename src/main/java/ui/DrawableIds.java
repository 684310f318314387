package ui;

/**
 * Drawable resource ids written as int literals, not R references, so they do not follow resource
 * changes and must match the built resource table. The fields are not final, so any code can
 * reassign them.
 */
public final class DrawableIds {
    public static int drawableId1 = 2131165461;
    public static int drawableId2 = 2131165462;
    public static int drawableId3 = 2131165483;
    public static int drawableId4 = 2131165484;
    public static int drawableId5 = 2131165485;
    public static int drawableId6 = 2131165486;
    public static int drawableId7 = 2131165487;
    public static int drawableId8 = 2131165539;
    public static int drawableId9 = 2131165553;
    public static int drawableId10 = 2131165554;
    public static int drawableId11 = 2131166261;
    public static int drawableId12 = 2131166308;
    public static int drawableId13 = 2131166323;
    public static int drawableId14 = 2131166347;
    public static int drawableId15 = 2131166348;
    public static int drawableId16 = 2131166349;
    public static int drawableId17 = 2131166350;
    public static int drawableId18 = 2131166351;
    public static int drawableId19 = 2131166352;
    public static int drawableId20 = 2131166353;
    public static int drawableId21 = 2131166355;
    public static int drawableId22 = 2131166362;
    public static int drawableId23 = 2131166363;
    /** Padding of one filter overlay row; a dimension id, read by name. */
    public static int itemPadding = R.dimen.filter_item_padding;
    public static int spacing = R.dimen.spacing;
    /** Side of the square download button on details; a dimension id, read by name. */
    public static int downloadButtonSize = R.dimen.download_button_size;
    /** Size of the state icon inside the download button; a dimension id. */
    public static int downloadIconSize = R.dimen.download_icon_size;
    /** Size of one action tile of the details actions sheet (dimension). */
    public static int actionItemSize = R.dimen.action_item_size;
    /** Space below a series section of the details page (dimension). */
    public static int sectionBottomPadding = R.dimen.section_bottom_padding;
}

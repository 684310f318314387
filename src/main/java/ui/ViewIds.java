/*
 * Copies eight view ids from R.id into public static ints. Because the fields are not final, code
 * elsewhere can reassign them at run time.
 */
package ui;

public final class ViewIds {
    public static int viewId1 = R.id.daltonize;
    public static int viewId2 = R.id.daltonize_on;
    public static int viewId3 = R.id.focus_ring_holder;
    public static int viewId4 = R.id.grayscale;
    public static int viewId5 = R.id.inversion_off;
    public static int viewId6 = R.id.navigationBar;
    public static int viewId7 = R.id.static_accessbility_content;
    public static int viewId8 = R.id.tooltip;
}

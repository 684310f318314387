/*
 * Holds attribute-id arrays and index ints. Each index selects a position in one of the arrays.
 */
package ui;

// Styleable attribute arrays and attribute indices.
public final class StyleableAttrs {
    public static int[] styleableArray1 = {2130968643, 2130969042};
    public static int[] styleableArray2 = {2130968819};
    public static int[] styleableArray3 = {2130968823, 2130969216, 2130969220, 2130969223};
    public static int[] styleableArray4 = {2130969592};
    public static int[] styleableArray5 = {2130969616};
    /**
     * Left unset, so it holds 0, the first slot of an array.
     */
    public static int styleIndex1;
    public static int styleIndex2;
    /**
     * The indices 1, 2 and 3 are in range only for arrays with at least 2, 3 and 4 entries. Only
     * styleableArray3 has four entries.
     */
    public static int styleIndex3 = 1;
    public static int styleIndex4 = 2;
    public static int styleIndex5 = 3;
    public static int styleIndex6;
    public static int styleIndex7;
}

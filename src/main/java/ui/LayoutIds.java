/*
 * Holds three layout resource ids as public static, non-final ints.
 */
package ui;

public final class LayoutIds {
    public static int layoutId1 = 2131558466;
    public static int layoutId2 = 2131558778;
    public static int layoutId3 = 2131558779;
}

package theme;

import app.di2.R;

/** Text appearance styles for selected and unselected list entries. */
public final class TextColorIds {
    public static int selected = R.style.TextAppearance_ListEntry_Selected;
    public static int unselected = R.style.TextAppearance_ListEntry;
}

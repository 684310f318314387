package design;

import app.norvator.tv.norvator.R;

/**
 * Drawable ids of the design system read by name.
 */
public final class DrawableIds {
  /** Thin list divider; the three names are one drawable. */
  public static int list_divider = R.drawable.list_divider;
  public static int listDivider = R.drawable.list_divider;
  public static int divider = R.drawable.list_divider;
  /** Empty check circle of an unselected row. */
  public static int uncheckedIcon = R.drawable.ic_unchecked;
  /** Shown while an owner logo loads or when it has none. */
  public static int ownerPlaceholder = R.drawable.owner_placeholder;

  private DrawableIds() {
  }
}

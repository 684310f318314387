/*
 * Exposes one spacing dimension id as a static field for lookup.
 */
package design;

import app.di2.R;

/** Spacing dimensions. */
public final class DimenIds {
    public static int extra_mini = R.dimen.extra_mini;
}

package s9;

import androidx.annotation.Nullable;

/** Base of the typed items of a v9.b_2 list: every item carries an optional text. */
public abstract class a_2 {
    @Nullable
    private final String text;

    protected a_2(@Nullable String text) {
        this.text = text;
    }

    /** The item's text, or null when it has none. */
    @Nullable
    public String a() {
        return text;
    }
}

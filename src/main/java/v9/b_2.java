package v9;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s9.a_2;

/** A field holding an ordered list of typed items (s9.b_2 / s9.c_2 carry maps, s9.e_2 a value). */
public class b_2 {
    @Nullable
    private final List<a_2> items;

    public b_2(@Nullable List<? extends a_2> items) {
        this.items = items == null ? null : Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** The items, or null when the field was absent. */
    @Nullable
    public List<a_2> a() {
        return items;
    }
}

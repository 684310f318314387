package s9;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An item that carries a map of named values (insertion order kept). */
public class b_2 extends a_2 {
    @Nullable
    private final Map<String, Object> values;

    public b_2(@Nullable String text, @Nullable Map<String, ?> values) {
        super(text);
        this.values = values == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    @Nullable
    public Map<String, Object> b() {
        return values;
    }
}

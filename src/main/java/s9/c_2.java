package s9;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A second item kind carrying a map: its values are keyed by locale or variant (insertion order kept). */
public class c_2 extends a_2 {
    @Nullable
    private final Map<String, String> localized;

    public c_2(@Nullable String text, @Nullable Map<String, String> localized) {
        super(text);
        this.localized = localized == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(localized));
    }

    @Nullable
    public Map<String, String> b() {
        return localized;
    }
}

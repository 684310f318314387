package s9;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** An item that carries one value of any kind (number, boolean, string ...). */
public class e_2 extends a_2 {
    @NonNull
    private final Object value;

    public e_2(@Nullable String text, @NonNull Object value) {
        super(text);
        if (value == null) {
            throw new NullPointerException("value");
        }
        this.value = value;
    }

    @NonNull
    public Object b() {
        return value;
    }
}

package ui

import android.graphics.PorterDuff

/** How a tint colour is combined with a drawable. */
enum class TintMode(val porterDuffMode: PorterDuff.Mode) {
    SRC_IN(PorterDuff.Mode.SRC_IN),
    SRC_ATOP(PorterDuff.Mode.SRC_ATOP),
    MULTIPLY(PorterDuff.Mode.MULTIPLY)
}

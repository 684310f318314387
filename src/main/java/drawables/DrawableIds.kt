package drawables

import app.di2.R

/** Drawable ids the library screens use. */
object DrawableIds {
    /** Shown while an owner logo loads or when it has none. */
    @JvmField val placeholderLogo: Int = R.drawable.owner_placeholder
}

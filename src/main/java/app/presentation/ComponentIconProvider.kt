package app.presentation

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Resolves the icon-font glyph codes used by the UI components into drawables, caching each code's
 * drawable state so repeated lookups share it.
 */
class ComponentIconProvider {

    private val cache = HashMap<String, Drawable.ConstantState>()

    /** The icon for [code] (hex glyph code such as "e953"), or null when it cannot be drawn. */
    fun getIcon(context: Context, code: String): Drawable? {
        cache[code]?.let { return it.newDrawable(context.resources).mutate() }
        val drawable = tv.norvator.norvator_components.getIcon(context, code) ?: return null
        drawable.constantState?.let { cache[code] = it }
        return drawable
    }
}

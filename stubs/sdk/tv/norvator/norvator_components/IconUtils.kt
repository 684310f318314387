// Stand-in for the in-house component library's icon helpers.
package tv.norvator.norvator_components

import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import ui.TintMode

object IconUtils {
    /** Tints [drawable] in place with [color], combined as [mode] says. */
    @JvmStatic
    fun applyTint(drawable: Drawable, color: Int, mode: TintMode) {
        drawable.mutate().colorFilter = PorterDuffColorFilter(color, mode.porterDuffMode)
    }
}

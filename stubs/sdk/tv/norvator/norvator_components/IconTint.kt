// Stand-in for the in-house component library's icon and tint helpers used by the player toolbar.
package tv.norvator.norvator_components

import android.content.Context
import android.graphics.drawable.Drawable
import ui.TintMode

/** The icon-font glyph with hex [code] at the default icon size, in white. */
fun icon(context: Context, code: String): Drawable = IconUtils.fontDrawable(context, code)

/** Tints this drawable in place with [color], combined as [mode] says. */
fun Drawable.tint(color: Int, mode: TintMode) = IconUtils.applyTint(this, color, mode)

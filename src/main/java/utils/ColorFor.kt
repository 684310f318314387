package utils

import android.content.Context
import androidx.core.content.ContextCompat
import app.norvator.tv.norvator.R

/** Colour of a toggle icon: highlighted while [active] (a favourite, a bookmark), plain otherwise. */
fun Context.colorFor(active: Boolean): Int =
    ContextCompat.getColor(this, if (active) R.color.icon_active else R.color.icon_inactive)

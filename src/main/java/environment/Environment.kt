package environment

import android.content.Context
import android.view.View

/**
 * True when the current configuration lays text out right to left.
 */
fun Context.isRtl(): Boolean =
    resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

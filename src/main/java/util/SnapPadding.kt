package util

import android.content.Context
import dimensions.getHorizontalMargin

/** Distance from the list's edge at which snapped rows stop: the screen's horizontal margin. */
fun snapPadding(context: Context): Int = context.getHorizontalMargin()

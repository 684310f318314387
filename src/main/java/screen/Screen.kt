package screen

import android.content.Context
import app.di2.R

/** Smallest width, in dp, from which a screen counts as large (tablet or TV). */
private const val LARGE_SCREEN_MIN_DP = 600

fun Context.isLargeScreen(): Boolean =
    resources.configuration.smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP

/** Horizontal padding in pixels kept between content and the screen's edge. */
fun Context.screenEdgePadding(): Int =
    resources.getDimensionPixelSize(R.dimen.screen_edge_padding)

package decoration

import android.content.Context
import app.di2.R

/** Space between an asset grid and the screen's sides. */
fun edgeOffset(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.grid_edge_offset)

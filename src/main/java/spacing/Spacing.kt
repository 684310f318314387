package spacing

import android.content.Context
import app.di2.R

/** Space between the rows of an asset grid. */
fun verticalSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.grid_vertical_spacing)

/** Space between the columns of an asset grid. */
fun horizontalSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.grid_horizontal_spacing)

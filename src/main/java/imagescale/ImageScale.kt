package imagescale

import android.widget.ImageView
import imageloading.ImageLoadOptions

/** How the loaded image is scaled into the view (CENTER_CROP, CENTER_INSIDE, FIT_CENTER, ...). */
fun ImageLoadOptions.scaleType(scaleType: ImageView.ScaleType) {
    this.scaleType = scaleType
}

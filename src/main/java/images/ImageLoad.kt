package images

import android.widget.ImageView

/**
 * Loads [url] into this view; a null or blank url clears it (same as [loadImage]).
 */
fun ImageView.load(url: String?) = loadImage(url)

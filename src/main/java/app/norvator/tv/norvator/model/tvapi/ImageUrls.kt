package app.norvator.tv.norvator.model.tvapi

import android.net.Uri
import android.view.View

/**
 * The image's URL for [view]. Images the server can resize get the view's width as a "width"
 * parameter, so no larger file than needed is loaded. A null image or URL gives null.
 */
fun AssetImage?.urlForViewOrNull(view: View): String? {
    val image = this ?: return null
    val url = image.url?.takeIf { it.isNotBlank() } ?: return null
    if (image.size != AssetImageSize.AUTOMATICALLY_RESIZABLE) return url
    val width = view.width.takeIf { it > 0 } ?: view.layoutParams?.width?.takeIf { it > 0 } ?: return url
    return Uri.parse(url).buildUpon().appendQueryParameter("width", width.toString()).build().toString()
}

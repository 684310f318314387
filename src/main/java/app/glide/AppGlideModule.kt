package app.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import app.glide.loaders.ContentUriLoader
import app.glide.loaders.HttpGlideUrlLoader
import app.glide.loaders.UrlLoader
import app.glide.loaders.VideoFrameUriLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import glide.drawable.DrawableDecoder
import java.io.InputStream
import java.net.URL

/**
 * The app's Glide set-up, found through the `GlideModule` meta-data in the manifest: web images
 * go through the app's [HttpGlideUrlLoader] (one shared URL cache, timeout option), `java.net.URL`
 * models through [UrlLoader], media-store image and video thumbnails through [ContentUriLoader]
 * and [VideoFrameUriLoader], and ready drawables through [DrawableDecoder].
 */
@Suppress("DEPRECATION")
class AppGlideModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) = Unit

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, HttpGlideUrlLoader.Factory())
        registry.prepend(URL::class.java, InputStream::class.java, UrlLoader.Factory())
        // Both look at media-store URIs only (images / videos), so other URIs reach Glide's own loaders.
        registry.prepend(Uri::class.java, InputStream::class.java, ContentUriLoader.Factory(context))
        registry.prepend(Uri::class.java, InputStream::class.java, VideoFrameUriLoader.Factory(context))
        registry.prepend(Drawable::class.java, Drawable::class.java, DrawableDecoder())
    }
}

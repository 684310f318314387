/*
 * Fetches a poster URL from the stub servers through the first model loader Glide has registered
 * for java.net.URL. It checks that this loader is the app's UrlLoader, that its key is a GlideUrl,
 * that JPEG bytes arrive, and that the request reached the server. The servers are closed in
 * finally, so a failed assertion still stops them.
 */
package app.glide

import app.glide.loaders.HttpGlideUrlLoader
import app.glide.loaders.UrlLoader
import app.norvator.tv.norvator.ExApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers
import java.io.InputStream
import java.net.URL

/** Images load through the app's own Glide loaders, registered by its Glide module. */
@RunWith(RobolectricTestRunner::class)
class ImageLoadingTest {

    @Test
    fun posterUrlIsFetchedThroughTheAppsLoaders() {
        val servers = StubServers.start()
        try {
            val app = ExApplication.appComponent().application
            val poster = URL(servers.baseUrl + "img/v1.jpg")
            // The registry returns loaders typed loosely, so the cast fixes them to URL in and
            // InputStream out, letting buildLoadData take the URL.
            @Suppress("UNCHECKED_CAST")
            val loader = Glide.get(app).registry.getModelLoaders(poster).first() as ModelLoader<URL, InputStream>
            // Passes a 2500 ms TIMEOUT option; the !! fails the test if the loader returns no load
            // data for this URL.
            val loadData = loader.buildLoadData(poster, 100, 150, Options().set(HttpGlideUrlLoader.TIMEOUT, 2500))!!
            assertTrue(loader is UrlLoader)
            // URL models are handed on to the app's GlideUrl loader, so the key is the GlideUrl.
            assertTrue(loadData.sourceKey is GlideUrl)
            var bytes: ByteArray? = null
            // The stream is read inside onDataReady, and onLoadFailed rethrows so a failed fetch
            // fails the test. bytes!! below fails if onDataReady did not run before loadData
            // returned.
            loadData.fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
                override fun onDataReady(data: InputStream?) { bytes = data?.readBytes() }
                override fun onLoadFailed(e: Exception) = throw e
            })
            // Releases the fetcher's resources once the bytes have been read.
            loadData.fetcher.cleanup()
            // A JPEG arrived from the server (SOI marker).
            assertEquals(0xFF.toByte(), bytes!![0]); assertEquals(0xD8.toByte(), bytes!![1])
            assertTrue(servers.requests.any { it.path == "/img/v1.jpg" })
        } finally {
            servers.close()
        }
    }
}

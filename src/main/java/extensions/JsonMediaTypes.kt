package extensions

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/** Media types of request bodies. */
object JsonMediaTypes {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    @JvmStatic
    fun json(): MediaType = JSON
}

package imagecache

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Image cache key made of a plain string. An image loaded under a key that changes over time
 * (for example a live thumbnail keyed by a time slot) is fetched again when the key changes.
 */
data class CacheKey(val value: String) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(value.toByteArray(Key.CHARSET))
    }
}

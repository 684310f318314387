package app.norvator.tv.norvator.model.tvapi

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Role of an image of an asset, row or channel.
 */
enum class AssetImageType {
    @SerializedName("portrait") PORTRAIT,
    @SerializedName("landscape") LANDSCAPE,
    @SerializedName("background") BACKGROUND,
    @SerializedName("banner") BANNER,
    @SerializedName("channelLogo") CHANNEL_LOGO,
    @SerializedName("liveThumbnail") LIVE_THUMBNAIL,
    @SerializedName("icon") ICON,
}

/**
 * Size class of an image. [AUTOMATICALLY_RESIZABLE] marks images (usually vector logos) that the
 * server scales to any requested size.
 */
enum class AssetImageSize {
    @SerializedName("small") SMALL,
    @SerializedName("medium") MEDIUM,
    @SerializedName("large") LARGE,
    @SerializedName("auto") AUTOMATICALLY_RESIZABLE,
}

/**
 * One image variant as the TV API sends it. An asset usually carries the same [type] in several
 * widths; the pick functions below choose one.
 */
data class AssetImage(
    val url: String?,
    val type: AssetImageType? = null,
    val size: AssetImageSize? = null,
    val width: Int = 0,
    val height: Int = 0
) : Serializable

/** Widest variant older devices get; they decode large bitmaps slowly and with little memory. */
private const val LEGACY_MAX_WIDTH = 1280

/**
 * Picks the variant that suits the device: the widest one from Android 8 on, otherwise the widest
 * one not above [LEGACY_MAX_WIDTH] (the narrowest if all are wider). Empty lists give null.
 */
fun List<AssetImage>.sdkBasedQuality(): AssetImage? {
    val usable = filter { !it.url.isNullOrBlank() }
    if (usable.isEmpty()) return null
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        usable.maxByOrNull { it.width }
    } else {
        usable.filter { it.width <= LEGACY_MAX_WIDTH }.maxByOrNull { it.width }
            ?: usable.minByOrNull { it.width }
    }
}

/**
 * The device-suited variant of [type]; when there is none, the one of [fallbackType].
 */
fun List<AssetImage>.getImageAndPickQuality(
    type: AssetImageType,
    fallbackType: AssetImageType? = null
): AssetImage? =
    filter { it.type == type }.sdkBasedQuality()
        ?: fallbackType?.let { fallback -> filter { it.type == fallback }.sdkBasedQuality() }

/**
 * Call form without a receiver; same as [List.getImageAndPickQuality].
 */
@JvmName("pickImage")
fun getImageAndPickQuality(
    images: List<AssetImage>,
    type: AssetImageType,
    fallbackType: AssetImageType? = null
): AssetImage? = images.getImageAndPickQuality(type, fallbackType)

/**
 * Logo/icon of the given size. Falls back to any icon variant that suits the device.
 */
fun List<AssetImage>.getIconAndPickQuality(size: AssetImageSize): AssetImage? {
    val icons = filter { it.type == AssetImageType.ICON || it.type == AssetImageType.CHANNEL_LOGO }
    return icons.filter { it.size == size }.sdkBasedQuality() ?: icons.sdkBasedQuality()
}

package app.norvator.tv.norvator.ds.models.owner

import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.pickImageUrl

/** URL of the owner's logo best suited to this device, null when it has no usable image. */
val AssetOwner.icon: String?
    get() = pickImageUrl()?.url?.takeIf { it.isNotBlank() }

/** Function form of [icon]. */
@JvmName("iconOf")
fun AssetOwner.getIcon(): String? = icon

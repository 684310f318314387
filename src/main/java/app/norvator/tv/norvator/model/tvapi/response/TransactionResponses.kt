package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import com.google.gson.annotations.SerializedName

/** Products the account is entitled to. */
data class EntitlementsResponse(@SerializedName("products") val products: List<String>? = null)

/** The channel list of the account, in channel order. */
data class BouquetResponse(@SerializedName("channels") val channels: List<ShortChannel>? = null)

/** A plain list of asset or programme ids (recordings, reminders). */
data class IdListResponse(@SerializedName("ids") val ids: List<String>? = null)

/** The packages on offer, each with its plans and the assets it unlocks. */
data class PackagesResponse(@SerializedName("packages") val packages: List<app.norvator.tv.norvator.model.packages.PackageData>? = null)

/** The programmes of one channel and day. */
data class EpgResponse(@SerializedName("programmes") val programmes: List<ShortEpg>? = null)

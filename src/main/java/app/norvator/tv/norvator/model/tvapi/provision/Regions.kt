package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/** The regions of the provision; [available] lists the ones offered to this device. */
data class Regions(
    @SerializedName("available") val available: List<RegionItem>? = null
)

/** One region (country) and the on-net partners that can sign a device in automatically there. */
data class RegionItem(
    @SerializedName("country") val country: String? = null,
    @SerializedName("onnetList") val onnetList: List<OnnetPartner>? = null
)

/**
 * An on-net partner: [partnerUrl] answers with a token for a device on the partner's network
 * (it may hold the [NONCE] placeholder); [aid] prefixes that token.
 */
data class OnnetPartner(
    @SerializedName("aid") val aid: String? = null,
    @SerializedName("partnerUrl") val partnerUrl: String? = null,
    @SerializedName("timeoutInSeconds") val timeoutInSeconds: Long = 10
)

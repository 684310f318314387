package app.norvator.tv.norvator.model.packages

import java.io.Serializable

/**
 * A purchasable plan of a package. Texts come in several languages; [expiryDate] is in epoch
 * seconds and is set only for the plan the user currently holds.
 */
data class ServicePlan(
    val productID: String,
    val imageUrl: String? = null,
    val header: List<LocalizedText>? = null,
    val shortDescription: List<LocalizedText>? = null,
    val actionLabel: List<LocalizedText>? = null,
    val duration: List<LocalizedText>? = null,
    val isAutoRenew: Boolean? = null,
    val tag: String? = null,
    val current: Boolean? = null,
    val price: String? = null,
    val expiryDate: Long? = null,
    val labels: List<String>? = null
) : Serializable

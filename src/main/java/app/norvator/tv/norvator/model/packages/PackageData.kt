package app.norvator.tv.norvator.model.packages

import java.io.Serializable

/**
 * A package offered for purchase with its plans and the ids of the [assets] it unlocks.
 */
data class PackageData(
    val packageId: String,
    val packageName: List<LocalizedText>? = null,
    val serviceDescription: List<LocalizedText>? = null,
    val imageUrl: String? = null,
    val servicePlans: List<ServicePlan>? = null,
    val assets: List<String>? = null
) : Serializable

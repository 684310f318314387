/*
 * Carries optional user traits sent under an IdentifyEvent's user_properties. Every field defaults
 * to null, so callers name only the traits they set, and Gson maps each field to its snake_case
 * key.
 */
package analytics.api

import com.google.gson.annotations.SerializedName

data class UserPropertySet(
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("community_name") val communityName: String? = null,
    @SerializedName("user_type") val userType: String? = null,
    @SerializedName("products") val products: String? = null,
    @SerializedName("feature_level") val featureLevel: String? = null
) {
    override fun toString(): String {
        return "SetProperties(brandName=$brandName, communityName=$communityName, userType=$userType, products=$products, featureLevel=$featureLevel)"
    }
}

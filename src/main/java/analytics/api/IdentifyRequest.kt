/*
 * Bundles an API key with IdentifyEvent values into the JSON body keyed api_key and events.
 */
package analytics.api

import com.google.gson.annotations.SerializedName

// Top-level request wrapper for identify payloads
data class IdentifyRequest(
    @SerializedName("api_key") val apiKey: String,
    @SerializedName("events") val events: List<IdentifyEvent>
) {
    /**
     * The events list prints through each event's data-class toString.
     */
    override fun toString(): String {
        return "AmplitudeEventIdentifyRequest(apiKey=$apiKey, events=$events)"
    }
}

/*
 * Pairs an API key with UploadEvent values in the JSON body keyed api_key and events.
 */
package analytics.api

import com.google.gson.annotations.SerializedName

data class UploadRequest(
    @SerializedName("api_key") val apiKey: String,
    @SerializedName("events") val events: List<UploadEvent>
) {
    override fun toString(): String {
        return "AmplitudeEventRequest(apiKey=$apiKey, events=$events)"
    }
}

/*
 * Models one tracked event for the upload body: required user, device, event-type, time and
 * insert_id strings, a free-form property map, and nullable session and device context. Gson
 * writes each map value according to its runtime type. UploadRequest carries a list of these.
 */
package analytics.api

import com.google.gson.annotations.SerializedName

data class UploadEvent(
    @SerializedName("user_id") val userId: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("event_properties") val eventProperties: Map<String, Any>?,
    @SerializedName("time") val time: String,
    @SerializedName("insert_id") val insertId: String,
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("app_version") val appVersion: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("os_version") val osVersion: String?,
    @SerializedName("device_manufacturer") val deviceManufacturer: String?,
    @SerializedName("device_model") val deviceModel: String?
) {
    /**
     * Changes only the leading label of the data-class text; fields print in constructor order.
     */
    override fun toString(): String {
        return "AmplitudeEvent(userId=$userId, deviceId=$deviceId, eventType=$eventType, eventProperties=$eventProperties, time=$time, insertId=$insertId, sessionId=$sessionId, appVersion=$appVersion, platform=$platform, osVersion=$osVersion, deviceManufacturer=$deviceManufacturer, deviceModel=$deviceModel)"
    }
}

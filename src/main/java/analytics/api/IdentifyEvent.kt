/*
 * Holds one identify event as a Gson-mapped record. Only the user, device and event-type strings
 * are required. Every other field is nullable app, OS, device, locale, session or environment
 * context, plus an optional UserPropertySet that nests as the user_properties JSON object.
 */
package analytics.api

import com.google.gson.annotations.SerializedName

data class IdentifyEvent(
    @SerializedName("user_id") val userId: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("user_properties") val userProperties: UserPropertySet?,
    @SerializedName("app_version") val appVersion: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("os_version") val osVersion: String?,
    @SerializedName("device_manufacturer") val deviceManufacturer: String?,
    @SerializedName("device_model") val deviceModel: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("start_version") val startVersion: String?,
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("environment") val environment: String?
)

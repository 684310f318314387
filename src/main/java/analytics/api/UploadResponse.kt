/*
 * Holds an upload reply that Gson fills through reflection, so a field stays null when its key is
 * missing from the JSON. Callers may read code, error and missingField but cannot set them. The
 * other three fields are private and show up only through equals, hashCode and toString.
 */
package analytics.api

import com.google.gson.annotations.SerializedName

class UploadResponse {
    @SerializedName("code")
    var code: String? = null
        private set
    @SerializedName("server_upload_time")
    private var serverUploadTime: String? = null
    @SerializedName("payload_size_bytes")
    private var payloadSizeBytes: String? = null
    @SerializedName("events_ingested")
    private var eventsIngested: String? = null
    @SerializedName("error")
    var error: String? = null
        private set
    @SerializedName("missing_field")
    var missingField: String? = null
        private set

    /**
     * Checks all six fields, including the private ones.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadResponse) return false
        if (code != other.code) return false
        if (serverUploadTime != other.serverUploadTime) return false
        if (payloadSizeBytes != other.payloadSizeBytes) return false
        if (eventsIngested != other.eventsIngested) return false
        if (error != other.error) return false
        if (missingField != other.missingField) return false
        return true
    }

    /**
     * Combines the fields in the order equals checks them, multiplying by 31 and using 0 for null,
     * so equal replies hash alike.
     */
    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (serverUploadTime?.hashCode() ?: 0)
        result = 31 * result + (payloadSizeBytes?.hashCode() ?: 0)
        result = 31 * result + (eventsIngested?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (missingField?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AmplitudeEventResponse(code=$code, serverUploadTime=$serverUploadTime, payloadSizeBytes=$payloadSizeBytes, eventsIngested=$eventsIngested, error=$error, missingField=$missingField)"
    }
}

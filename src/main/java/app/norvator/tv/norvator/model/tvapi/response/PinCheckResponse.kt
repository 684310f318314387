package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** Answer to a parental PIN check. */
data class PinCheckResponse(@SerializedName("valid") val valid: Boolean = false)

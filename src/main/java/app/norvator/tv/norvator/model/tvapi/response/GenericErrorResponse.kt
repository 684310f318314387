package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * An error body as the cast receiver relays it from the back end: a message, its translation
 * label with parameters and the error code.
 */
data class GenericErrorResponse(
    @SerializedName(value = "Message", alternate = ["message"]) val message: String? = null,
    @SerializedName(value = "label", alternate = ["Label"]) val label: String? = null,
    @SerializedName(value = "labelParams", alternate = ["LabelParams"]) val labelParams: List<Any>? = null,
    @SerializedName(value = "code", alternate = ["Code", "errorCode"]) val code: String? = null,
)

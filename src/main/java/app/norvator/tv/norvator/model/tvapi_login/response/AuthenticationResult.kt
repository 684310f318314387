package app.norvator.tv.norvator.model.tvapi_login.response

import com.google.gson.annotations.SerializedName

/** Outcome of an authentication call as the authentication server reports it. */
enum class AuthenticationResult {
    @SerializedName(value = "proceed", alternate = ["PROCEED", "Proceed"])
    Proceed,

    @SerializedName(value = "success", alternate = ["SUCCESS", "Success"])
    Success,

    @SerializedName(value = "pending", alternate = ["PENDING", "Pending"])
    Pending,

    @SerializedName(value = "invalid", alternate = ["INVALID", "Invalid"])
    Invalid,

    @SerializedName(value = "error", alternate = ["ERROR", "Error"])
    Error,

    @SerializedName(value = "failed", alternate = ["FAILED", "Failed"])
    Failed,

    @SerializedName(value = "fatal", alternate = ["FATAL", "Fatal"])
    Fatal,
}

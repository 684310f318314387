package app.norvator.tv.norvator.model.cast

/** A custom message to the cast receiver, e.g. `{"type":"AD_SKIPPED"}`. */
data class CastEvent(val type: String)

/** The kinds of mirroring the TV API issues tokens for; [mirrorType] is the value it expects. */
enum class MirrorType(val mirrorType: String) {
    GOOGLE_CAST("GOOGLE_CAST"),
}

/** Body of the mirror-token request: which receiver device will play and what it supports. */
data class MirrorTokenRequest(
    val mirrorType: String,
    val deviceName: String,
    val deviceId: String,
    val deviceModel: String,
    val featureLevel: Int,
)

package app.player

/**
 * Playback errors the player reports with their own message instead of the generic stream
 * problem: [label] is the translation key, [errorCode] the code shown with it.
 */
enum class PlayerErrorType(val label: String, val errorCode: String?) {
    /** The device lost its connection while loading the stream. */
    NO_CONNECTION("sg.ui.error.internet.connection", "801"),

    /** The stream server refused the device (HTTP 401/403): not entitled or session gone. */
    STREAM_FORBIDDEN("sg.ui.error.player.forbidden", "803"),

    /** The stream is gone (HTTP 404/410). */
    STREAM_NOT_FOUND("sg.ui.error.player.not_found", "804"),

    /** The device has no decoder for the stream's format. */
    FORMAT_NOT_SUPPORTED("sg.ui.error.player.format", "403"),
}

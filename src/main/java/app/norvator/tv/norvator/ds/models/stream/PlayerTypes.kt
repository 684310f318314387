package app.norvator.tv.norvator.ds.models.stream

/**
 * Which player renders playback: the local ExoPlayer or a Chromecast receiver.
 */
enum class PlayerTypes {
    EXO2,
    CHROMECAST;

    val isRemote: Boolean
        get() = this == CHROMECAST
}

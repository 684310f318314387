package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest

/** Builds the body of a play request from the device's current state. */
interface MediaParametersFactory {
    fun create(): MediaParametersRequest
}

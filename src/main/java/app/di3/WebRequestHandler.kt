package app.di3

import app.tvapi.WebRequestClient

/** The TV API client together with the flavour it speaks for (the flavour code sent to the server). */
interface WebRequestHandler {
    val webRequest: WebRequestClient
    val flavorCode: String
}

class WebRequestHandlerImpl(
    override val webRequest: WebRequestClient,
    override val flavorCode: String,
) : WebRequestHandler

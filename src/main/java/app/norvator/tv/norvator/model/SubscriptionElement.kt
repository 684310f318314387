package app.norvator.tv.norvator.model

import java.io.Serializable

/**
 * A subscription offer that is completed on a web page: its id, display title and the page URL.
 */
data class SubscriptionElement(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
) : Serializable

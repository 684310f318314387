package app.norvator.tv.norvator.model.tvapi.provision.auth

/** An authentication answer given as XML: the element names and their texts, in document order. */
data class XmlAuthResponse(val values: Map<String, String>) {
    operator fun get(name: String): String? = values[name]
}

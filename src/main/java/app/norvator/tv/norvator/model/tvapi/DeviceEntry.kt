package app.norvator.tv.norvator.model.tvapi

/**
 * A device registered on the account, as listed by the TV API.
 */
data class DeviceEntry(
    val id: String,
    val name: String? = null,
    val type: String? = null,
    val lastUsed: Long? = null,
)

package app.norvator.tv.norvator.model.login

/**
 * What the marketing SDK needs to identify the app and the contact: the id of the contact field
 * that holds the user id, and the application code.
 */
data class ZenvotoCredentials(
    val contactFieldId: Int,
    val applicationCode: String
) {
    /** True when both values are usable: a positive field id and a non-blank code. */
    fun isValid(): Boolean = contactFieldId > 0 && applicationCode.isNotBlank()
}

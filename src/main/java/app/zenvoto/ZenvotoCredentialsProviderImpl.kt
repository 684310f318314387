package app.zenvoto

import app.norvator.tv.norvator.model.login.ZenvotoCredentials

/**
 * Supplies the marketing SDK credentials bound in the graph. Credentials pushed later (e.g. from
 * the provision) replace the bound ones; [reset] goes back to the bound values.
 */
class ZenvotoCredentialsProviderImpl(
    private val fieldId: Int,
    private val appId: String
) {
    @Volatile
    private var override: ZenvotoCredentials? = null

    fun getCredentials(): ZenvotoCredentials = override ?: ZenvotoCredentials(fieldId, appId)

    /** Stores [credentials] if they are valid; returns whether they were taken. */
    fun update(credentials: ZenvotoCredentials?): Boolean {
        if (credentials == null || !credentials.isValid()) return false
        override = credentials
        return true
    }

    fun hasValidCredentials(): Boolean = getCredentials().isValid()

    fun reset() {
        override = null
    }
}

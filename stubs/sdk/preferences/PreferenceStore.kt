// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package preferences

/**
 * String preferences of the SDK.
 */
interface PreferenceStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String?)
    fun remove(key: String)
}

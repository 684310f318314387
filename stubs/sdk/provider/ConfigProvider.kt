// Stand-in for the marketing SDK (com.zenvoto) core dependency container piece; the SDK itself is not available.
package provider

/**
 * Remote configuration values of the SDK.
 */
interface ConfigProvider {
    fun getValue(key: String): String?
    fun refresh(onDone: (Boolean) -> Unit)
}

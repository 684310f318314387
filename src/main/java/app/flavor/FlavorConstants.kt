package app.flavor

/**
 * Flavor constants used by the About screen, the TVAPI developer dialogs and device identity.
 */
interface FlavorConstants {

    /** Editor (publisher) text shown on the About screen. */
    fun getEditorContent(): String

    /** Head-office text shown on the About screen. */
    fun getHeadOfficeContent(): String

    /** Hosting-service-provider text shown on the About screen. */
    fun getHspContent(): String

    /** Selectable TVAPI endpoints; index 0 stands for the default endpoint. */
    fun tvApiEndpoints(): List<String>

    /** Selectable TVAPI platforms (environments). */
    fun environments(): List<String>

    /** Short code of the flavor, part of the generated device id. */
    fun getFlavorCode(): String

    /** Application id the backend knows this flavor by (the "a" parameter of web sign-on). */
    fun getAppId(): String

    /** Whether this flavor offers Google Cast at all. */
    fun isChromecastEnabled(): Boolean

    /** Application id of the flavor's custom cast receiver; blank when none is configured. */
    fun getChromecastReceiverAppId(): String
    /** Mobile-data quality levels this flavor offers, in display order. */
    fun usageTypes(): List<app.norvator.tv.norvator.model.settings.MobileDataUsageTypes>
}

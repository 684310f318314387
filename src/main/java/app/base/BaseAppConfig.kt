package app.base

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes

/**
 * Per-flavour build configuration: names, servers, feature switches and About texts. A flavour
 * subclasses it and overrides the values; the runtime reads them through the two FlavorConstants
 * views implemented here.
 */
abstract class BaseAppConfig : app.flavor.FlavorConstants, flavor.FlavorConstants {

    abstract fun getAppName(): String
    open fun getAppNameIdx(): String = getAppName()
    open fun getAppNameFcm(): String = getAppName()

    override fun getEditorContent(): String = ""
    override fun getHeadOfficeContent(): String = ""
    open fun getHostingServiceProvider(): String = ""

    abstract val GCM_SENDER_ID: String
    /** IDX (SAPI) server; the default base URL of the app. */
    abstract val kServerURL: String
    open val CHROMECAST_RECEIVER_APP_ID: String = ""
    open val CREATE_ACCOUNT_URL: String = ""
    open val FORGOT_PWD_URL: String = ""
    open val CUSTOM_UA: String = ""
    /** Reseller the app is distributed by, passed to the self-care page; null when none. */
    open val resellerId: String? = null
    open val PLAYER_MODE: PlayerTypes = PlayerTypes.EXO2

    open val DEMO_USERS: Boolean = false
    open val SSO: Boolean = false
    open val FIREBASE: Boolean = false
    open val FEATURE_STATS: Boolean = false
    open val FEATURE_INTRODUCTION: Boolean = false
    open val FEATURE_CHROMECAST: Boolean = false
    open val FEATURE_PARENTAL_CONTROL: Boolean = false
    open val FEATURE_PARENTAL_GUIDANCE: Boolean = false
    open val FEATURE_M7_FCM: Boolean = false
    open val QR_PAIR: Boolean = false
    open val DOWNLOAD_TO_GO: Boolean = false
    open val TVAPI_SSO_FLOW: Boolean = false
    open var FEATURE_PARENTAL_CONTROL_LOGGED_OUT: Boolean = false
    open var MIN_SUPPORTED_AGE: Int = 0

    /** Production flavours hide the developer tools. */
    open val PRODUCTION: Boolean = true
    /** The Batch push SDK is shipped only by flavours that switch it on. */
    open val BATCH: Boolean = false
    /** Selectable TVAPI endpoints; the blank first one is the default endpoint. */
    open val TVAPI_ENDPOINTS: List<String> = listOf("")
    /** Selectable TVAPI platforms; the blank first one is the default platform. */
    open val TVAPI_ENVIRONMENTS: List<String> = listOf("")

    // app.flavor.FlavorConstants
    override fun getHspContent(): String = getHostingServiceProvider()
    override fun tvApiEndpoints(): List<String> = TVAPI_ENDPOINTS
    override fun environments(): List<String> = TVAPI_ENVIRONMENTS
    override fun getFlavorCode(): String = getAppNameIdx()

    /** The backend knows the flavor by its IDX name, so that is its app id. */
    override fun getAppId(): String = getAppNameIdx()
    override fun isChromecastEnabled(): Boolean = FEATURE_CHROMECAST
    override fun getChromecastReceiverAppId(): String = CHROMECAST_RECEIVER_APP_ID

    // flavor.FlavorConstants
    override fun getBaseUrls(): List<String> = listOf(kServerURL)
    override fun isBatchSupported(): Boolean = BATCH
    override fun isProduction(): Boolean = PRODUCTION
    override fun isDownload2GoEnabled(): Boolean = DOWNLOAD_TO_GO
    override fun getBrandKey(): String = getAppName()
    override fun isOfflineSupported(): Boolean = DOWNLOAD_TO_GO
    override fun isDownloadEnabled(): Boolean = DOWNLOAD_TO_GO
    /** Network recordings are offered only by flavours that switch them on. */
    open val NPVR: Boolean = false
    override fun isNpvrSupported(): Boolean = NPVR
    /** Mobile-data quality levels; none unless the flavour lists them. */
    open val MOBILE_DATA_USAGE_TYPES: List<MobileDataUsageTypes> = emptyList()
    override fun usageTypes(): List<MobileDataUsageTypes> = MOBILE_DATA_USAGE_TYPES
    /** Track names in the player menus show the video resolution only in flavours that switch it on. */
    open val SHOW_RESOLUTION: Boolean = false
    override fun shouldShowResolution(): Boolean = SHOW_RESOLUTION
    override fun isEnabled(): Boolean = TVAPI_SSO_FLOW
}

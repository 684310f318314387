/*
 * Supplies one app build's values for BaseAppConfig: identifiers, server endpoints, feature
 * switches and the texts of the about screen. Most entries are constants. A few derive from
 * entries declared above them, which works because Kotlin initializes properties in declaration
 * order. Two are vars that start with a default and can be changed while the app runs.
 */
package app.config

import app.base.BaseAppConfig
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.RestrictionType

class AppConfig : BaseAppConfig() {

    /**
     * The same identifier is returned for the app name, its index name and its push-messaging
     * name.
     */
    override fun getAppName() = "upchu"
    override fun getAppNameIdx() = "upchu"
    override fun getAppNameFcm() = "upchu"

    /**
     * These functions read the private about fields declared at the end of the class each time
     * they are called, not once at construction.
     */
    override fun getEditorContent(): String = aboutEditorContent
    override fun getHeadOfficeContent(): String = aboutHeadOfficeContent
    override fun getHostingServiceProvider(): String = aboutHostingServiceProviderContent


    override val GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"
    private val SHARE_BASE = "http://livetv.exampletv.example/"
    override val kServerURL = "https://idx.provider.example/idx/idx.aspx/"
    override val DEMO_USERS = true

    override val SSO = true
    override val PLAYER_MODE = PlayerTypes.EXO2

    override val FIREBASE = true
    /**
     * Statistics are on exactly when FIREBASE is. FIREBASE must stay declared above this line, or
     * its value would be read before it is set.
     */
    override val FEATURE_STATS = FIREBASE
    private val FEATURE_SPLASH_OPEN_X_BANNER = true
    override val FEATURE_INTRODUCTION = true

    override val FEATURE_CHROMECAST = true
    override val CHROMECAST_RECEIVER_APP_ID = "YOUR_CAST_RECEIVER_APP_ID"

    override val FEATURE_PARENTAL_CONTROL = true
    private val FEATURE_IS_PLAYBACK_OF_ADULT_CONTENT_BLOCKED = true
    /**
     * Declared var, so it starts false and other code may switch it while the app runs.
     */
    override var FEATURE_PARENTAL_CONTROL_LOGGED_OUT = false
    val FEATURE_REPLAY = true
    private val FEATURE_SHOW_ONLY_SUBSCRIBED_CHANNEL_LIST = true
    private val FEATURE_RESTART = true
    private val FEATURE_QUALITY_SELECTION = true
    /**
     * Follows FEATURE_PARENTAL_CONTROL, so turning that off also turns off parental guidance.
     */
    override val FEATURE_PARENTAL_GUIDANCE = FEATURE_PARENTAL_CONTROL
    override val FEATURE_M7_FCM = true
    private val FEATURE_STB = true
    private val FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY = true
    override val QR_PAIR = true
    override var MIN_SUPPORTED_AGE = 0

    private val FEATURE_DISCOVERY = true
    private val DISCOVERY_PAGE_NAME = "m7homepage5"
    private val FEATURE_TV_LIVE = true
    private val FEATURE_TV_GUIDE = true
    /**
     * Mirrors FEATURE_REPLAY, declared above, so the replay page and the replay feature change
     * together.
     */
    private val FEATURE_REPLAY_PAGE = FEATURE_REPLAY

    private val FEATURE_APP_LOGO_ON_HOMEPAGE = true
    private val FEATURE_MY_ACCOUNT_IN_OTHERS_SECTION_DRAWER = true
    private val VOD_FEED_IN_MAIN_MENU = true

    override val CREATE_ACCOUNT_URL = ""
    override val FORGOT_PWD_URL = ""
    private val MY_ACCOUNT_URL = ""

    private val SPLASH_OPEN_X_BANNER_TIME = 4_000L

    // Custom user-agent
    override val CUSTOM_UA = "/Android Mobile/ExampleProviderGroup/12.0"

    private val MIN_APP_VERSION = 1

    override val DOWNLOAD_TO_GO = true

    /** Network recordings are offered; the device profile decides whether the account has them. */
    override val NPVR = true

    /** The four mobile-data quality levels, each stored under its key. */
    override val MOBILE_DATA_USAGE_TYPES = RestrictionType.values().map { MobileDataUsageTypes(it, it.key) }

    override val TVAPI_SSO_FLOW = true

    private val aboutEditorContent = "2023 © Example Media S.à r.l. / A Example TV a Example Media S.à r.l. hivatalos védjegye, székhely: Rue Exemple 1, L-0000 Luxemburg | R.C.S. Luxemburg: B 00000."
    private val aboutHeadOfficeContent = "Example Group SA | Rue Exemple 1, L-0000 Luxembourg | Mail: info@examplegroup.example | Phone: +352 000 000 00"
    private val aboutHostingServiceProviderContent = "Example Provider"
    private val aboutElectronicAddressContent = "ugyfelszolgalat@exampletv.example"
}

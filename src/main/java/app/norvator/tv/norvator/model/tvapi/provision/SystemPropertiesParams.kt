/*
 * Holds the provisioning system properties that a JSON payload delivers as flat, dot-separated
 * keys, such as "qos.pingInterval", with each key bound to a Kotlin property through Gson's
 * SerializedName annotation. The class carries no logic; other code reads the parsed values to
 * switch features on and to tune intervals, cue points, images and service addresses. Nullable
 * fields stay null when their key is absent, so readers can tell an unset value apart from an
 * explicit false or zero.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and Gson can build the object through it and keep these defaults for keys missing from the JSON.
 * For example, parsing {"qos.pingInterval": 30} gives qosPingInterval 30, areMembersEnabled true,
 * isRebrandEnabled false and null for the other nullable fields. Only qosConsent and
 * firebaseConsent are var, so they are the only values that can be changed after parsing.
 */
data class SystemPropertiesParams(
    @SerializedName("members.enabled")
    val areMembersEnabled: Boolean? = true,
    @SerializedName("consent.enabled")
    val isConsentEnabled: Boolean? = null,
    @SerializedName("qos.pingInterval")
    val qosPingInterval: Int = -1,
    @SerializedName("qos.consent")
    var qosConsent: String? = null,
    @SerializedName("firebase.enabled")
    val firebaseEnabled: Boolean? = null,
    @SerializedName("firebase.consent")
    var firebaseConsent: String? = null,
    @SerializedName("ga.account")
    val gaAccount: String? = null,
    @SerializedName("ga.consent")
    val gaConsent: String? = null,
    @SerializedName("ga.enabled")
    val gaEnabled: Boolean? = null,
    @SerializedName("csat.baseUrl")
    val csatBaseUrl: String? = null,
    @SerializedName("endlessPlay.cuePoint.VOD")
    val vodCuePoint: Long? = null,
    @SerializedName("endlessPlay.cuePoint.Catchup")
    val catchupCuePoint: Long? = null,
    @SerializedName("endlessPlay.cuePoint.PVR")
    val pvrCuePoint: Long? = null,
    @SerializedName("endlessPlay.cuePoint.EPG")
    val epgCuePoint: Long? = null,
    @SerializedName("tvapi.simplecache.ttl")
    val cacheValiditySeconds: Int? = null,
    @SerializedName("telrofen.enabled")
    val telrofenEnabled: Boolean? = null,
    @SerializedName("telrofen.service")
    val telrofenService: String? = null,
    @SerializedName("telrofen.logLevel")
    val telrofenLogLevel: Int? = null,
    @SerializedName("telrofen.domainNames")
    val telrofenDomainNames: String? = null,
    @SerializedName("ping.enabled")
    val pingEnabled: Boolean? = null,
    @SerializedName("progress.image")
    val progressImage: String? = null,
    @SerializedName("welcome.image")
    val welcomeImage: String? = null,
    @SerializedName("download2go.bitrates")
    val d2gBitrates: List<Int>? = null,
    @SerializedName("Integrity.Check")
    val deviceIntegrityCheck: Boolean? = null,
    @SerializedName("strictffwd.enabled")
    val strictFFWDEnabled: Boolean? = null,
    @SerializedName("marker.updateInterval")
    val markerUpdateInterval: Int? = null,

    @SerializedName("emailpoll.enabled")
    val isEmailpollEnabled: Boolean? = null,
    @SerializedName("emailpoll.url")
    val emailpollUrl: String? = null,
    @SerializedName("banners.enabled")
    val castoolaBannersEnable: Boolean? = null,
    @SerializedName("banners.baseUrl")
    val castoolaBannersUrl: String? = null,
    @SerializedName("banners.consent")
    val castoolaBannersConsent: String? = null,

    @SerializedName("rebrand.enabled")
    val isRebrandEnabled: Boolean = false,
    @SerializedName("rebrand.phase")
    val rebrandPhase: String? = null,
    @SerializedName("rebrand.image")
    val rebrandImage: String? = null,
    @SerializedName("rebrand.delay")
    val rebrandDelay: Long? = null,

    @SerializedName("trailerAutoplay.enabled")
    val isTrailerAutoplayEnabled: Boolean = false,

    @SerializedName("trailerAutoplay.delay")
    val trailerAutoplayDelay: Int? = null,
    @SerializedName("a1fakeheaders.enabled")
    val isA1FakeHeaderEnabled: Boolean = false,

    @SerializedName("amplitude.shouldSendEventData")
    val shouldSendEventData: Boolean? = null

)

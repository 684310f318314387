package app.tvapi

import app.api.ChallengeApi
import app.api.MemberApi
import app.api.StopMarkerWebApi

/**
 * Builds the Retrofit APIs: challenge calls on the IDX base URL, member and stop-marker calls on
 * the TVAPI endpoint. It is the WebRequestClient handed to the repositories.
 */
interface TvApiSource : WebRequestClient {

    fun createRestApi(useCache: Boolean): ChallengeApi

    fun createRestApi(baseUrl: String, useCache: Boolean): ChallengeApi

    fun createHttpRestApi(isHttps: Boolean, useCache: Boolean): ChallengeApi

    fun getTvRestApi(): MemberApi

    fun getStopMarkersRestApi(): StopMarkerWebApi

    fun getChallengeRestApi(): ChallengeApi

    /** Drops cached HTTP responses. */
    fun clearCache()

    override fun memberApi(): MemberApi = getTvRestApi()

    override fun stopMarkerApi(): StopMarkerWebApi = getStopMarkersRestApi()
}

package app.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * IDX (SAPI) challenge endpoint: asks the server for a login challenge with the given parameters.
 */
interface ChallengeApi {

    @GET("challenge")
    suspend fun getChallenge(@QueryMap params: Map<String, String>): ResponseBody
}

/*
 * Declares the TV API's HTTP endpoints as Retrofit suspend functions, so each call runs inside a
 * coroutine and returns a parsed response model. Reads are GET requests on the asset, schedule,
 * blackout and favourites paths. A media URL is fetched by POSTing a MediaParametersRequest body
 * to an asset's play path. Paths are relative and resolve against the base URL of the Retrofit
 * instance that creates the service, and every return type is nullable.
 */
package app.api

import app.norvator.tv.norvator.model.Favourites
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the TV API.
 */
interface TvApiService {

    @GET("assets")
    suspend fun listAssets(
        @Query("query") query: String,
        @Query("from") from: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("until") until: String? = null,
        @Query("asset") asset: String? = null,
        @Query("sort") sort: String? = null
    ): AssetListResponse?

    @GET("schedule/now")
    suspend fun getCurrentSchedule(
        @Query("channels") channels: String
    ): EpgScheduleResponse?

    @GET("assets/{id}/next")
    suspend fun getNextBingeWatch(
        @Path("id") id: String,
        @Query("playlist") playlist: String,
    ): BingeWatchInfoResponse?

    @GET("assets/{id}")
    suspend fun getAsset(
        @Path("id") id: String
    ): ShortAssetResponse?

    @GET("assets/{id}/blackouts")
    suspend fun getBlackouts(@Path("id") assetId: String): BlackoutResponse?

    @POST("assets/{id}/play")
    suspend fun requestMediaUrl(
        @Path("id") id: String,
        @Body body: MediaParametersRequest
    ): MediaUrl?

    @GET("favourites")
    suspend fun getFavourites(): Favourites?
}

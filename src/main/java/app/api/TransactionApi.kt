package app.api

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.model.tvapi.response.BouquetResponse
import app.norvator.tv.norvator.model.tvapi.response.EntitlementsResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgResponse
import app.norvator.tv.norvator.model.tvapi.response.IdListResponse
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TV API endpoints behind the general Transaction of the logged-in device.
 */
interface TransactionApi {

    @GET("device/profile")
    suspend fun getProfile(): JsonObject

    @POST("downloads/playback")
    suspend fun reportDownloadPlayback(@Body report: DownloadPlaybackReport): Response<Unit>

    @GET("entitlements")
    suspend fun getEntitlements(): EntitlementsResponse

    @GET("packages")
    suspend fun getPackages(): app.norvator.tv.norvator.model.tvapi.response.PackagesResponse

    @GET("bouquet")
    suspend fun getBouquet(): BouquetResponse

    @GET("recordings")
    suspend fun getRecordings(): IdListResponse

    @GET("reminders")
    suspend fun getReminders(): IdListResponse

    @GET("epg/{channelId}")
    suspend fun getEpg(@Path("channelId") channelId: String, @Query("day") day: String): EpgResponse

    /** The back end's environment (version, region, server time, ...) as name/value pairs. */
    @GET("environment")
    suspend fun getEnvironment(): JsonObject

    /** A token that lets a cast receiver play for this account: `{"token": ...}`. */
    @POST("mirror/token")
    suspend fun getMirrorToken(@Body request: app.norvator.tv.norvator.model.cast.MirrorTokenRequest): JsonObject

    /** Body: the asset ids to remove from the bookmarks. */
    @HTTP(method = "DELETE", path = "bookmarks", hasBody = true)
    suspend fun deleteBookmarks(@Body assetIds: List<String>): Response<Unit>

    /** Body: the asset ids to put on the bookmarks (this build's own request, beside the delete). */
    @POST("bookmarks")
    suspend fun addBookmarks(@Body assetIds: List<String>): Response<Unit>

    /** Body: the programme ids whose reminders are removed. */
    @HTTP(method = "DELETE", path = "reminders", hasBody = true)
    suspend fun deleteReminders(@Body assetIds: List<String>): Response<Unit>

    @PUT("favourites")
    suspend fun updateFavourites(@Body update: FavouriteUpdate): Response<Unit>

    @GET("assets/{id}")
    suspend fun getAsset(@Path("id") id: String): ShortAssetResponse

    @GET("assets")
    suspend fun listAssets(@Query("query") query: String, @Query("asset") asset: String?): AssetListResponse

    /** Rents asset [id] with a deal; body: dealId, pin, voucher. A wrong PIN is refused (403). */
    @POST("assets/{id}/rent")
    suspend fun rentAsset(@Path("id") id: String, @Body body: JsonObject): app.norvator.tv.norvator.model.tvapi.response.RentResponse
    @GET("pages/{id}")
    suspend fun getDiscoveryPage(@Path("id") id: String): app.norvator.tv.norvator.model.tvapi.response.DiscoveryPageResponse
}

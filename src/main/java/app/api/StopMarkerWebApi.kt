/*
 * Retrofit declarations to save, read, remove and update stop markers. The single-asset calls put
 * the asset id in the path; the bulk calls send their list or update in the body.
 */
package app.api

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdate
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerUpdateResponse
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * TVAPI resume points (stop markers) of the signed-in user.
 */
interface StopMarkerWebApi {

    @PUT("stopmarkers/{assetId}")
    suspend fun saveStopMarker(@Path("assetId") assetId: String, @Body stopMarker: ShortStopMarker): ShortStopMarker

    @GET("stopmarkers")
    suspend fun getStopMarkers(): UserStopMarkers

    @GET("stopmarkers/{assetId}")
    suspend fun getStopMarker(@Path("assetId") assetId: String): ShortStopMarker

    @HTTP(method = "DELETE", path = "stopmarkers", hasBody = true)
    suspend fun removeAssets(@Body assets: List<@JvmSuppressWildcards ShortAsset>): StopMarkerUpdateResponse

    @POST("stopmarkers")
    suspend fun updateStopMarkers(@Body update: StopMarkerUpdate): StopMarkerUpdateResponse
}

package app.api

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Path

/**
 * TVAPI network-PVR recordings of the signed-in user.
 */
interface NpvrApi {

    @DELETE("npvr/recordings/{assetId}")
    suspend fun deleteRecording(@Path("assetId") assetId: String): Response<Unit>
}

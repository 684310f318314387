package analytics.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The analytics collector's batch HTTP API: events and identify calls both go up as one JSON
 * batch; a rejected batch answers with an [UploadResponse] naming the error (and missing field).
 */
interface AnalyticsApi {

    @POST("2/httpapi")
    suspend fun upload(@Body request: UploadRequest): Response<UploadResponse>

    @POST("2/httpapi")
    suspend fun identify(@Body request: IdentifyRequest): Response<UploadResponse>
}

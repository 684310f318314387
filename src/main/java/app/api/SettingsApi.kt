package app.api

import app.norvator.tv.norvator.model.tvapi.Settings
import app.norvator.tv.norvator.model.tvapi.response.PinCheckResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * TV API endpoints for the account settings: parental control and its PIN.
 */
interface SettingsApi {

    @GET("settings")
    suspend fun getSettings(): Settings

    /** Body: {"parentalControlEnabled": Boolean, "parentalGuidanceAge": Int}. */
    @PUT("settings/parentalcontrol")
    suspend fun updateParentalControl(@Body body: JsonObject): Settings

    /** Body: {"pin": String}. */
    @POST("settings/parentalcontrol/pin")
    suspend fun checkPin(@Body body: JsonObject): PinCheckResponse
}

/*
 * Retrofit declarations for the account's registered devices: one call reads the list, the other
 * sends a DeviceUpdateRequest and also answers with a DeviceListResponse.
 */
package app.api

import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.response.DeviceListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * TVAPI calls about the devices registered on the account.
 */
interface MemberApi {

    @GET("member/devices")
    suspend fun getDeviceList(): DeviceListResponse

    @PUT("member/devices")
    suspend fun updateDevices(@Body request: DeviceUpdateRequest): DeviceListResponse
}

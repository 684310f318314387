/*
 * Retrofit declarations that list household members, fetch member icons, and add, edit or delete
 * one member. Each call suspends until the response body is parsed.
 */
package app.api

import app.norvator.tv.norvator.model.tvapi.response.MemberIconsResponse
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse
import app.norvator.tv.norvator.model.tvapi.response.MembersResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * TV API endpoints for the household members of the logged-in account.
 */
interface MembersApi {

    @GET("members")
    suspend fun getMembers(): MembersResponse

    @GET("members/icons")
    suspend fun getMemberIcons(): MemberIconsResponse

    /**
     * Add and update take an untyped JsonObject, so the caller sets the field names and their
     * values.
     */
    @POST("members")
    suspend fun addMember(@Body body: JsonObject): MemberResponse

    @PUT("members/{id}")
    suspend fun updateMember(@Path("id") id: String, @Body body: JsonObject): MemberResponse

    @DELETE("members/{id}")
    suspend fun deleteMember(@Path("id") id: String)
}

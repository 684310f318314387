/*
 * One avatar from the API; a missing url stays null.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class MemberIconResponse(@SerializedName("url") val url: String? = null)

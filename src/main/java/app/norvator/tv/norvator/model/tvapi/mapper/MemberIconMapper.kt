package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.response.MemberIconResponse

/** Maps the avatar list; icons without a URL are skipped. */
object MemberIconMapper {

    fun map(response: MemberIconResponse): MemberIcon? = response.url?.takeIf { it.isNotBlank() }?.let { MemberIcon(it) }

    fun map(responses: List<MemberIconResponse>): List<MemberIcon> = responses.mapNotNull { map(it) }
}

package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.response.MemberResponse

/**
 * Turns TV API member bodies into [Member]s. Missing fields become empty text / false; entries
 * without an id are dropped from lists since they cannot be updated or deleted.
 */
object MembersMapper {

    fun map(response: MemberResponse): Member = Member(
        id = response.id.orEmpty(),
        name = response.name.orEmpty(),
        kids = response.kids ?: false,
        icon = MemberIcon(response.icon.orEmpty())
    )

    fun map(responses: List<MemberResponse>): List<Member> =
        responses.filter { !it.id.isNullOrEmpty() }.map { map(it) }
}

package app.di3

import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result

/**
 * Household members of the account: list, add, update, delete, and the avatars to choose from.
 */
interface MemberDataAccess {
    suspend fun getMembers(): Result<List<Member>>

    suspend fun getMemberIcons(): Result<List<MemberIcon>>

    suspend fun addMember(member: Member): Result<Member>

    suspend fun updateMember(member: Member): Result<Member>

    suspend fun deleteMember(id: String): Result<Boolean>
}

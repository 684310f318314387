package app.usecase

import app.norvator.tv.norvator.model.tvapi.Member
import kotlinx.coroutines.flow.Flow

/**
 * Tells screens when the member (profile) in use has been deleted, e.g. from another device, so
 * they can leave member-specific content.
 */
interface RemovedMemberUseCase {
    /** Emits each selected member that disappeared from the account's member list. */
    val removedMembers: Flow<Member>

    /** Reloads the member list now and reports a removed selected member. */
    suspend fun checkRemovedMember(): Member?
}

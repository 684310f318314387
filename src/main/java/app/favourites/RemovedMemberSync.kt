package app.favourites

import app.di3.StateFlags
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.Member
import app.prefs.SharedPrefs
import app.stopmarker.Transaction
import app.usecase.RemovedMemberUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Keeps the device in step when the member (profile) in use is deleted, e.g. from another device:
 * the selection is dropped so the member picker shows again, the account's profile is loaded anew
 * (member-specific settings no longer apply) and screens are told through [removals].
 * Nothing happens while no user is signed in ([permissionManager]) or the members feature is off.
 */
class RemovedMemberSync(
    private val transaction: Transaction,
    private val removedMemberUseCase: RemovedMemberUseCase,
    private val translator: Translator,
    private val permissionManager: StateFlags,
    private val sharedPrefs: SharedPrefs,
) {

    /** One removal of the selected member: who, the message to show, the account profile after it. */
    data class Removal(val member: Member, val message: String, val profile: JSONObject?)

    private val events = MutableSharedFlow<Removal>(extraBufferCapacity = 1)

    val removals: SharedFlow<Removal> = events.asSharedFlow()

    /** Follows removals reported by the use case until [scope] ends. */
    fun start(scope: CoroutineScope): Job = scope.launch {
        removedMemberUseCase.removedMembers.collect { onMemberRemoved(it) }
    }

    /** Checks now (e.g. when the app comes back to the foreground); the handled removal or null. */
    suspend fun sync(): Removal? {
        if (!isActive()) return null
        val member = removedMemberUseCase.checkRemovedMember() ?: return null
        return onMemberRemoved(member)
    }

    private fun isActive() = permissionManager.isAvailable() && sharedPrefs.isMembersEnabled()

    /** [member] is the selected member the use case found removed (it has cleared the selection already). */
    private suspend fun onMemberRemoved(member: Member): Removal? {
        if (!isActive()) return null
        sharedPrefs.selectedMemberId = null
        val profile = try {
            transaction.fetchProfile()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        val removal = Removal(member, translator.translateFormatted(KEY_MEMBER_REMOVED, member.name), profile)
        events.emit(removal)
        return removal
    }

    companion object {
        const val KEY_MEMBER_REMOVED = "sg.ui.member.removed"
    }
}

package app.usecase

import app.di3.MemberDataAccess
import app.factory.session.ReloadController
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.data
import app.prefs.SharedPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the account's member list while the members feature is on, reloading it at start, when
 * the feature is switched on and on every [reloadEvent]. When the selected member is no longer in
 * the list, the selection is cleared, the session is reloaded (so content follows the account
 * again) and the member is reported on [removedMembers].
 */
class MemberStateUseCase(
    private val scope: CoroutineScope,
    private val areMembersEnabled: AreMembersEnabledUseCase,
    private val memberDataAccess: MemberDataAccess,
    private val sharedPrefs: SharedPrefs,
    private val sessionInvalidator: ReloadController,
    reloadEvent: Flow<Unit>
) : RemovedMemberUseCase {

    private val mutex = Mutex()
    private val _members = MutableStateFlow<List<Member>>(emptyList())
    val members: StateFlow<List<Member>> = _members.asStateFlow()

    private val _removedMembers = MutableSharedFlow<Member>(extraBufferCapacity = 1)
    override val removedMembers: Flow<Member> = _removedMembers.asSharedFlow()

    init {
        scope.launch {
            combine(areMembersEnabled(), reloadEvent.onStart { emit(Unit) }) { enabled, _ -> enabled }
                .collectLatest { enabled ->
                    if (enabled) checkRemovedMember() else _members.value = emptyList()
                }
        }
    }

    /** The member in use, if it is in the loaded list. */
    fun selectedMember(): Member? = sharedPrefs.selectedMemberId?.let { id -> _members.value.firstOrNull { it.id == id } }

    override suspend fun checkRemovedMember(): Member? = mutex.withLock {
        if (!areMembersEnabled.isEnabled()) return@withLock null
        // A failed load keeps the previous list and reports nothing.
        val loaded = memberDataAccess.getMembers().data ?: return@withLock null
        val previous = _members.value
        _members.value = loaded
        val selectedId = sharedPrefs.selectedMemberId ?: return@withLock null
        if (loaded.any { it.id == selectedId }) return@withLock null
        // The selection is dropped even when the member was never loaded here (removed while
        // the app was closed); it is reported only when its data is known.
        sharedPrefs.selectedMemberId = null
        sessionInvalidator.reload()
        val removed = previous.firstOrNull { it.id == selectedId } ?: return@withLock null
        _removedMembers.emit(removed)
        removed
    }
}

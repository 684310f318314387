package app.di.tv

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di3.StateFlags
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.Member
import app.prefs.AppPreferences
import app.usecase.RemovedMemberUseCase
import kotlinx.coroutines.launch

/**
 * Base of the home screens' view models. When the member in use is deleted (for example from
 * another device) it reports that member on [memberRemoved] and has the screen [refresh] its
 * state, so no member-specific content stays on screen.
 */
abstract class BaseViewModel(
    private val removedMemberUseCase: RemovedMemberUseCase,
    protected val translator: Translator,
    protected val permissionManager: StateFlags,
    protected val sharedPrefs: AppPreferences
) : ViewModel() {

    private val _memberRemoved = MutableLiveData<Member>()
    val memberRemoved: LiveData<Member> = _memberRemoved

    init {
        viewModelScope.launch {
            removedMemberUseCase.removedMembers.collect { member ->
                _memberRemoved.value = member
                refresh()
            }
        }
    }

    /** Asks now whether the member in use was deleted; a removed member is handled as above. */
    fun checkRemovedMember() {
        viewModelScope.launch {
            removedMemberUseCase.checkRemovedMember()?.let { member ->
                _memberRemoved.value = member
                refresh()
            }
        }
    }

    /** Rebuilds the screen's state from what it holds. */
    abstract fun refresh()
}

package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di3.MemberDataAccess
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.ViewState
import kotlinx.coroutines.launch

/**
 * Shared state of the member (profile) edit screens: the avatars to pick from, the avatar picked
 * and whether the avatar picker is open.
 */
class MemberViewModel(private val members: MemberDataAccess) : ViewModel() {

    private val memberIcons = MutableLiveData<ViewState<List<MemberIcon>>>()
    private val selectedMemberIcon = MutableLiveData<MemberIcon?>()
    private val avatarPickerVisible = MutableLiveData(false)

    /** The avatars; loaded on first request and kept for later observers. */
    fun getMemberIcons(): LiveData<ViewState<List<MemberIcon>>> {
        if (memberIcons.value == null || memberIcons.value !is ViewState.Populated) loadMemberIcons()
        return memberIcons
    }

    fun loadMemberIcons() {
        memberIcons.value = ViewState.Loading
        viewModelScope.launch {
            memberIcons.value = try {
                ViewState.from(members.getMemberIcons())
            } catch (e: Exception) {
                ViewState.ThrowableError(e)
            }
        }
    }

    fun selectMemberIcon(memberIcon: MemberIcon) {
        selectedMemberIcon.value = memberIcon
    }

    fun getSelectedMemberIcon(): LiveData<MemberIcon?> = selectedMemberIcon

    fun setAvatarPickerVisible(visible: Boolean) {
        avatarPickerVisible.value = visible
    }

    fun isAvatarPickerVisible(): LiveData<Boolean> = avatarPickerVisible
}

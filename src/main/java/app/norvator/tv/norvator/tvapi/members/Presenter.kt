package app.norvator.tv.norvator.tvapi.members

/**
 * Presenter of the member (profile) screens.
 */
interface Presenter {
    fun loadMembers()

    fun selectMember(memberId: String)

    /** What the member list reports back to its screen. */
    interface Callback {
        fun onMemberClicked(memberId: String)

        fun onAddMemberClicked()
    }
}

package app.di.tv

import app.norvator.tv.norvator.model.tvapi.DeviceProfile

/**
 * What the navigation bar shows: the device profile and whether the members (profiles) entry is
 * on.
 */
data class NavBarState(
    val profile: DeviceProfile,
    val membersEnabled: Boolean
) {
    /** The members entry shows only when the account offers members and the profile allows them. */
    val showMembers: Boolean
        get() = membersEnabled && profile.membersEnabled
}

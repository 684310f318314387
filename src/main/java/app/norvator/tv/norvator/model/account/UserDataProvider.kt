package app.norvator.tv.norvator.model.account

/**
 * Identity of the signed-in user as needed by playback reporting.
 */
interface UserDataProvider {
    /** Account/user id of the signed-in user, null when signed out. */
    fun getUserId(): String?
}

package app.factory

/**
 * Told when a profile was fetched again after a push notification.
 */
interface ProfileChangeListener<T> {
    fun onProfileChanged(data: T)
}

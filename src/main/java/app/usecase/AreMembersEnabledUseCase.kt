package app.usecase

import app.prefs.SharedPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the account's members (profiles) feature is on. Invoking gives a flow that starts with
 * the stored value and follows every [update]; repeated equal values are not emitted again.
 */
class AreMembersEnabledUseCase(private val sharedPrefs: SharedPrefs) {

    private val enabled = MutableStateFlow(sharedPrefs.isMembersEnabled())

    operator fun invoke(): Flow<Boolean> = enabled.asStateFlow()

    /** The current value, without subscribing. */
    fun isEnabled(): Boolean = enabled.value

    /** Stores [isEnabled] and tells the collectors when it changed. */
    fun update(isEnabled: Boolean) {
        if (sharedPrefs.isMembersEnabled() != isEnabled) {
            sharedPrefs.setMembersEnabled(isEnabled)
        }
        enabled.value = isEnabled
    }
}

package app.norvator.tv.norvator.migration_process

import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Latest rebranding announcement from the system properties. Null until properties arrive.
 */
class RebrandingEvent {

    /**
     * One rebrand phase: [phase] names it, [imageUrl] is the announcement artwork and [delayMs]
     * how long after first noticing the phase the announcement waits.
     */
    data class Rebrand(
        val enabled: Boolean,
        val phase: String?,
        val imageUrl: String?,
        val delayMs: Long
    )

    private val state = MutableStateFlow<Rebrand?>(null)

    val rebrand: StateFlow<Rebrand?> = state.asStateFlow()

    val current: Rebrand? get() = state.value

    /** Publishes the rebrand fields of freshly loaded system properties. */
    fun update(params: SystemPropertiesParams) {
        state.value = Rebrand(
            enabled = params.isRebrandEnabled,
            phase = params.rebrandPhase?.takeIf { it.isNotBlank() },
            imageUrl = params.rebrandImage?.takeIf { it.isNotBlank() },
            delayMs = (params.rebrandDelay ?: 0L).coerceAtLeast(0L)
        )
    }
}

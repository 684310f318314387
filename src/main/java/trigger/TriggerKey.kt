package trigger

/**
 * Identifies the triggers of one table: they run before or after the given kind of write.
 */
data class TriggerKey(
    val tableName: String,
    val triggerType: TriggerType,
    val triggerEvent: TriggerEvent
)

enum class TriggerType { BEFORE, AFTER }

enum class TriggerEvent { INSERT, UPDATE, DELETE }

package npvr

/**
 * Kind of recording the account supports: network PVR, local PVR or none.
 */
enum class RecordingType {
    NPVR,
    LPVR,
    NONE;

    companion object {
        fun fromName(name: String?): RecordingType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: NONE
    }
}

package drm

import android.media.MediaDrm
import android.os.Build
import java.util.UUID

/**
 * Reads the DRM capabilities of the device through MediaDrm: supported systems with their
 * security level and system id, and the current and maximum HDCP levels (from Widevine).
 */
object DrmInfoProvider {

    /** One supported DRM system; level and systemId are null when the plugin does not tell. */
    data class DrmSystemInfo(val system: String, val level: String?, val systemId: String?)

    private val WIDEVINE_UUID: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    private val PLAYREADY_UUID: UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")
    private val CLEARKEY_UUID: UUID = UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e")

    private val KNOWN_SYSTEMS = linkedMapOf(
        "Widevine" to WIDEVINE_UUID,
        "PlayReady" to PLAYREADY_UUID,
        "ClearKey" to CLEARKEY_UUID,
    )

    /** Supported systems in the order Widevine, PlayReady, ClearKey. */
    fun getDrmSystems(): List<DrmSystemInfo> = KNOWN_SYSTEMS.mapNotNull { (name, uuid) ->
        if (!isSupported(uuid)) return@mapNotNull null
        withDrm(uuid) { drm ->
            DrmSystemInfo(
                system = name,
                level = drm.property("securityLevel"),
                systemId = drm.property("systemId"),
            )
        } ?: DrmSystemInfo(name, null, null)
    }

    fun getHdcpLevel(): String? = withDrm(WIDEVINE_UUID) { it.property("hdcpLevel") }

    fun getMaxHdcpLevel(): String? = withDrm(WIDEVINE_UUID) { it.property("maxHdcpLevel") }

    private fun isSupported(uuid: UUID): Boolean = runCatching { MediaDrm.isCryptoSchemeSupported(uuid) }.getOrDefault(false)

    private fun MediaDrm.property(name: String): String? =
        runCatching { getPropertyString(name) }.getOrNull()?.takeIf { it.isNotBlank() }

    /** Opens a MediaDrm for the scheme, runs block and always releases the instance. */
    private fun <T> withDrm(uuid: UUID, block: (MediaDrm) -> T?): T? {
        if (!isSupported(uuid)) return null
        val drm = runCatching { MediaDrm(uuid) }.getOrNull() ?: return null
        return try {
            block(drm)
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) drm.close() else @Suppress("DEPRECATION") drm.release()
        }
    }
}

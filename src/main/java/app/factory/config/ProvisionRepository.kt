package app.factory.config

import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import org.json.JSONObject

/**
 * Keeps the provisioning of the device: the document received from the provisioning server, the
 * local app configuration and the merged result.
 */
interface ProvisionRepository {
    /** The stored provisioning document, an empty object when none was received yet. */
    suspend fun getProvisionJson(): JSONObject

    /** The app configuration bundled or stored on the device, null when there is none. */
    suspend fun getLocalAppConfig(): JSONObject?

    /** Stores the merged provisioning so later starts read it. */
    suspend fun saveMergedProvision(model: MergedProvisionModel)

    /** The stored provisioning parsed for authentication, null when none was received yet. */
    suspend fun getProvision(): Provision? = Provision.fromJson(getProvisionJson())

    /** The stored provision; an empty one (no authenticators) when none is stored yet. */
    suspend fun fetchProvision(): Provision = getProvision() ?: Provision()

    /**
     * Whether the user must be asked for consent: the provisioning's system properties turn it on
     * ("consent.enabled").
     */
    suspend fun shouldShowConsent(): Boolean =
        getProvisionJson().optJSONObject("system")?.optJSONObject("properties")?.optBoolean("consent.enabled", false) == true

    /** Offline mode: the provisioning is not asked from the server, the stored one is used. */
    suspend fun setOfflineMode(enabled: Boolean)

    fun isOfflineMode(): Boolean
}

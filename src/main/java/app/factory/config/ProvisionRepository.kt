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
}

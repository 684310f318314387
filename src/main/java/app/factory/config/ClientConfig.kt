package app.factory.config

import api.Api
import app.di.tv.Platform
import app.di.tv.SystemPropertiesMerger
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import auth.session.MigrateLoginUseCase
import com.google.gson.Gson
import device.DeviceInfoProvider
import flavor.FlavorConstants
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * The provisioning of this client. Asks the provisioning server (tried at each of the flavor's
 * base URLs in turn) for the document of this platform and device, keeps it for the app run and
 * serves it as the [ProvisionRepository].
 */
class ClientConfig(
    private val api: Api,
    private val platform: Platform,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val flavorConstants: FlavorConstants,
    private val systemPropertiesMerger: SystemPropertiesMerger,
    private val migrateLoginUseCase: MigrateLoginUseCase,
    private val gson: Gson,
    private val featureLevel: Int,
) : ProvisionRepository {

    private val lock = Mutex()

    @Volatile
    private var provisionJson: JSONObject? = null

    @Volatile
    private var mergedProvision: MergedProvisionModel? = null

    /** A copy of the provisioning; requested from the server on first use, empty when that failed. */
    override suspend fun getProvisionJson(): JSONObject = lock.withLock {
        val json = provisionJson ?: (if (offlineMode) null else requestProvision())?.also {
            provisionJson = it
            migrateLoginUseCase.migrate(it)
        }
        JSONObject((json ?: JSONObject()).toString())
    }

    /** The configuration built into this flavor of the app. */
    override suspend fun getLocalAppConfig(): JSONObject? = JSONObject().put(
        KEY_APP_CONFIG,
        JSONObject()
            .put("brand", flavorConstants.getBrandKey())
            .put("production", flavorConstants.isProduction())
            .put("batchSupported", flavorConstants.isBatchSupported())
            .put("offlineSupported", flavorConstants.isOfflineSupported())
            .put("downloadEnabled", flavorConstants.isDownloadEnabled())
            .put("download2GoEnabled", flavorConstants.isDownload2GoEnabled())
            .put("npvrSupported", flavorConstants.isNpvrSupported())
            .put("featureLevel", featureLevel)
    )

    @Volatile
    private var offlineMode = false

    /** While on, no provisioning request goes out; what was received before is still served. */
    override suspend fun setOfflineMode(enabled: Boolean) {
        offlineMode = enabled
    }

    override fun isOfflineMode(): Boolean = offlineMode

    override suspend fun saveMergedProvision(model: MergedProvisionModel) {
        mergedProvision = model
    }

    /** The last merged provisioning, null before one was saved in this run. */
    fun getMergedProvision(): MergedProvisionModel? = mergedProvision

    /** Merges the provisioning with a device profile and the local config, and saves the result. */
    suspend fun merge(profile: JSONObject): MergedProvisionModel {
        val model = systemPropertiesMerger.merge(getProvisionJson(), profile, getLocalAppConfig())
        saveMergedProvision(model)
        return model
    }

    /** Forgets the provisioning, so the next read asks the server again. */
    suspend fun clear() = lock.withLock {
        provisionJson = null
        mergedProvision = null
    }

    private suspend fun requestProvision(): JSONObject? {
        val query = gson.toJson(
            mapOf(
                "platform" to platform.getPlatformName(),
                "brand" to flavorConstants.getBrandKey(),
                "featureLevel" to featureLevel,
                "deviceInfo" to deviceInfoProvider.getDeviceInfo(),
            )
        )
        for (baseUrl in flavorConstants.getBaseUrls()) {
            if (baseUrl.isBlank()) continue
            val answer = api.postJson(baseUrl.trimEnd('/') + PROVISION_PATH, query)
            if (answer != null && answer.length() > 0) return answer
        }
        return null
    }

    companion object {
        private const val PROVISION_PATH = "/provision"
        private const val KEY_APP_CONFIG = "appConfig"
    }
}

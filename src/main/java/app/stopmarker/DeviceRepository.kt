/*
 * Fetches the member's device list from the web API and keeps it in an expirable cache. getDevices
 * serves the cache until it expires. removeDevice drops the removed id from the cached list after
 * a successful update. The callback registered with CacheCleaner expires the cache on demand. Each
 * public call first checks StateFlags.isAvailable and short-circuits with an empty, null or error
 * result when it is false.
 */
package app.stopmarker

import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data

import app.di.tv.CoroutineRunner

import app.di3.StateFlags

import app.prefs.AppPreferences

import app.tvapi.WebRequestClient

import app.cache.CacheCleaner

class DeviceRepository(private val webRequest: WebRequestClient,
                       private val permissionManager: StateFlags,
                       private val sharedPrefs: AppPreferences,
                       cacheCleaner: CacheCleaner) : DevicesListTransaction {

    /**
     * getDevices treats a null cached value as a miss and goes to the network.
     */
    private var cache: Expirable<List<DeviceEntry>> = Expirable()

    init {
        // Registers expireCache under CacheType.Devices so the cleaner can invalidate this list.
        cacheCleaner.register(CacheType.Devices, ::expireCache)
    }

    override suspend fun getDevices(): Result<List<DeviceEntry>> {
        // Serve the cached list while it hasn't expired
        return cache.value?.run { CoroutineRunner.success(this) } ?: run {
            // When unavailable, this returns an empty success and leaves the cache untouched.
            if (!permissionManager.isAvailable()) {
                return SuccessResult(emptyList())
            }
            // Only a result carrying data refreshes the cache, with the lifetime from
            // getDevicesCacheTime; a failed call keeps the old cache as it was.
            CoroutineRunner.safeCall {
                webRequest.memberApi().getDeviceList().devices
            }.also { result ->
                result.data?.also { cache = expireIn(it, sharedPrefs.getDevicesCacheTime()) }
            }
        }
    }

    /**
     * This call always goes to the network and neither reads nor writes the cache.
     */
    override suspend fun getCurrentDeviceId(): Result<String?> {
        if (!permissionManager.isAvailable()) {
            return SuccessResult(null)
        }
        return CoroutineRunner.safeCall {
            webRequest.memberApi().getDeviceList().currentDeviceId
        }
    }

    override suspend fun fetchDevicesWithout(device: DeviceEntry): List<DeviceEntry> {
        return fetchDevices(device.id)
    }

    /**
     * The result of removeDevice is ignored, so a listing is returned even after a failed removal.
     * A still-valid cache is served as is, and orEmpty turns a null from get into an empty list.
     */
    override suspend fun fetchDevices(device: String): List<DeviceEntry> {
        if (!permissionManager.isAvailable()) {
            return emptyList()
        }
        removeDevice(device)

        return getDevices().get().orEmpty()
    }

    override suspend fun removeDevice(device: String): Result<Any> {
        if (!permissionManager.isAvailable()) {
            return ErrorResult(Throwable("User is not logged in! Cannot logout"))
        }
        return CoroutineRunner.safeCall {
            webRequest.memberApi().updateDevices(DeviceUpdateRequest(listOf(device)))
        }.also {
            if (it.data != null) {
                // This filters out entries with the removed id; for example, a cache of a, b, c
                // with b removed becomes a, c.
                cache = cache.mutate { resource -> resource.let { it.filterNot { it.id == device } }}
            }
        }
    }

    /**
     * After this, the next getDevices call misses the cache and refetches.
     */
    fun expireCache() {
        cache.expireNow()
    }

}

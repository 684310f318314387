package app.stopmarker

import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import org.json.JSONObject

/**
 * General TV API requests of the logged-in device.
 */
interface Transaction {
    /** The device profile document of this device. */
    suspend fun fetchProfile(): JSONObject

    /** Sends the playback sessions of downloaded content watched offline. */
    suspend fun reportDownloadPlayback(report: DownloadPlaybackReport)

    /** Ids of the products the account is entitled to. */
    suspend fun fetchEntitlements(): List<String>

    /** The packages on offer, with their plans and the assets they unlock. */
    suspend fun fetchPackages(): Result<List<app.norvator.tv.norvator.model.packages.PackageData>>

    /** The channel list (bouquet) of the account, in channel order. */
    suspend fun fetchBouquet(): List<ShortChannel>

    /** Ids of the assets the user has recorded. */
    suspend fun fetchRecordings(): List<String>

    /** Ids of the programmes the user set a reminder for. */
    suspend fun fetchReminders(): List<String>

    /** The programme guide of [channelId] for the given day (yyyy-MM-dd). */
    suspend fun fetchEpg(channelId: String, day: String): List<ShortEpg>

    /** The back end's environment, name to value, for the developer menu. */
    suspend fun getEnvironment(): app.norvator.tv.norvator.model.tvapi.Result<Map<String, Any>>

    /** A mirror token for the cast receiver described by [request]. */
    suspend fun fetchMirrorToken(request: app.norvator.tv.norvator.model.cast.MirrorTokenRequest): app.norvator.tv.norvator.model.tvapi.Result<String>

    /**
     * Removes the assets [assetIds] from the user's bookmarks (the watch-later list). This change
     * and the three below give an error result when the server refuses it or the network fails.
     */
    suspend fun deleteBookmarks(assetIds: List<String>): Result<Unit>

    /** Puts the assets [assetIds] on the user's bookmarks. */
    suspend fun addBookmarks(assetIds: List<String>): Result<Unit>

    /** Removes the reminders set for the programmes [assetIds]. */
    suspend fun deleteReminders(assetIds: List<String>): Result<Unit>

    /** Adds and removes favourites in one request. */
    suspend fun updateFavourites(update: FavouriteUpdate): Result<Unit>

    /** The asset [id]; a failed request (unknown id included) gives an error result. */
    suspend fun getAsset(id: String): Result<ShortAsset>

    /** The assets of the TV API query [query]; [asset] narrows it to one channel or series. */
    suspend fun listAssets(query: String, asset: String? = null): Result<List<ShortAsset>>

    /**
     * Rents [assetId] with the deal [dealId], confirmed with the account [pin]; the answer is the
     * message to show. A refusal (wrong PIN included) throws [TvApiException].
     */
    suspend fun rentAsset(assetId: String, dealId: String?, pin: String, voucher: String?): app.norvator.tv.norvator.model.tvapi.response.RentResponse
    /** The rows of the discovery page [pageId], in display order. */
    suspend fun fetchDiscoveryRows(pageId: String): Result<List<app.norvator.tv.norvator.model.tvapi.DiscoveryRow>>
}

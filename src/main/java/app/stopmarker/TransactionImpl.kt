/*
 * Wraps every TV API call of WebRequestClient in request, which turns a Retrofit HttpException
 * into a TvApiException carrying the parsed NorvatorError and a translated message. Plain reads
 * return bare values and let exceptions escape to the caller. getAsset, listAssets and
 * fetchDiscoveryRows catch them into an ErrorResult. The bookmark, reminder and favourite changes
 * go through change, which also maps an IOException to the no-connection message, with
 * CoroutineRunner.runRequest giving their Result. Failures other than HttpException, such as an
 * IOException in a read, pass through request unchanged.
 */
package app.stopmarker

import app.di3.Translator
import app.di3.toTranslatedMessage
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackReport
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.prefs.AppPreferences
import app.tvapi.WebRequestClient
import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONObject
import retrofit2.HttpException

/** A TV API request that failed; [message] is ready to show, [error] is the server's body. */
class TvApiException(message: String, val error: NorvatorError?, cause: Throwable?) : Exception(message, cause)

/**
 * [Transaction] over the TV API. HTTP failures are turned into [TvApiException]s whose message
 * is the server's error translated for the user (list changes hand them back in their [Result]);
 * empty list fields count as empty lists.
 */
class TransactionImpl(
    private val api: WebRequestClient,
    private val sharedPrefs: AppPreferences,
    private val translator: Translator
) : Transaction {

    private val gson = Gson()

    /**
     * The profile is rebuilt by parsing its toString text, so a body that is not a JSON object
     * fails with a JSONException, which request passes on untranslated.
     */
    override suspend fun fetchProfile(): JSONObject = request { JSONObject(api.transactionApi().getProfile().toString()) }

    override suspend fun reportDownloadPlayback(report: DownloadPlaybackReport) = request {
        val response = api.transactionApi().reportDownloadPlayback(report)
        // Endpoints returning a Retrofit Response do not throw on a non-2xx status, so the failure
        // is raised here for request to translate.
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun fetchEntitlements(): List<String> = request {
        // A missing products field yields an empty list rather than null.
        api.transactionApi().getEntitlements().products.orEmpty()
    }

    override suspend fun fetchPackages(): Result<List<app.norvator.tv.norvator.model.packages.PackageData>> =
        app.di.tv.CoroutineRunner.runRequest { request { api.transactionApi().getPackages().packages.orEmpty() } }

    override suspend fun fetchBouquet(): List<ShortChannel> = request {
        api.transactionApi().getBouquet().channels.orEmpty()
    }

    override suspend fun fetchRecordings(): List<String> = request {
        api.transactionApi().getRecordings().ids.orEmpty()
    }

    override suspend fun fetchReminders(): List<String> = request {
        // Reminders switched off in the settings are not fetched at all.
        if (sharedPrefs.isReminderEnabled()) api.transactionApi().getReminders().ids.orEmpty() else emptyList()
    }

    override suspend fun fetchEpg(channelId: String, day: String): List<ShortEpg> = request {
        api.transactionApi().getEpg(channelId, day).programmes.orEmpty()
    }

    override suspend fun getEnvironment(): app.norvator.tv.norvator.model.tvapi.Result<Map<String, Any>> =
        app.di.tv.CoroutineRunner.runRequest {
            request {
                // JSON primitives become their string value and objects or arrays their JSON text,
                // so every value is a String; e.g. {"a":5,"b":{"c":1}} gives a to "5" and b to
                // "{"c":1}".
                api.transactionApi().getEnvironment().entrySet().associate { (name, value) ->
                    name to (if (value.isJsonPrimitive) value.asString else value.toString())
                }
            }
        }

    override suspend fun deleteBookmarks(assetIds: List<String>) = change {
        val response = api.transactionApi().deleteBookmarks(assetIds)
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun addBookmarks(assetIds: List<String>) = change {
        val response = api.transactionApi().addBookmarks(assetIds)
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun deleteReminders(assetIds: List<String>) = change {
        val response = api.transactionApi().deleteReminders(assetIds)
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun updateFavourites(update: FavouriteUpdate) = change {
        val response = api.transactionApi().updateFavourites(update)
        if (!response.isSuccessful) throw HttpException(response)
    }

    override suspend fun getAsset(id: String): Result<ShortAsset> = try {
        SuccessResult(request { api.transactionApi().getAsset(id).asset })
    } catch (e: Exception) {
        // Cancellation must keep propagating; catching it as an ErrorResult would let a cancelled
        // coroutine carry on as if the call had failed normally.
        if (e is kotlinx.coroutines.CancellationException) throw e
        ErrorResult(e)
    }

    override suspend fun listAssets(query: String, asset: String?): Result<List<ShortAsset>> = try {
        SuccessResult(request { api.transactionApi().listAssets(query, asset).assets })
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        ErrorResult(e)
    }

    override suspend fun fetchDiscoveryRows(pageId: String): Result<List<app.norvator.tv.norvator.model.tvapi.DiscoveryRow>> = try {
        // Each row is converted with its position in the page, so the first row gets index 0.
        SuccessResult(request { api.transactionApi().getDiscoveryPage(pageId).rows.orEmpty().mapIndexed { i, row -> row.toDiscoveryRow(i) } })
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        ErrorResult(e)
    }

    override suspend fun fetchMirrorToken(request: app.norvator.tv.norvator.model.cast.MirrorTokenRequest): app.norvator.tv.norvator.model.tvapi.Result<String> =
        app.di.tv.CoroutineRunner.runRequest {
            // A response without a token member fails with JsonParseException, which request does
            // not catch, so it reaches the Result unwrapped.
            request { api.transactionApi().getMirrorToken(request).get("token")?.asString ?: throw JsonParseException("no token") }
        }

    override suspend fun rentAsset(assetId: String, dealId: String?, pin: String, voucher: String?) = request {
        val body = com.google.gson.JsonObject().apply {
            addProperty("dealId", dealId)
            addProperty("pin", pin)
            // The voucher is only sent when present, while dealId is added even when null.
            voucher?.let { addProperty("voucher", it) }
        }
        api.transactionApi().rentAsset(assetId, body)
    }

    /**
     * Only HttpException is translated; network, parse and other exceptions leave the block
     * unchanged.
     */
    private suspend fun <T> request(block: suspend () -> T): T = try {
        block()
    } catch (e: HttpException) {
        val error = parseError(e)
        // The server error is rendered without debug detail; an unparsable or blank error body
        // falls back to the generic message.
        val message = error?.toTranslatedMessage(translator, isDebug = false)
            ?: translator.translate(GENERIC_ERROR_KEY)
        throw TvApiException(message, error, e)
    }

    /**
     * A list change's outcome: an error result, with a [TvApiException] ready to show when the
     * server refuses it or the network fails.
     */
    private suspend fun change(block: suspend () -> Unit): Result<Unit> = app.di.tv.CoroutineRunner.runRequest {
        try {
            // request runs first so HTTP failures are already TvApiExceptions, which are not
            // IOExceptions and so escape the catch below.
            request(block)
        } catch (e: java.io.IOException) {
            // The error body is null because no server response exists for a connection failure.
            throw TvApiException(translator.translate(NO_CONNECTION_KEY), null, e)
        }
    }

    private fun parseError(e: HttpException): NorvatorError? = try {
        // A blank or absent body gives null, leading to the generic message; only JSON parse
        // failures are swallowed here.
        e.response()?.errorBody()?.string()?.takeIf { it.isNotBlank() }?.let { gson.fromJson(it, NorvatorError::class.java) }
    } catch (parse: JsonParseException) {
        null
    }

    companion object {
        /**
         * Translator keys, not the displayed texts.
         */
        private const val GENERIC_ERROR_KEY = "sg.ui.error.something.wrong"
        private const val NO_CONNECTION_KEY = "sg.ui.error.internet.connection"
    }
}

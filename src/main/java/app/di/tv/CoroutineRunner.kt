package app.di.tv

import android.util.Log
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.CancellationException

/**
 * Runs a suspending request and turns its outcome into a [Result]: the returned value becomes a
 * [SuccessResult], a thrown exception an [ErrorResult]. Cancellation is passed on, not wrapped.
 */
object CoroutineRunner {

    private const val TAG = "CoroutineRunner"

    suspend fun <T> call(block: suspend () -> T): Result<T> = try {
        SuccessResult(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.w(TAG, "request failed", e)
        ErrorResult(e)
    }

    suspend fun <T> execute(block: suspend () -> T): Result<T> = call(block)

    suspend fun <T> runRequest(block: suspend () -> T): Result<T> = call(block)

    suspend fun <T> safeCall(block: suspend () -> T): Result<T> = call(block)

    fun <T> success(value: T): Result<T> = SuccessResult(value)

    fun error(throwable: Throwable): Result<Nothing> = ErrorResult(throwable)
}

package app.norvator.tv.norvator.model.tvapi

/**
 * Outcome of a TV API call: either the value or the failure that stopped it.
 */
sealed class Result<out T> {
    /** The value of a successful result, null for a failed one. */
    fun get(): T? = (this as? SuccessResult<T>)?.data
}

data class SuccessResult<out T>(val data: T) : Result<T>()

data class ErrorResult(val error: Throwable) : Result<Nothing>()

/** The value of a successful result, null for a failed one. */
val <T> Result<T>.data: T?
    get() = when (this) {
        is SuccessResult -> data
        is ErrorResult -> null
    }

/** Function form of [data]. */
@JvmName("dataOrNull")
fun <T> Result<T>.getData(): T? = data

/** The failure of an error result, null for a successful one. */
val Result<*>.error: Throwable?
    get() = (this as? ErrorResult)?.error

/** Non-extension form of [data], for callers that pass the result as an argument. */
@JvmName("dataOf")
fun <T> getData(result: Result<T>): T? = result.data

package app.tvapi

import io.reactivex.Observable
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Turns low-level failures of TVAPI calls into TvApiError, so subscribers see one error type with
 * a kind and, for HTTP failures, the status code.
 */
object ErrorMapper {

    enum class Kind { NETWORK, TIMEOUT, HTTP, UNAUTHORIZED, SERVER, UNKNOWN }

    class TvApiError(val kind: Kind, val httpCode: Int?, message: String?, cause: Throwable?) :
        Exception(message, cause)

    fun map(error: Throwable): TvApiError = when (error) {
        is TvApiError -> error
        is HttpException -> {
            val code = error.code()
            val kind = when {
                code == 401 || code == 403 -> Kind.UNAUTHORIZED
                code >= 500 -> Kind.SERVER
                else -> Kind.HTTP
            }
            TvApiError(kind, code, error.response()?.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: error.message(), error)
        }
        is SocketTimeoutException -> TvApiError(Kind.TIMEOUT, null, error.message, error)
        is IOException -> TvApiError(Kind.NETWORK, null, error.message, error)
        else -> TvApiError(Kind.UNKNOWN, null, error.message, error)
    }

    /**
     * Error fallback for an Observable chain: re-emits the failure as a mapped TvApiError.
     */
    fun <T : Any> invoke(error: Throwable): Observable<T> = Observable.error(map(error))
}

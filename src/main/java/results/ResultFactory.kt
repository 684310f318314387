/*
 * Wraps a value or a Throwable as a Result, with static entry points for Java callers.
 */
package results

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult

/** Builds [Result]s typed for the caller. */
object ResultFactory {
    @JvmStatic
    fun <T> success(value: T): Result<T> = SuccessResult(value)

    /**
     * T is not tied to the error, so the caller picks it.
     */
    @JvmStatic
    fun <T> error(error: Throwable): Result<T> = ErrorResult(error)
}

package app.norvator.tv.norvator.model.tvapi

/**
 * State of a screen that loads data: loading, loaded with [Populated.data], or failed with either
 * a TV API error or any other throwable.
 */
sealed class ViewState<out T> {
    object Loading : ViewState<Nothing>() {
        /** `ViewState.Loading()` reads as a constructor call and gives this one instance. */
        operator fun invoke(): Loading = this
    }

    data class Populated<out T>(val data: T) : ViewState<T>()

    data class NorvatorError(val norvatorError: app.norvator.tv.norvator.model.tvapi.NorvatorError) : ViewState<Nothing>()

    data class ThrowableError(val throwable: Throwable) : ViewState<Nothing>()

    companion object {
        /** Maps a finished [Result] to the loaded or failed state. */
        fun <T> from(result: Result<T>): ViewState<T> = when (result) {
            is SuccessResult -> Populated(result.data)
            is ErrorResult -> ThrowableError(result.error)
        }
    }
}

package app.norvator.tv.norvator.model.tvapi

import androidx.lifecycle.MutableLiveData

/**
 * Hands a finished request to a screen state: a successful result gives its value back to the
 * caller (who decides what to show); a failed one is posted to [state] as an error and gives null.
 * A TV API error body carried by the failure is posted as [ViewState.NorvatorError].
 */
fun <T, R> Result<T>.handleViewState(state: MutableLiveData<ViewState<R>>): T? = when (this) {
    is SuccessResult -> data
    is ErrorResult -> {
        val apiError = (error as? app.stopmarker.TvApiException)?.error
        state.postValue(if (apiError != null) ViewState.NorvatorError(apiError) else ViewState.ThrowableError(error))
        null
    }
}

package app.di3

import kotlinx.coroutines.flow.Flow as Flow2
import io.reactivex.Observable

/**
 * Groups a string state, an int state and a string error source.
 */
interface StateFlows {
    val stringState: Flow2<String>
    val intState: Flow2<Int>
    val errorFlow: Observable<String>

    /** The IDX base URL in use (the string state). */
    fun getBaseUrl(): Flow2<String> = stringState
}

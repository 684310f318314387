package app.di3

import app.flow.Flow2
import io.reactivex.k_2

/**
 * Groups a string state, an int state and a string error source.
 */
interface StateFlows {
    val stringState: Flow2<String>
    val intState: Flow2<Int>
    val errorFlow: k_2<String>
}

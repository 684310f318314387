/*
 * Flow collector that hands each emitted Boolean straight to a plain callback.
 */
package app.analytics

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanCollector(
   private val callback: (Boolean) -> Unit
) : FlowCollector<Boolean> {

   override suspend fun emit(value: Boolean) {
      return callback(value)
   }
}

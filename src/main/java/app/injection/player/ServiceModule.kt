/*
 * Creates the background coroutine scope and a StatsController. The controller is built from two
 * separately constructed ExpertModeStatsController instances that share the same queue,
 * preferences, scope and helpers.
 */
package app.injection.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.prefs.AppPreferences
import app.factory.MsqBouquetController
import debug.DebugViewAdapter
import messaging.MessageQueue
import app.telrofen.session.ExpertModeStatsController

class ServiceModule {

    /**
     * Runs on Dispatchers.Default, and the SupervisorJob keeps one failing child coroutine from
     * cancelling the scope or its siblings.
     */
    fun createScope() = CoroutineScope(Dispatchers.Default + SupervisorJob())

    fun createStatsController(
        messageQueue: MessageQueue,
        sharedPrefs: AppPreferences,
        scope: CoroutineScope,
        msqBouquetController: MsqBouquetController,
        debugViewAdapter: DebugViewAdapter
    ) = StatsController(
        ExpertModeStatsController(messageQueue, sharedPrefs, scope, msqBouquetController, debugViewAdapter),
        ExpertModeStatsController(messageQueue, sharedPrefs, scope, msqBouquetController, debugViewAdapter)
    )
}

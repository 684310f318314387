/*
 * Builds the app's controllers, one method per controller type, each passing its arguments by name
 * into a constructor and returning the new object. The factory holds no state, so every call
 * creates a fresh instance and any sharing is up to the caller. Some products feed others: the
 * EntitlementsController goes into the bouquet and session controllers, and the
 * MsqBouquetController goes into the content store. Entitlements must therefore be built first,
 * then bouquets, then translations and session.
 */
package app.factory

import app.stopmarker.Transaction
import app.stopmarker.TvapiStopMarkerTransaction
import messaging.MessageQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import app.di.tv.SystemPropertiesMerger
import app.factory.config.ProvisionRepository
import app.cache.CacheCleaner
import app.prefs.AppPreferences
import app.prefs.BroadcastIntentMap
import app.di3.AppDependencies
import app.translations.NewTranslationsEvent
import app.presenter.factory.DataMapper
import analytics.AmplitudeSessionHandler
import kotlinx.coroutines.flow.Flow

class ControllerFactory {
    /**
     * Needs an EntitlementsController already built. The parameter names differ from the
     * constructor's (tvapiTransaction becomes transaction, sharedPrefs becomes prefs), so check
     * the mapping when adding arguments.
     */
    fun newBouquetController(
            tvapiTransaction: Transaction,
            messageQueue: MessageQueue,
            entitlementsController: EntitlementsController,
            scope: CoroutineScope,
            sharedPrefs: AppPreferences,
            dispatcher: CoroutineDispatcher,
            cacheCleaner: CacheCleaner
    ): MsqBouquetController {
        return MsqBouquetController(
                transaction = tvapiTransaction,
                queue = messageQueue,
                entitlementsController = entitlementsController,
                scope = scope,
                prefs = sharedPrefs,
                dispatcher = dispatcher,
                cacheCleaner = cacheCleaner
        )
    }

    /**
     * Returns a ContentStore, which depends on the bouquet controller from newBouquetController.
     * The DataMapper is handed in as contentProdService.
     */
    fun newTranslationsController(
            tvapiTransaction: Transaction,
            bouquetController: MsqBouquetController,
            messageQueue: MessageQueue,
            dataMapper: DataMapper,
            scope: CoroutineScope,
            newTranslationsEvent: NewTranslationsEvent
    ): ContentStore {
        return ContentStore(
                transaction = tvapiTransaction,
                bouquetController = bouquetController,
                queue = messageQueue,
                contentProdService = dataMapper,
                scope = scope,
                newTranslationsEvent = newTranslationsEvent
        )
    }

    /**
     * Takes no other controller, so it can be created first. AppDependencies is passed as
     * dataProvider and the broadcast map as broadcastMap.
     */
    fun newEntitlementsController(
            tvapiTransaction: Transaction,
            messageQueue: MessageQueue,
            scope: CoroutineScope,
            sharedPrefs: AppPreferences,
            cacheCleaner: CacheCleaner,
            dataProvider: AppDependencies,
            broadcastIntentMap: BroadcastIntentMap
    ): EntitlementsController {
        return EntitlementsController(
                tvapiTransaction = tvapiTransaction,
                queue = messageQueue,
                scope = scope,
                prefs = sharedPrefs,
                dataProvider = dataProvider,
                broadcastMap = broadcastIntentMap,
                cacheCleaner = cacheCleaner
        )
    }

    /**
     * Unlike the other methods, it needs the TvapiStopMarkerTransaction type rather than a plain
     * Transaction.
     */
    fun newStopMarkerController(
            tvapiStopMarkerTransaction: TvapiStopMarkerTransaction,
            messageQueue: MessageQueue,
            scope: CoroutineScope,
            sharedPrefs: AppPreferences,
            cacheCleaner: CacheCleaner
    ): MarkersController {
        return MarkersController(
                stopMarkerTransaction = tvapiStopMarkerTransaction,
                queue = messageQueue,
                scope = scope,
                prefs = sharedPrefs,
                cacheCleaner = cacheCleaner
        )
    }

    /**
     * Takes the most inputs, including the app versionCode, a Flow that signals process resume,
     * and an EntitlementsController of the kind newEntitlementsController produces.
     */
    fun newSessionController(
            transaction: Transaction,
            messageQueue: MessageQueue,
            systemPropertiesMerger: SystemPropertiesMerger,
            provisionRepository: ProvisionRepository,
            scope: CoroutineScope,
            amplitudeSessionHandler: AmplitudeSessionHandler,
            resumeProcessEvent: Flow<Unit>,
            dispatcher: CoroutineDispatcher,
            versionCode: Int,
            sharedPrefs: AppPreferences,
            msqEntitlementsController: EntitlementsController
    ): SessionController {
        // The named arguments are listed in a different order from the parameters. Order does not
        // matter here, but each name must match the constructor's.
        return SessionController(
                transaction = transaction,
                messageQueue = messageQueue,
                systemPropertiesMerger = systemPropertiesMerger,
                provisionRepository = provisionRepository,
                scope = scope,
                sharedPrefs = sharedPrefs,
                versionCode = versionCode,
                amplitudeSessionHandler = amplitudeSessionHandler,
                entitlementsController = msqEntitlementsController,
                resumeProcessEvent = resumeProcessEvent,
                dispatcher = dispatcher
        )
    }

    /**
     * The return type, ProcessCache, is inferred from the expression body rather than declared.
     */
    fun newSyncController(
            tvapiTransaction: Transaction,
            messageQueue: MessageQueue,
            scope: CoroutineScope,
            cacheCleaner: CacheCleaner,
            sharedPrefs: AppPreferences
    ) = ProcessCache(
            transaction = tvapiTransaction,
            queue = messageQueue,
            scope = scope,
            cacheCleaner = cacheCleaner,
            prefs = sharedPrefs
    )

    /**
     * Takes the same five inputs as newSyncController but builds a CacheCleanupTask. Its type is
     * likewise inferred from the expression body.
     */
    fun newQueueController(
            tvapiTransaction: Transaction,
            messageQueue: MessageQueue,
            scope: CoroutineScope,
            cacheCleaner: CacheCleaner,
            sharedPrefs: AppPreferences
    ) = CacheCleanupTask(
            transaction = tvapiTransaction,
            queue = messageQueue,
            scope = scope,
            cacheCleaner = cacheCleaner,
            prefs = sharedPrefs
    )
}

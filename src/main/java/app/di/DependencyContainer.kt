/*
 * Declares the app-wide service locator, a CoreDependencyContainer extended with stores, request
 * settings, event handlers, monitors, loggers and an activity class. Callers reach the
 * implementation held in the companion's mutable instance, which stays null until something
 * assigns it. Several members share a type, such as networkMonitor and scheduler, so they are told
 * apart only by name.
 */
package app.di

import component.CoreComponent
import core.CoreDependencyContainer
import data.DataStore
import errors.ErrorReporter
import event.EventHandler
import app.logging.Logger
import messaging.MessageSender
import preferences.PreferenceStore
import provider.ConfigProvider
import provider.DataProvider
import request.RequestSettings
import request.RequestTracker
import service.CacheService
import service.ServiceMonitor
import service.WorkService
import session.SessionStore
import storage.ValueStorage
import token.TokenStore

/**
 * Dependencies container.
 */
interface DependencyContainer : CoreDependencyContainer {
    val shardStorage: DataProvider
    val endpointUrls: ValueStorage<String>
    val authUrls: ValueStorage<String>
    val requestConfig: RequestSettings
    val clock: DataProvider
    val tracker: RequestTracker
    val eventBus: EventHandler
    val networkMonitor: ServiceMonitor
    val preferences: PreferenceStore
    val database: DataStore
    val tokenStore: TokenStore
    val coreComponent: CoreComponent
    val logger: Logger
    val scheduler: ServiceMonitor
    val notifier: Logger
    val handlerFactory: CoreComponent
    val activityClass: Class<*>
    val sessionStore: SessionStore
    val messageSender: MessageSender
    val errorReporter: ErrorReporter
    val eventQueue: EventHandler
    val cacheStore: CacheService
    val workScheduler: WorkService
    val userIds: ValueStorage<String>
    val retryPolicy: RequestSettings
    val remoteConfig: ConfigProvider
    val analytics: DataStore

    companion object {
        /**
         * isReady and requireContainer read this field, and it stays null until it is assigned.
         */
        var instance: DependencyContainer? = null
    }
}

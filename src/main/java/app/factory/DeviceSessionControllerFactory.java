/*
 * Builds a ProfileNotifier for injection from eleven dependencies, the largest set of any factory
 * here. get() reads each provider in field order and unboxes the Integer version code into an int.
 * It then passes everything to provideDeviceSessionController, which calls
 * module.newSessionController and rejects a null result. The inputs include a Flow<Unit> of resume
 * events and an EntitlementsController, the type EntitlementsControllerFactory returns. Beyond its
 * final fields the factory keeps no state.
 */
package app.factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineDispatcher;

import app.factory.config.ProvisionRepository;

import app.di.tv.SystemPropertiesMerger;

import app.prefs.AppPreferences;

import app.stopmarker.Transaction;

import kotlinx.coroutines.flow.Flow;

import analytics.AmplitudeSessionHandler;

import kotlin.Unit;

import dagger.internal.Preconditions;

import messaging.MessageQueue;


public final class DeviceSessionControllerFactory implements Provider {
    private final ControllerFactory module;

    /**
     * Named transactionProvider here, unlike the tvapiTransactionProvider field of the other
     * factories, but it supplies the same Transaction type.
     */
    private final Provider<Transaction> transactionProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<SystemPropertiesMerger> systemPropertiesMergerProvider;

    private final Provider<ProvisionRepository> provisionRepositoryProvider;

    private final Provider<CoroutineScope> scopeProvider;

    private final Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider;

    /**
     * Supplies a Flow<Unit>. The factory passes the flow object itself and never collects it, so
     * no events are read while the notifier is being built.
     */
    private final Provider<Flow<Unit>> resumeProcessEventProvider;

    private final Provider<CoroutineDispatcher> dispatcherProvider;

    /**
     * A boxed Integer provider feeds an int parameter, so get() unboxes its value. A null from
     * this provider throws a NullPointerException before the module is called, and the preferences
     * and entitlements providers after it are never queried.
     */
    private final Provider<Integer> versionCodeProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    /**
     * Resolved last. It is named differently from BouquetControllerFactory's
     * entitlementsControllerProvider but supplies the same EntitlementsController type.
     */
    private final Provider<EntitlementsController> msqEntitlementsControllerProvider;

    /**
     * Takes eleven positional providers. Provider<Integer> is the only one whose value is later
     * unboxed, and the only one where a null value fails before the module runs.
     */
    public DeviceSessionControllerFactory(ControllerFactory module,
                                          Provider<Transaction> transactionProvider,
                                          Provider<MessageQueue> messageQueueProvider,
                                          Provider<SystemPropertiesMerger> systemPropertiesMergerProvider,
                                          Provider<ProvisionRepository> provisionRepositoryProvider,
                                          Provider<CoroutineScope> scopeProvider,
                                          Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider,
                                          Provider<Flow<Unit>> resumeProcessEventProvider,
                                          Provider<CoroutineDispatcher> dispatcherProvider,
                                          Provider<Integer> versionCodeProvider,
                                          Provider<AppPreferences> sharedPrefsProvider,
                                          Provider<EntitlementsController> msqEntitlementsControllerProvider) {
        this.module = module;
        this.transactionProvider = transactionProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.scopeProvider = scopeProvider;
        this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
        this.resumeProcessEventProvider = resumeProcessEventProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.versionCodeProvider = versionCodeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
    }

    /**
     * Forwards all eleven arguments by position, so its parameter order must stay identical to the
     * constructor's.
     */
    public static DeviceSessionControllerFactory create(ControllerFactory module,
                                                        Provider<Transaction> transactionProvider,
                                                        Provider<MessageQueue> messageQueueProvider,
                                                        Provider<SystemPropertiesMerger> systemPropertiesMergerProvider,
                                                        Provider<ProvisionRepository> provisionRepositoryProvider,
                                                        Provider<CoroutineScope> scopeProvider,
                                                        Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider,
                                                        Provider<Flow<Unit>> resumeProcessEventProvider,
                                                        Provider<CoroutineDispatcher> dispatcherProvider,
                                                        Provider<Integer> versionCodeProvider,
                                                        Provider<AppPreferences> sharedPrefsProvider,
                                                        Provider<EntitlementsController> msqEntitlementsControllerProvider) {
        return new DeviceSessionControllerFactory(module, transactionProvider, messageQueueProvider, systemPropertiesMergerProvider, provisionRepositoryProvider, scopeProvider, amplitudeSessionHandlerProvider, resumeProcessEventProvider, dispatcherProvider, versionCodeProvider, sharedPrefsProvider, msqEntitlementsControllerProvider);
    }

    /**
     * Takes already-resolved dependencies and passes the module's result through Preconditions.checkNotNullFromProvides. The
     * ProvisionRepository arrives under the name systemPropertiesRepository and is handed on in
     * that position. Every parameter has a distinct type, so a swapped argument fails to compile.
     */
    public static ProfileNotifier provideDeviceSessionController(ControllerFactory module,
                                                                 Transaction transaction,
                                                                 MessageQueue messageQueue,
                                                                 SystemPropertiesMerger systemPropertiesMerger,
                                                                 ProvisionRepository systemPropertiesRepository,
                                                                 CoroutineScope scope,
                                                                 AmplitudeSessionHandler amplitudeSessionHandler,
                                                                 Flow<Unit> resumeProcessEvent,
                                                                 CoroutineDispatcher dispatcher,
                                                                 int versionCode,
                                                                 AppPreferences sharedPrefs,
                                                                 EntitlementsController msqEntitlementsController) {
        // versionCode is already a primitive here, so a direct caller must pass a concrete number.
        // For example, a provider yielding Integer 42 arrives here as int 42 and is handed to the
        // module in ninth position.
        return Preconditions.checkNotNullFromProvides(module.newSessionController(transaction, messageQueue, systemPropertiesMerger, systemPropertiesRepository, scope, amplitudeSessionHandler, resumeProcessEvent, dispatcher, versionCode, sharedPrefs, msqEntitlementsController));
    }

    @Override
    public ProfileNotifier get() {
        // Evaluation runs left to right: transaction, queue, merger, repository, scope, session
        // handler, resume flow, dispatcher, version code, preferences, entitlements. An exception
        // at any step skips the rest.
        return provideDeviceSessionController(module, transactionProvider.get(), messageQueueProvider.get(), systemPropertiesMergerProvider.get(), provisionRepositoryProvider.get(), scopeProvider.get(), amplitudeSessionHandlerProvider.get(), resumeProcessEventProvider.get(), dispatcherProvider.get(), versionCodeProvider.get(), sharedPrefsProvider.get(), msqEntitlementsControllerProvider.get());
    }
}

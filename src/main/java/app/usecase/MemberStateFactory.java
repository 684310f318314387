/*
 * Builds MemberStateUseCase instances from six dependencies, each supplied through a javax.inject
 * Provider, among them an AreMembersEnabledUseCase, a ReloadController and a Flow<Unit>. The
 * constructor and create only store the providers. get resolves them and calls newInstance, which
 * invokes the MemberStateUseCase constructor. No result is cached, so every get builds a new use
 * case.
 */
package app.usecase;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.SharedPrefs;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;

import app.di3.MemberDataAccess;

import app.factory.session.ReloadController;


public final class MemberStateFactory implements Provider {
    private final Provider<CoroutineScope> scopeProvider;
    /**
     * PrefsStoreFactory in this package is a factory that returns AreMembersEnabledUseCase, built
     * from a SharedPrefs value.
     */
    private final Provider<AreMembersEnabledUseCase> areMembersEnabledProvider;
    private final Provider<MemberDataAccess> memberDataAccessProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<ReloadController> sessionInvalidatorProvider;
    private final Provider<Flow<Unit>> reloadEventProvider;

    public MemberStateFactory(Provider<CoroutineScope> scopeProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<MemberDataAccess> memberDataAccessProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<ReloadController> sessionInvalidatorProvider, Provider<Flow<Unit>> reloadEventProvider) {
        this.scopeProvider = scopeProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.memberDataAccessProvider = memberDataAccessProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.reloadEventProvider = reloadEventProvider;
    }

    public static MemberStateFactory create(Provider<CoroutineScope> scopeProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<MemberDataAccess> memberDataAccessProvider, Provider<SharedPrefs> sharedPrefsProvider, Provider<ReloadController> sessionInvalidatorProvider, Provider<Flow<Unit>> reloadEventProvider) {
        return new MemberStateFactory(scopeProvider, areMembersEnabledProvider, memberDataAccessProvider, sharedPrefsProvider, sessionInvalidatorProvider, reloadEventProvider);
    }

    /**
     * Argument order must match the MemberStateUseCase constructor; the ReloadController arrives
     * under the name sessionInvalidator.
     */
    public static MemberStateUseCase newInstance(CoroutineScope scope, AreMembersEnabledUseCase areMembersEnabled, MemberDataAccess memberDataAccess, SharedPrefs sharedPrefs, ReloadController sessionInvalidator, Flow<Unit> reloadEvent) {
        return new MemberStateUseCase(scope, areMembersEnabled, memberDataAccess, sharedPrefs, sessionInvalidator, reloadEvent);
    }

    @Override
    public MemberStateUseCase get() {
        // Every call queries all six providers again, left to right; if a provider throws, the
        // exception propagates and no MemberStateUseCase is created.
        return newInstance(this.scopeProvider.get(), this.areMembersEnabledProvider.get(), this.memberDataAccessProvider.get(), this.sharedPrefsProvider.get(), this.sessionInvalidatorProvider.get(), this.reloadEventProvider.get());
    }
}

package app.factory.session;

import javax.inject.Provider;

import app.prefs.AppPreferences;

import app.di.tv.SessionHandler;

import vd.a_2;

/**
 * Builds a LogInUseCase from shared prefs and the session handler. Every get() returns a new
 * instance.
 */
public final class SessionPrefsFactory implements a_2<LogInUseCase> {

    private final a_2<AppPreferences> sharedPrefsProvider;

    private final a_2<SessionHandler> sessionHandlerProvider;

    public SessionPrefsFactory(a_2<AppPreferences> sharedPrefsProvider,
                               a_2<SessionHandler> sessionHandlerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    public static SessionPrefsFactory create(a_2<AppPreferences> sharedPrefsProvider, a_2<SessionHandler> sessionHandlerProvider) {
        return new SessionPrefsFactory(sharedPrefsProvider, sessionHandlerProvider);
    }

    public static LogInUseCase newInstance(AppPreferences sharedPrefs, SessionHandler sessionHandler) {
        return new LogInUseCase(sharedPrefs, sessionHandler);
    }

    @Override
    public LogInUseCase get() {
        // Both providers are queried on each call, and nothing is held between calls.
        return newInstance(sharedPrefsProvider.get(), sessionHandlerProvider.get());
    }
}

/*
 * Produces LogInUseCase objects from app preferences and the session handler. The constructor
 * keeps both providers, and they are queried only in get(). get() passes their values through
 * newInstance to the LogInUseCase constructor, making a new LogInUseCase on each call.
 */
package app.factory.session;

import javax.inject.Provider;

import app.prefs.AppPreferences;

import app.di.tv.SessionHandler;


public final class SessionPrefsFactory implements Provider<LogInUseCase> {

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<SessionHandler> sessionHandlerProvider;

    public SessionPrefsFactory(Provider<AppPreferences> sharedPrefsProvider,
                               Provider<SessionHandler> sessionHandlerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    public static SessionPrefsFactory create(Provider<AppPreferences> sharedPrefsProvider, Provider<SessionHandler> sessionHandlerProvider) {
        return new SessionPrefsFactory(sharedPrefsProvider, sessionHandlerProvider);
    }

    public static LogInUseCase newInstance(AppPreferences sharedPrefs, SessionHandler sessionHandler) {
        return new LogInUseCase(sharedPrefs, sessionHandler);
    }

    @Override
    public LogInUseCase get() {
        // Preferences are fetched before the session handler. If that first call throws, the
        // handler provider is not asked.
        return newInstance(sharedPrefsProvider.get(), sessionHandlerProvider.get());
    }
}

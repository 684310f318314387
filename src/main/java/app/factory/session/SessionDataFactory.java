/*
 * Creates a SessionData around the session handler fetched from its single provider, and does so
 * anew on every get() call. newInstance offers the same construction when a SessionHandler is
 * already at hand.
 */
package app.factory.session;

import javax.inject.Provider;
import app.di.tv.SessionHandler;


public final class SessionDataFactory implements Provider<SessionData> {

    private final Provider<SessionHandler> sessionHandlerProvider;

    public SessionDataFactory(Provider<SessionHandler> sessionHandlerProvider) {
        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    public static SessionDataFactory create(Provider<SessionHandler> sessionHandlerProvider) {
        return new SessionDataFactory(sessionHandlerProvider);
    }

    public static SessionData newInstance(SessionHandler sessionHandler) {
        return new SessionData(sessionHandler);
    }

    @Override
    public SessionData get() {
        return newInstance(sessionHandlerProvider.get());
    }
}

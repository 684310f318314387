package app.factory.session;

import app.di.tv.SessionHandler;

import vd.a_2;

/**
 * Wraps the single SessionHandler dependency in a new SessionData on each get(). No instance is
 * kept between calls.
 */
public final class SessionDataFactory implements a_2<SessionData> {

    private final a_2<SessionHandler> sessionHandlerProvider;

    public SessionDataFactory(a_2<SessionHandler> sessionHandlerProvider) {
        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    public static SessionDataFactory create(a_2<SessionHandler> sessionHandlerProvider) {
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

/*
 * Supplies a LogOutEvent obtained from AppModule.getSessionStatus for a SessionHandler. get()
 * resolves the handler on each call and passes it to the static provideSessionManager. That method
 * throws NullPointerException if the module yields null, so consumers never see a null
 * LogOutEvent.
 */
package app.di3;

import app.di.tv.LogOutEvent;
import app.di.tv.SessionHandler;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionManagerFactory implements Provider<LogOutEvent> {
  private final AppModule module;
  private final Provider<SessionHandler> sessionHandlerProvider;

  public SessionManagerFactory(AppModule module,
      Provider<SessionHandler> sessionHandlerProvider) {
    this.module = module;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  public static SessionManagerFactory create(AppModule module,
      Provider<SessionHandler> sessionHandlerProvider) {
    return new SessionManagerFactory(module, sessionHandlerProvider);
  }

  public static LogOutEvent provideSessionManager(AppModule module,
      SessionHandler sessionHandler) {
    return Preconditions.checkNotNullFromProvides(module.getSessionStatus(sessionHandler));
  }

  @Override
  public LogOutEvent get() {
    return provideSessionManager(module, sessionHandlerProvider.get());
  }
}

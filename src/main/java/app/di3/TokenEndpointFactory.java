/*
 * Supplies a TokenInterceptor built by AppModule.provideAuthenticator from a SessionHandler, a
 * TokenValidator, a BackoffEvent, AppPreferences and an endpoint String. get() resolves all five
 * through providers and hands them to the static provideTokenEndpoint, which rejects a null module
 * result with NullPointerException.
 */
package app.di3;

import javax.inject.Provider;
import app.di.tv.BackoffEvent;
import app.di.tv.SessionHandler;
import app.prefs.AppPreferences;
import app.provider.TokenInterceptor;
import app.token.TokenValidator;
import dagger.internal.Preconditions;

public final class TokenEndpointFactory implements Provider<TokenInterceptor> {

	private final AppModule module;

	/**
	 * Its SessionHandler is the type SessionHandlerFactory produces, and it is resolved again on
	 * every get() of this factory.
	 */
	private final Provider<SessionHandler> tvApiSessionHandlerProvider;

	private final Provider<TokenValidator> tokenValidatorProvider;

	/**
	 * BackoffEvent is also an input of SessionHandlerFactory, so both the interceptor and the
	 * session handler receive a BackoffEvent from their providers.
	 */
	private final Provider<BackoffEvent> backoffEventProvider;

	private final Provider<AppPreferences> sharedPrefsProvider;

	/**
	 * This is typed only as Provider<String>. ConfigStringFactory, StoredStringFactory and
	 * PreferenceKeyFactory all fit that type, so the compiler cannot catch the wrong one being
	 * wired in.
	 */
	private final Provider<String> endpointProvider;

	public TokenEndpointFactory(AppModule module,
								Provider<SessionHandler> tvApiSessionHandlerProvider,
								Provider<TokenValidator> tokenValidatorProvider,
								Provider<BackoffEvent> backoffEventProvider,
								Provider<AppPreferences> sharedPrefsProvider,
								Provider<String> endpointProvider) {
		this.module = module;
		this.tvApiSessionHandlerProvider = tvApiSessionHandlerProvider;
		this.tokenValidatorProvider = tokenValidatorProvider;
		this.backoffEventProvider = backoffEventProvider;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.endpointProvider = endpointProvider;
	}

	@Override
	public TokenInterceptor get() {
		// The endpoint String is fetched last, after the session handler, validator, backoff event
		// and preferences, so a failure in any earlier provider prevents it from being read.
		return provideTokenEndpoint(module, tvApiSessionHandlerProvider.get(), tokenValidatorProvider.get(), backoffEventProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
	}

	public static TokenEndpointFactory create(AppModule module,
											  Provider<SessionHandler> tvApiSessionHandlerProvider,
											  Provider<TokenValidator> tokenValidatorProvider,
											  Provider<BackoffEvent> backoffEventProvider,
											  Provider<AppPreferences> sharedPrefsProvider,
											  Provider<String> endpointProvider) {
		return new TokenEndpointFactory(module, tvApiSessionHandlerProvider, tokenValidatorProvider, backoffEventProvider, sharedPrefsProvider, endpointProvider);
	}

	/**
	 * The endpoint gets no check in this method, and whatever string the provider gives is
	 * forwarded to provideAuthenticator unchanged.
	 */
	public static TokenInterceptor provideTokenEndpoint(AppModule instance,
														SessionHandler sessionHandler,
														TokenValidator tokenValidator,
														BackoffEvent backoffEvent,
														AppPreferences sharedPrefs,
														String endpoint) {
		return Preconditions.checkNotNullFromProvides(instance.provideAuthenticator(sessionHandler,
				tokenValidator,
				backoffEvent,
				sharedPrefs,
				endpoint));
	}
}

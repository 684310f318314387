/*
 * Supplies a UserLoginHelper from AppModule.provideUserLoginHelper, given AppPreferences and a
 * UserDataProvider. get() pulls both from providers, preferences first, and delegates to the
 * static provideUserSession. A null result raises NullPointerException via
 * Preconditions.checkNotNullFromProvides.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import dagger.internal.Preconditions;
import app.component.UserLoginHelper;

public final class UserSessionFactory implements Provider<UserLoginHelper> {
	private final AppModule module;

	private final Provider<AppPreferences> sharedPrefsProvider;

	/**
	 * The field name matches the type it supplies, but it is a Provider, so userDataProvider.get()
	 * is what returns the UserDataProvider value.
	 */
	private final Provider<UserDataProvider> userDataProvider;

	public UserSessionFactory(AppModule module, Provider<AppPreferences> sharedPrefsProvider,
			Provider<UserDataProvider> userDataProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.userDataProvider = userDataProvider;
	}

	@Override
	public UserLoginHelper get() {
		// Each call resolves both inputs again.
		return provideUserSession(module, sharedPrefsProvider.get(), userDataProvider.get());
	}

	public static UserSessionFactory create(AppModule module,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<UserDataProvider> userDataProvider) {
		return new UserSessionFactory(module, sharedPrefsProvider, userDataProvider);
	}

	public static UserLoginHelper provideUserSession(AppModule instance,
			AppPreferences sharedPrefs, UserDataProvider userDataProvider) {
		return Preconditions.checkNotNullFromProvides(instance.provideUserLoginHelper(sharedPrefs, userDataProvider));
	}
}

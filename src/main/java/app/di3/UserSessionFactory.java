package app.di3;

import app.prefs.AppPreferences;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import dagger.internal.Preconditions;
import app.component.UserLoginHelper;
import vd.a_2;

/**
 * Builds the UserLoginHelper via provideUserLoginHelper from preferences and the UserDataProvider.
 */
public final class UserSessionFactory implements a_2<UserLoginHelper> {
	private final AppModule module;

	private final a_2<AppPreferences> sharedPrefsProvider;

	private final a_2<UserDataProvider> userDataProvider;

	public UserSessionFactory(AppModule module, a_2<AppPreferences> sharedPrefsProvider,
			a_2<UserDataProvider> userDataProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.userDataProvider = userDataProvider;
	}

	@Override
	public UserLoginHelper get() {
		// Both providers are queried on each call, preferences first. Nothing is cached, so every
		// get() runs provideUserLoginHelper again.
		return provideUserSession(module, sharedPrefsProvider.get(), userDataProvider.get());
	}

	public static UserSessionFactory create(AppModule module,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<UserDataProvider> userDataProvider) {
		return new UserSessionFactory(module, sharedPrefsProvider, userDataProvider);
	}

	public static UserLoginHelper provideUserSession(AppModule instance,
			AppPreferences sharedPrefs, UserDataProvider userDataProvider) {
		return Preconditions.checkNotNullFromProvides(instance.provideUserLoginHelper(sharedPrefs, userDataProvider));
	}
}

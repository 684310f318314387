/*
 * Supplies a SettingsManager built by AppModule.provideSettingsManager from AppPreferences, a
 * WebRequestClient and Gson. get() pulls the three inputs from providers and delegates to the
 * static provideWebClient, which can also be called directly with resolved values.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import app.tvapi.WebRequestClient;
import com.google.gson.Gson;
import dagger.internal.Preconditions;
import manager.SettingsManager;

public final class WebClientFactory implements Provider<SettingsManager> {
	private final AppModule module;

	private final Provider<AppPreferences> sharedPrefsProvider;

	private final Provider<WebRequestClient> webRequestProvider;

	/**
	 * Gson is only passed through to the module, and no serialization happens in this class.
	 */
	private final Provider<Gson> gsonProvider;

	public WebClientFactory(AppModule module, Provider<AppPreferences> sharedPrefsProvider,
			Provider<WebRequestClient> webRequestProvider, Provider<Gson> gsonProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.webRequestProvider = webRequestProvider;
		this.gsonProvider = gsonProvider;
	}

	@Override
	public SettingsManager get() {
		// Providers run in the order preferences, web client, then Gson, and a failure in one
		// skips the rest and the module.
		return provideWebClient(module, sharedPrefsProvider.get(), webRequestProvider.get(), gsonProvider.get());
	}

	public static WebClientFactory create(AppModule module,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<WebRequestClient> webRequestProvider, Provider<Gson> gsonProvider) {
		return new WebClientFactory(module, sharedPrefsProvider, webRequestProvider, gsonProvider);
	}

	public static SettingsManager provideWebClient(AppModule instance,
			AppPreferences sharedPrefs, WebRequestClient webRequestClient, Gson gson) {
		return Preconditions.checkNotNullFromProvides(instance.provideSettingsManager(sharedPrefs, webRequestClient, gson));
	}
}

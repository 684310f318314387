package app.di3;

import app.prefs.AppPreferences;
import app.tvapi.WebRequestClient;
import com.google.gson.Gson;
import dagger.internal.Preconditions;
import vd.a_2;
import manager.SettingsManager;

/**
 * Produces a SettingsManager, built by provideSettingsManager from preferences, the web request
 * client and Gson.
 */
public final class WebClientFactory implements a_2<SettingsManager> {
	private final AppModule module;

	private final a_2<AppPreferences> sharedPrefsProvider;

	private final a_2<WebRequestClient> webRequestProvider;

	private final a_2<Gson> gsonProvider;

	public WebClientFactory(AppModule module, a_2<AppPreferences> sharedPrefsProvider,
			a_2<WebRequestClient> webRequestProvider, a_2<Gson> gsonProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.webRequestProvider = webRequestProvider;
		this.gsonProvider = gsonProvider;
	}

	@Override
	public SettingsManager get() {
		// Each call fetches all three inputs anew, and this factory keeps no SettingsManager.
		return provideWebClient(module, sharedPrefsProvider.get(), webRequestProvider.get(), gsonProvider.get());
	}

	public static WebClientFactory create(AppModule module,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<WebRequestClient> webRequestProvider, a_2<Gson> gsonProvider) {
		return new WebClientFactory(module, sharedPrefsProvider, webRequestProvider, gsonProvider);
	}

	public static SettingsManager provideWebClient(AppModule instance,
			AppPreferences sharedPrefs, WebRequestClient webRequestClient, Gson gson) {
		return Preconditions.checkNotNullFromProvides(instance.provideSettingsManager(sharedPrefs, webRequestClient, gson));
	}
}

/*
 * Builds a Transaction by handing a WebRequestClient, AppPreferences and a Translator to
 * AppModule.provideDataRepository. get() pulls each input from its provider and forwards them to
 * the static provideComponent, which callers already holding the values can use directly. A null
 * module result raises NullPointerException.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import app.stopmarker.Transaction;
import app.tvapi.WebRequestClient;
import dagger.internal.Preconditions;

public final class ComponentFactory implements Provider<Transaction> {
	private final AppModule module;

	private final Provider<WebRequestClient> webRequestProvider;

	private final Provider<AppPreferences> sharedPrefsProvider;

	private final Provider<Translator> translatorProvider;

	public ComponentFactory(AppModule module, Provider<WebRequestClient> webRequestProvider,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<Translator> translatorProvider) {
		this.module = module;
		this.webRequestProvider = webRequestProvider;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.translatorProvider = translatorProvider;
	}

	@Override
	public Transaction get() {
		// Providers are called in argument order (web client, preferences, translator), so a
		// provider that throws stops the later ones from running.
		return provideComponent(module, webRequestProvider.get(), sharedPrefsProvider.get(), translatorProvider.get());
	}

	public static ComponentFactory create(AppModule module,
			Provider<WebRequestClient> webRequestProvider,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<Translator> translatorProvider) {
		return new ComponentFactory(module, webRequestProvider, sharedPrefsProvider, translatorProvider);
	}

	/**
	 * The three values reach the module unchanged and in this same order.
	 */
	public static Transaction provideComponent(AppModule instance,
			WebRequestClient webRequestClient, AppPreferences sharedPrefs, Translator translator) {
		return Preconditions.checkNotNullFromProvides(instance.provideDataRepository(webRequestClient, sharedPrefs, translator));
	}
}

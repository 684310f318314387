package app.di3;

import app.prefs.AppPreferences;
import app.stopmarker.Transaction;
import app.tvapi.WebRequestClient;
import dagger.internal.Preconditions;
import vd.a_2;

/**
 * Supplies a Transaction built by provideDataRepository from the web request client, preferences
 * and the Translator.
 */
public final class ComponentFactory implements a_2<Transaction> {
	private final AppModule module;

	private final a_2<WebRequestClient> webRequestProvider;

	private final a_2<AppPreferences> sharedPrefsProvider;

	private final a_2<Translator> translatorProvider;

	public ComponentFactory(AppModule module, a_2<WebRequestClient> webRequestProvider,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<Translator> translatorProvider) {
		this.module = module;
		this.webRequestProvider = webRequestProvider;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.translatorProvider = translatorProvider;
	}

	@Override
	public Transaction get() {
		return provideComponent(module, webRequestProvider.get(), sharedPrefsProvider.get(), translatorProvider.get());
	}

	public static ComponentFactory create(AppModule module,
			a_2<WebRequestClient> webRequestProvider,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<Translator> translatorProvider) {
		return new ComponentFactory(module, webRequestProvider, sharedPrefsProvider, translatorProvider);
	}

	/**
	 * Argument order matches provideDataRepository: client, then preferences, then translator. The
	 * types all differ, so reordering them fails to compile.
	 */
	public static Transaction provideComponent(AppModule instance,
			WebRequestClient webRequestClient, AppPreferences sharedPrefs, Translator translator) {
		return Preconditions.checkNotNullFromProvides(instance.provideDataRepository(webRequestClient, sharedPrefs, translator));
	}
}

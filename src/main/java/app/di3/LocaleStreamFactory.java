/*
 * Exposes the app locale as a StateFlow<Locale>, obtained by passing a MutableStateFlow<Locale> to
 * AppModule.provideAppLocale.
 */
package app.di3;

import javax.inject.Provider;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import java.util.Locale;
import dagger.internal.Preconditions;

public final class LocaleStreamFactory implements Provider<StateFlow<Locale>> {
	private final AppModule module;

	/**
	 * The module turns the mutable flow from this provider into the returned StateFlow, so whether
	 * every call sees the same flow instance depends on this provider.
	 */
	private final Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

	public LocaleStreamFactory(AppModule module,
			Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
		this.module = module;
		this.mutableAppLocaleProvider = mutableAppLocaleProvider;
	}

	@Override
	public StateFlow<Locale> get() {
		// No state is kept between calls.
		return provideLocaleStream(module, mutableAppLocaleProvider.get());
	}

	public static LocaleStreamFactory create(AppModule module,
			Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
		return new LocaleStreamFactory(module, mutableAppLocaleProvider);
	}

	/**
	 * Turns the MutableStateFlow<Locale> from mutableAppLocaleProvider into an StateFlow<Locale> via
	 * provideAppLocale. The input is fetched on each get().
	 */
	public static StateFlow<Locale> provideLocaleStream(AppModule instance,
			MutableStateFlow<Locale> mutableAppLocale) {
		return Preconditions.checkNotNullFromProvides(instance.provideAppLocale(mutableAppLocale));
	}
}

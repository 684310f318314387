package app.di3;

import he.m0_2;
import he.y_2;
import java.util.Locale;
import mc.e_2;
import vd.a_2;

public final class LocaleStreamFactory implements a_2<m0_2<Locale>> {
	private final AppModule module;

	private final a_2<y_2<Locale>> mutableAppLocaleProvider;

	public LocaleStreamFactory(AppModule module,
			a_2<y_2<Locale>> mutableAppLocaleProvider) {
		this.module = module;
		this.mutableAppLocaleProvider = mutableAppLocaleProvider;
	}

	@Override
	public m0_2<Locale> get() {
		return provideLocaleStream(module, mutableAppLocaleProvider.get());
	}

	public static LocaleStreamFactory create(AppModule module,
			a_2<y_2<Locale>> mutableAppLocaleProvider) {
		return new LocaleStreamFactory(module, mutableAppLocaleProvider);
	}

	/**
	 * Turns the y_2<Locale> from mutableAppLocaleProvider into an m0_2<Locale> via
	 * provideAppLocale. The input is fetched on each get().
	 */
	public static m0_2<Locale> provideLocaleStream(AppModule instance,
			y_2<Locale> mutableAppLocale) {
		return e_2.e(instance.provideAppLocale(mutableAppLocale));
	}
}

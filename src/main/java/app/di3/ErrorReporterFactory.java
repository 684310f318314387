/*
 * Supplies an ErrorLogDialog that AppModule.provideErrorResponseMapper builds from AppPreferences,
 * a Translator and an ErrorResponseLogger. get() fetches those three from providers, in that
 * order, then defers to the static provideErrorReporter, which also serves callers holding the
 * values directly.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import app.settings.ErrorLogDialog;
import app.errorlog.ErrorResponseLogger;
import dagger.internal.Preconditions;

public final class ErrorReporterFactory implements Provider<ErrorLogDialog> {
	private final AppModule module;

	private final Provider<AppPreferences> sharedPrefsProvider;

	private final Provider<Translator> translatorProvider;

	private final Provider<ErrorResponseLogger> errorResponseLoggerProvider;

	public ErrorReporterFactory(AppModule module, Provider<AppPreferences> sharedPrefsProvider,
			Provider<Translator> translatorProvider,
			Provider<ErrorResponseLogger> errorResponseLoggerProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.translatorProvider = translatorProvider;
		this.errorResponseLoggerProvider = errorResponseLoggerProvider;
	}

	@Override
	public ErrorLogDialog get() {
		// Nothing is memoized, so each call repeats all three provider lookups.
		return provideErrorReporter(module, sharedPrefsProvider.get(), translatorProvider.get(), errorResponseLoggerProvider.get());
	}

	public static ErrorReporterFactory create(AppModule module,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<Translator> translatorProvider,
			Provider<ErrorResponseLogger> errorResponseLoggerProvider) {
		return new ErrorReporterFactory(module, sharedPrefsProvider, translatorProvider, errorResponseLoggerProvider);
	}

	public static ErrorLogDialog provideErrorReporter(AppModule instance,
			AppPreferences sharedPrefs, Translator translator,
			ErrorResponseLogger errorResponseLogger) {
		// Preconditions.checkNotNullFromProvides checks the module result, so a null from
		// provideErrorResponseMapper surfaces as a NullPointerException at this point rather than
		// later in a caller.
		return Preconditions.checkNotNullFromProvides(instance.provideErrorResponseMapper(sharedPrefs, translator, errorResponseLogger));
	}
}

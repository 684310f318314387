/*
 * Supplies a MirrorHandler built by CastModule.provideSessionTracker. On each get it resolves the
 * Application, Translator and FlavorConstants in that order and passes them with the module to the
 * static helper. checkNotNullFromProvides turns a null handler into a NullPointerException, and no
 * handler is reused between calls unless the module returns the same one.
 */
package app.di.cast;

import android.app.Application;

import app.di3.Translator;

import app.flavor.FlavorConstants;

import mirror.MirrorHandler;

import dagger.internal.Preconditions;

public final class SessionTrackerFactory implements javax.inject.Provider<MirrorHandler> {
  private final CastModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  private final javax.inject.Provider<Translator> translatorProvider;

  /**
   * Passed on as the module's flavorConstantsKt argument; the field and parameter names differ but
   * carry the same FlavorConstants value.
   */
  private final javax.inject.Provider<FlavorConstants> flavorConstantsProvider;

  public SessionTrackerFactory(CastModule module,
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<Translator> translatorProvider,
      javax.inject.Provider<FlavorConstants> flavorConstantsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static SessionTrackerFactory create(CastModule module,
      javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<Translator> translatorProvider,
      javax.inject.Provider<FlavorConstants> flavorConstantsProvider) {
    return new SessionTrackerFactory(module, applicationProvider, translatorProvider, flavorConstantsProvider);
  }

  public static MirrorHandler provideSessionTracker(CastModule instance, Application application,
      Translator translator, FlavorConstants flavorConstantsKt) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionTracker(application, translator, flavorConstantsKt));
  }

  @Override
  public MirrorHandler get() {
    // Arguments are evaluated left to right, so if the translator provider throws, flavorConstants
    // is never resolved.
    return provideSessionTracker(module, applicationProvider.get(), translatorProvider.get(), flavorConstantsProvider.get());
  }
}

/*
 * Builds LandingViewModel instances from thirteen collaborators covering provisioning,
 * preferences, translation, log-in and authentication, settings, flavor constants, event sources,
 * a push helper and a message queue. The constructor and create() only keep the providers, so
 * building the factory resolves nothing. Each get() asks every provider once, in a fixed order,
 * and forwards the results to newInstance, which calls the view-model constructor. A new
 * LandingViewModel therefore comes back on every call, while whether its dependencies are shared
 * depends on how each provider is scoped.
 */
package di.login;

import app.di.tv.BackoffEvent;

import app.di3.Translator;

import app.zenvoto.PushZenvotoHelper;

import flavor.FlavorConstants;

import javax.inject.Provider;

import app.prefs.factory.AppSettings;

import messaging.MessageQueue;

import app.prefs.AppPreferences;

import app.factory.config.ProvisionRepository;

import app.factory.session.Authenticator;
import app.factory.session.LogInUseCase;
import app.factory.session.ProvisionClient;

import app.translations.NewTranslationsEvent;
import translations.TranslationsUseCase;

public final class AuthViewModelFactory implements Provider<LandingViewModel> {
  private final Provider<ProvisionRepository> provisionRepositoryProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<LogInUseCase> logInUseCaseProvider;

  private final Provider<Authenticator> authenticatorProvider;

  /**
   * Typed as Provider<AppSettings>; its value passes through as the sixth argument, which
   * newInstance calls langHelper.
   */
  private final Provider<AppSettings> langHelperProvider;

  private final Provider<TranslationsUseCase> translationsUseCaseProvider;

  /**
   * Holds a provider of ProvisionClient, whose value becomes the eighth constructor argument.
   */
  private final Provider<ProvisionClient> ziggoRedirectionUseCaseProvider;

  private final Provider<FlavorConstants> flavorConstantsKtProvider;

  private final Provider<NewTranslationsEvent> newTranslationsEventProvider;

  private final Provider<PushZenvotoHelper> zenvotoHelperProvider;

  /**
   * Provider of BackoffEvent, resolved afresh on each get() and passed as the twelfth argument.
   */
  private final Provider<BackoffEvent> backoffEventProvider;

  private final Provider<MessageQueue> messageQueueProvider;

  /**
   * Parameters arrive in the same order as the fields and the newInstance arguments. Every one has
   * a distinct type, so reordering them without updating create() fails to compile rather than
   * silently miswiring.
   */
  public AuthViewModelFactory(
      Provider<ProvisionRepository> provisionRepositoryProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<Translator> translatorProvider,
      Provider<LogInUseCase> logInUseCaseProvider,
      Provider<Authenticator> authenticatorProvider,
      Provider<AppSettings> langHelperProvider,
      Provider<TranslationsUseCase> translationsUseCaseProvider,
      Provider<ProvisionClient> ziggoRedirectionUseCaseProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<NewTranslationsEvent> newTranslationsEventProvider,
      Provider<PushZenvotoHelper> zenvotoHelperProvider,
      Provider<BackoffEvent> backoffEventProvider,
      Provider<MessageQueue> messageQueueProvider) {
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
    this.logInUseCaseProvider = logInUseCaseProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.langHelperProvider = langHelperProvider;
    this.translationsUseCaseProvider = translationsUseCaseProvider;
    this.ziggoRedirectionUseCaseProvider = ziggoRedirectionUseCaseProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    this.newTranslationsEventProvider = newTranslationsEventProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.backoffEventProvider = backoffEventProvider;
    this.messageQueueProvider = messageQueueProvider;
  }

  @Override
  public LandingViewModel get() {
    // Arguments are evaluated left to right, so if a provider throws, the exception leaves get()
    // before the constructor runs, after the earlier providers have already been resolved.
    return newInstance(
        provisionRepositoryProvider.get(),
        sharedPrefsProvider.get(),
        translatorProvider.get(),
        logInUseCaseProvider.get(),
        authenticatorProvider.get(),
        langHelperProvider.get(),
        translationsUseCaseProvider.get(),
        ziggoRedirectionUseCaseProvider.get(),
        flavorConstantsKtProvider.get(),
        newTranslationsEventProvider.get(),
        zenvotoHelperProvider.get(),
        backoffEventProvider.get(),
        messageQueueProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it returns a factory holding the same
   * thirteen providers without resolving any of them.
   */
  public static AuthViewModelFactory create(
      Provider<ProvisionRepository> provisionRepositoryProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<Translator> translatorProvider,
      Provider<LogInUseCase> logInUseCaseProvider,
      Provider<Authenticator> authenticatorProvider,
      Provider<AppSettings> langHelperProvider,
      Provider<TranslationsUseCase> translationsUseCaseProvider,
      Provider<ProvisionClient> ziggoRedirectionUseCaseProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<NewTranslationsEvent> newTranslationsEventProvider,
      Provider<PushZenvotoHelper> zenvotoHelperProvider,
      Provider<BackoffEvent> backoffEventProvider,
      Provider<MessageQueue> messageQueueProvider) {
    return new AuthViewModelFactory(
        provisionRepositoryProvider,
        sharedPrefsProvider,
        translatorProvider,
        logInUseCaseProvider,
        authenticatorProvider,
        langHelperProvider,
        translationsUseCaseProvider,
        ziggoRedirectionUseCaseProvider,
        flavorConstantsKtProvider,
        newTranslationsEventProvider,
        zenvotoHelperProvider,
        backoffEventProvider,
        messageQueueProvider);
  }

  /**
   * Lets code that already holds the thirteen dependencies construct the view model directly,
   * bypassing providers; the arguments go to the LandingViewModel constructor unchanged and in
   * order.
   */
  public static LandingViewModel newInstance(
      ProvisionRepository provisionRepository,
      AppPreferences sharedPrefs,
      Translator translator,
      LogInUseCase logInUseCase,
      Authenticator authenticator,
      AppSettings langHelper,
      TranslationsUseCase translationsUseCase,
      ProvisionClient ziggoRedirectionUseCase,
      FlavorConstants flavorConstantsKt,
      NewTranslationsEvent newTranslationsEvent,
      PushZenvotoHelper zenvotoHelper,
      BackoffEvent backoffEvent,
      MessageQueue messageQueue) {
    return new LandingViewModel(
        provisionRepository,
        sharedPrefs,
        translator,
        logInUseCase,
        authenticator,
        langHelper,
        translationsUseCase,
        ziggoRedirectionUseCase,
        flavorConstantsKt,
        newTranslationsEvent,
        zenvotoHelper,
        backoffEvent,
        messageQueue);
  }
}

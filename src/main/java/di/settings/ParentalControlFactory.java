/*
 * Supplies ParentalControlSettings from seven collaborators: StateFlags, AppPreferences, a
 * SettingsManager, ParentalControlDataAccess, a Translator, FlavorConstants and a MessageQueue.
 * The constructor and create() only store providers. get() resolves each one once per call, in
 * declaration order, and forwards the results through newInstance to the settings constructor, so
 * each call returns a new ParentalControlSettings.
 */
package di.settings;

import manager.SettingsManager;

import app.di3.ParentalControlDataAccess;
import app.di3.StateFlags;
import app.di3.Translator;

import flavor.FlavorConstants;

import javax.inject.Provider;

import messaging.MessageQueue;

import app.prefs.AppPreferences;

public final class ParentalControlFactory implements Provider<ParentalControlSettings> {
  /**
   * Holds a Provider<StateFlags>; create() receives the same provider under the parameter name
   * stateFlagsProvider, and newInstance calls its value stateFlags.
   */
  private final Provider<StateFlags> permissionManagerProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  /**
   * Supplies the ParentalControlDataAccess object passed as the fourth argument.
   */
  private final Provider<ParentalControlDataAccess> parentalControlDataAccessProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<FlavorConstants> flavorConstantsKtProvider;

  private final Provider<MessageQueue> messageQueueProvider;

  public ParentalControlFactory(
      Provider<StateFlags> permissionManagerProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ParentalControlDataAccess> parentalControlDataAccessProvider,
      Provider<Translator> translatorProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<MessageQueue> messageQueueProvider) {
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    this.messageQueueProvider = messageQueueProvider;
  }

  @Override
  public ParentalControlSettings get() {
    // Providers are asked left to right, so one that throws stops the call before later providers
    // are touched and before any settings object exists.
    return newInstance(
        permissionManagerProvider.get(),
        sharedPrefsProvider.get(),
        settingsManagerProvider.get(),
        parentalControlDataAccessProvider.get(),
        translatorProvider.get(),
        flavorConstantsKtProvider.get(),
        messageQueueProvider.get());
  }

  /**
   * Forwards the seven providers positionally to the constructor; the first parameter lands in the
   * field named permissionManagerProvider.
   */
  public static ParentalControlFactory create(
      Provider<StateFlags> stateFlagsProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ParentalControlDataAccess> parentalControlDataAccessProvider,
      Provider<Translator> translatorProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<MessageQueue> messageQueueProvider) {
    return new ParentalControlFactory(
        stateFlagsProvider,
        sharedPrefsProvider,
        settingsManagerProvider,
        parentalControlDataAccessProvider,
        translatorProvider,
        flavorConstantsKtProvider,
        messageQueueProvider);
  }

  /**
   * Builds the settings directly from resolved values with no provider involved; the argument
   * order matches the ParentalControlSettings constructor one for one.
   */
  public static ParentalControlSettings newInstance(
      StateFlags stateFlags,
      AppPreferences sharedPrefs,
      SettingsManager settingsManager,
      ParentalControlDataAccess parentalControlDataAccess,
      Translator translator,
      FlavorConstants flavorConstantsKt,
      MessageQueue messageQueue) {
    return new ParentalControlSettings(
        stateFlags,
        sharedPrefs,
        settingsManager,
        parentalControlDataAccess,
        translator,
        flavorConstantsKt,
        messageQueue);
  }
}

/*
 * Builds PurchaseViewModel objects from six providers: app preferences, asset labels, a payment
 * manager, a provisioning repository, a translator and a preferred-locale flow. The constructor
 * and the static create only keep the providers. Each get call reads all six at that moment and
 * passes them in order to newInstance, which calls the view model constructor. No instance is
 * cached, so each get returns a new view model.
 */
package app.di.payment;

import javax.inject.Provider;
import app.factory.config.ProvisionRepository;
import app.prefs.AppPreferences;
import app.presenter.factory.AssetLabels;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.di3.Translator;


import payment.PaymentManager;

public final class PaymentPresenterFactory implements Provider<PurchaseViewModel> {
  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<AssetLabels> assetLabelsProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ProvisionRepository> provisionRepositoryProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * Supplies the StateFlow itself rather than a Locale, so the view model receives a stream it can
   * read or collect later, not a snapshot taken when it was built.
   */
  private final Provider<StateFlow<Locale>> preferredLocaleProvider;

  public PaymentPresenterFactory(Provider<AppPreferences> sharedPrefsProvider,
      Provider<AssetLabels> assetLabelsProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ProvisionRepository> provisionRepositoryProvider,
      Provider<Translator> translatorProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.translatorProvider = translatorProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  @Override
  public PurchaseViewModel get() {
    return newInstance(sharedPrefsProvider.get(), assetLabelsProvider.get(), paymentManagerProvider.get(), provisionRepositoryProvider.get(), translatorProvider.get(), preferredLocaleProvider.get());
  }

  public static PaymentPresenterFactory create(Provider<AppPreferences> sharedPrefsProvider,
      Provider<AssetLabels> assetLabelsProvider,
      Provider<PaymentManager> paymentManagerProvider,
      Provider<ProvisionRepository> provisionRepositoryProvider,
      Provider<Translator> translatorProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    return new PaymentPresenterFactory(sharedPrefsProvider, assetLabelsProvider, paymentManagerProvider, provisionRepositoryProvider, translatorProvider, preferredLocaleProvider);
  }

  /**
   * Builds the view model directly from resolved values, with no provider involved; get is a thin
   * wrapper around this.
   */
  public static PurchaseViewModel newInstance(AppPreferences sharedPrefs, AssetLabels assetLabels,
      PaymentManager paymentManager, ProvisionRepository provisionRepository,
      Translator translator, StateFlow<Locale> preferredLocale) {
    return new PurchaseViewModel(sharedPrefs, assetLabels, paymentManager, provisionRepository, translator, preferredLocale);
  }
}

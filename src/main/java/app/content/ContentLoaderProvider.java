/*
 * Builds ContentLoader instances on demand from four javax.inject providers. The constructor and
 * the static create only store the providers. Each get() call asks every provider for a value and
 * passes the four results, in constructor order, to createContentLoader, which calls the
 * ContentLoader constructor. Nothing is cached here, so each get() returns a new loader.
 */
package app.content;

import javax.inject.Provider;
import app.factory.MsqBouquetController;
import app.factory.config.ProvisionRepository;
import app.prefs.SharedPrefs;
import payment.PaymentManager;

public final class ContentLoaderProvider implements Provider<ContentLoader> {
  private final Provider<MsqBouquetController> bouquetControllerProvider;

  private final Provider<SharedPrefs> sharedPrefsProvider;

  private final Provider<PaymentManager> paymentManagerProvider;

  private final Provider<ProvisionRepository> provisionRepositoryProvider;

  public ContentLoaderProvider(Provider<MsqBouquetController> bouquetControllerProvider,
      Provider<SharedPrefs> sharedPrefsProvider, Provider<PaymentManager> paymentManagerProvider,
      Provider<ProvisionRepository> provisionRepositoryProvider) {
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  public static ContentLoaderProvider create(
      Provider<MsqBouquetController> bouquetControllerProvider,
      Provider<SharedPrefs> sharedPrefsProvider, Provider<PaymentManager> paymentManagerProvider,
      Provider<ProvisionRepository> provisionRepositoryProvider) {
    return new ContentLoaderProvider(bouquetControllerProvider, sharedPrefsProvider, paymentManagerProvider, provisionRepositoryProvider);
  }

  public static ContentLoader createContentLoader(MsqBouquetController bouquetController, SharedPrefs sharedPrefs, PaymentManager paymentManager, ProvisionRepository provisionRepository) {
    return new ContentLoader(bouquetController, sharedPrefs, paymentManager, provisionRepository);
  }

  @Override
  public ContentLoader get() {
    // Java evaluates these arguments left to right, so the providers are asked in field order. If
    // one throws, the later ones are never asked and no loader is built. A null provider stored by
    // the constructor shows up here as a NullPointerException, not at construction.
    return createContentLoader(bouquetControllerProvider.get(), sharedPrefsProvider.get(), paymentManagerProvider.get(), provisionRepositoryProvider.get());
  }
}

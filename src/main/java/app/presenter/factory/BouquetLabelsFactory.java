/*
 * Builds a DataMapper from an MsqBouquetController, an AssetLabels and a TimeLabelProvider,
 * resolving all three providers on every get and calling the DataMapper constructor through
 * newInstance. The AssetLabels and TimeLabelProvider inputs match the types supplied by
 * EntitlementsPresenterFactory and LocaleTranslatorFactory, so those factories can feed this one.
 * Each get makes a new DataMapper.
 */
package app.presenter.factory;

import javax.inject.Provider;
import app.factory.MsqBouquetController;

public final class BouquetLabelsFactory implements Provider<DataMapper> {
  private final Provider<MsqBouquetController> msqBouquetControllerProvider;

  private final Provider<AssetLabels> assetLabelsProvider;

  /**
   * Named after the TimeLabelProvider type with no extra suffix, yet this is a Provider, whose get
   * is called in get.
   */
  private final Provider<TimeLabelProvider> timeLabelProvider;

  public BouquetLabelsFactory(Provider<MsqBouquetController> msqBouquetControllerProvider,
      Provider<AssetLabels> assetLabelsProvider,
      Provider<TimeLabelProvider> timeLabelProvider) {
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.timeLabelProvider = timeLabelProvider;
  }

  public static BouquetLabelsFactory create(
      Provider<MsqBouquetController> msqBouquetControllerProvider,
      Provider<AssetLabels> assetLabelsProvider,
      Provider<TimeLabelProvider> timeLabelProvider) {
    return new BouquetLabelsFactory(msqBouquetControllerProvider, assetLabelsProvider, timeLabelProvider);
  }

  public static DataMapper newInstance(MsqBouquetController msqBouquetController,
      AssetLabels assetLabels, TimeLabelProvider timeLabelProvider) {
    return new DataMapper(msqBouquetController, assetLabels, timeLabelProvider);
  }

  @Override
  public DataMapper get() {
    return newInstance(msqBouquetControllerProvider.get(), assetLabelsProvider.get(), timeLabelProvider.get());
  }
}

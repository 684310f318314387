/*
 * Supplies AssetTimeLabels by gathering four collaborators, a Transaction, AssetLabels, a
 * DataMapper and a TimeLabelProvider, from injected providers. create() and the constructor only
 * store the providers, and nothing is resolved until get(). Each get() asks every provider once
 * and passes the four values to newInstance, so every call yields a new AssetTimeLabels.
 */
package di.labels;

import javax.inject.Provider;

import app.presenter.factory.AssetLabels;
import app.presenter.factory.DataMapper;
import app.presenter.factory.TimeLabelProvider;

import app.stopmarker.Transaction;

public final class LabelsFactory implements Provider<AssetTimeLabels> {
  private final Provider<Transaction> transactionProvider;

  private final Provider<AssetLabels> assetLabelsProvider;

  private final Provider<DataMapper> dataMapperProvider;

  /**
   * Holds a Provider<TimeLabelProvider>; the value it yields is itself a TimeLabelProvider and is
   * passed as the fourth constructor argument.
   */
  private final Provider<TimeLabelProvider> timeLabelProvider;

  public LabelsFactory(
      Provider<Transaction> transactionProvider,
      Provider<AssetLabels> assetLabelsProvider,
      Provider<DataMapper> dataMapperProvider,
      Provider<TimeLabelProvider> timeLabelProvider) {
    this.transactionProvider = transactionProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.timeLabelProvider = timeLabelProvider;
  }

  @Override
  public AssetTimeLabels get() {
    return newInstance(
        transactionProvider.get(),
        assetLabelsProvider.get(),
        dataMapperProvider.get(),
        timeLabelProvider.get());
  }

  public static LabelsFactory create(
      Provider<Transaction> transactionProvider,
      Provider<AssetLabels> assetLabelsProvider,
      Provider<DataMapper> dataMapperProvider,
      Provider<TimeLabelProvider> timeLabelProvider) {
    return new LabelsFactory(
        transactionProvider, assetLabelsProvider, dataMapperProvider, timeLabelProvider);
  }

  /**
   * Static, so code that already holds the four instances can build AssetTimeLabels directly
   * without wrapping them in providers.
   */
  public static AssetTimeLabels newInstance(
      Transaction transaction,
      AssetLabels assetLabels,
      DataMapper dataMapper,
      TimeLabelProvider timeLabelProvider) {
    return new AssetTimeLabels(transaction, assetLabels, dataMapper, timeLabelProvider);
  }
}

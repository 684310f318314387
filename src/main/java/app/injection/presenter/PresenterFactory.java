/*
 * Builds a Presenter by calling its constructor directly with nine dependencies, each held as a
 * Provider, rather than going through a module method. get() resolves every provider in
 * constructor order and passes the values to the static providePresenter, which invokes new
 * Presenter with them unchanged. Nothing is cached, so each get() creates a new Presenter.
 */
package app.injection.presenter;

import javax.inject.Provider;

import app.prefs.SharedPrefs;

import app.di3.StateFlags;
import app.di3.Translator;

import app.stopmarker.Transaction;
import app.presenter.factory.DataMapper;
import app.usecase.RemovedMemberUseCase;
import subtitle.SeriesVodSubtitle;

public final class PresenterFactory implements Provider<Presenter> {
  private final Provider<RemovedMemberUseCase> removedMemberUseCaseProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * Carries StateFlags, which Presenter receives as its third constructor argument.
   */
  private final Provider<StateFlags> permissionManagerProvider;

  private final Provider<SharedPrefs> sharedPrefsProvider;

  /**
   * Bound as a bare String, so which String binding reaches this parameter is decided by the
   * component wiring, not by the type.
   */
  private final Provider<String> episodeCollectionProvider;

  private final Provider<DataMapper> dataMapperProvider;

  private final Provider<Transaction> tvApiTransactionProvider;

  private final Provider<SeriesVodSubtitle> seriesVodSubtitleProvider;

  /**
   * Boxed Integer provider. Its value is unboxed into the int parameter of providePresenter, so a
   * null from this provider throws NullPointerException in get().
   */
  private final Provider<Integer> featureLevelProvider;

  public PresenterFactory(Provider<RemovedMemberUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<StateFlags> permissionManagerProvider,
      Provider<SharedPrefs> sharedPrefsProvider,
      Provider<String> episodeCollectionProvider,
      Provider<DataMapper> dataMapperProvider,
      Provider<Transaction> tvApiTransactionProvider,
      Provider<SeriesVodSubtitle> seriesVodSubtitleProvider,
      Provider<Integer> featureLevelProvider) {
    this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
    this.translatorProvider = translatorProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.episodeCollectionProvider = episodeCollectionProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.tvApiTransactionProvider = tvApiTransactionProvider;
    this.seriesVodSubtitleProvider = seriesVodSubtitleProvider;
    this.featureLevelProvider = featureLevelProvider;
  }

  public static PresenterFactory create(
      Provider<RemovedMemberUseCase> removedMemberUseCaseProvider,
      Provider<Translator> translatorProvider,
      Provider<StateFlags> permissionManagerProvider,
      Provider<SharedPrefs> sharedPrefsProvider,
      Provider<String> episodeCollectionProvider,
      Provider<DataMapper> dataMapperProvider,
      Provider<Transaction> tvApiTransactionProvider,
      Provider<SeriesVodSubtitle> seriesVodSubtitleProvider,
      Provider<Integer> featureLevelProvider) {
    return new PresenterFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, episodeCollectionProvider, dataMapperProvider, tvApiTransactionProvider, seriesVodSubtitleProvider, featureLevelProvider);
  }

  /**
   * Parameter order mirrors the Presenter constructor. Every parameter has a distinct type, so a
   * swap fails to compile, and changing the constructor means editing the fields, constructor,
   * create, this method and get() together.
   */
  public static Presenter providePresenter(RemovedMemberUseCase removedMemberUseCase,
      Translator translator, StateFlags permissionManager, SharedPrefs sharedPrefs,
      String episodeCollection, DataMapper dataMapper, Transaction tvApiTransaction,
      SeriesVodSubtitle seriesVodSubtitle, int featureLevel) {
    return new Presenter(removedMemberUseCase, translator, permissionManager, sharedPrefs, episodeCollection, dataMapper, tvApiTransaction, seriesVodSubtitle, featureLevel);
  }

  @Override
  public Presenter get() {
    // Providers are called left to right in constructor order. Whether collaborators are shared
    // across presenters depends on each provider's scope.
    return providePresenter(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), episodeCollectionProvider.get(), dataMapperProvider.get(), tvApiTransactionProvider.get(), seriesVodSubtitleProvider.get(), featureLevelProvider.get());
  }
}

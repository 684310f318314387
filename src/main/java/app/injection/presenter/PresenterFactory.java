package app.injection.presenter;

import javax.inject.Provider;

import app.prefs.SharedPrefs;

import app.di3.StateFlags;
import app.di3.Translator;

import app.stopmarker.Transaction;
import app.presenter.factory.DataMapper;
import app.usecase.RemovedMemberUseCase;
import subtitle.SeriesVodSubtitle;

/**
 * Calls the Presenter constructor directly rather than a module method. Its parameter order must
 * therefore track that constructor exactly.
 */
public final class PresenterFactory implements vd.a_2<Presenter> {
  private final vd.a_2<RemovedMemberUseCase> removedMemberUseCaseProvider;

  private final vd.a_2<Translator> translatorProvider;

  private final vd.a_2<StateFlags> permissionManagerProvider;

  private final vd.a_2<SharedPrefs> sharedPrefsProvider;

  private final vd.a_2<String> episodeCollectionProvider;

  private final vd.a_2<DataMapper> dataMapperProvider;

  private final vd.a_2<Transaction> tvApiTransactionProvider;

  private final vd.a_2<SeriesVodSubtitle> seriesVodSubtitleProvider;

  private final vd.a_2<Integer> featureLevelProvider;

  public PresenterFactory(vd.a_2<RemovedMemberUseCase> removedMemberUseCaseProvider,
      vd.a_2<Translator> translatorProvider,
      vd.a_2<StateFlags> permissionManagerProvider,
      vd.a_2<SharedPrefs> sharedPrefsProvider,
      vd.a_2<String> episodeCollectionProvider,
      vd.a_2<DataMapper> dataMapperProvider,
      vd.a_2<Transaction> tvApiTransactionProvider,
      vd.a_2<SeriesVodSubtitle> seriesVodSubtitleProvider,
      vd.a_2<Integer> featureLevelProvider) {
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
      vd.a_2<RemovedMemberUseCase> removedMemberUseCaseProvider,
      vd.a_2<Translator> translatorProvider,
      vd.a_2<StateFlags> permissionManagerProvider,
      vd.a_2<SharedPrefs> sharedPrefsProvider,
      vd.a_2<String> episodeCollectionProvider,
      vd.a_2<DataMapper> dataMapperProvider,
      vd.a_2<Transaction> tvApiTransactionProvider,
      vd.a_2<SeriesVodSubtitle> seriesVodSubtitleProvider,
      vd.a_2<Integer> featureLevelProvider) {
    return new PresenterFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, episodeCollectionProvider, dataMapperProvider, tvApiTransactionProvider, seriesVodSubtitleProvider, featureLevelProvider);
  }

  /**
   * episodeCollection and featureLevel are bare String and int values. Their types do not show
   * which binding feeds them, so the matching provider must sit in exactly this slot.
   */
  public static Presenter providePresenter(RemovedMemberUseCase removedMemberUseCase,
      Translator translator, StateFlags permissionManager, SharedPrefs sharedPrefs,
      String episodeCollection, DataMapper dataMapper, Transaction tvApiTransaction,
      SeriesVodSubtitle seriesVodSubtitle, int featureLevel) {
    return new Presenter(removedMemberUseCase, translator, permissionManager, sharedPrefs, episodeCollection, dataMapper, tvApiTransaction, seriesVodSubtitle, featureLevel);
  }

  @Override
  public Presenter get() {
    // Providers are resolved in argument order. featureLevelProvider returns an Integer that is
    // unboxed to int here, so a null from it throws NullPointerException before any Presenter is
    // built.
    return providePresenter(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), episodeCollectionProvider.get(), dataMapperProvider.get(), tvApiTransactionProvider.get(), seriesVodSubtitleProvider.get(), featureLevelProvider.get());
  }
}

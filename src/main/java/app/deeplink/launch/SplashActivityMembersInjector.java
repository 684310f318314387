package app.deeplink.launch;

import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

import app.di3.AppDependencies;

public final class SplashActivityMembersInjector {
  private vd.Provider<app.prefs.AppPreferences> sharedPrefsProvider;

  private vd.Provider<app.di3.Translator> translatorProvider;

  private vd.Provider<app.playback.CanPlayAsset> canPlayAssetProvider;

  private vd.Provider<app.zenvoto.PushZenvotoHelper> zenvotoHelperProvider;

  private vd.Provider<app.cache.CacheCleaner> cacheCleanerProvider;

  private vd.Provider<he.y_2<Consumable<app.zenvoto.events.ZenvotoEvent>>> zenvotoEventFlowProvider;

  private vd.Provider<app.di.tv.LogOutEvent> logOutEventProvider;

  private vd.Provider<app.deeplink.DeepLinkManager> deepLinkManagerProvider;

  private vd.Provider<app.di3.AppDependencies> dpProvider;

  private vd.Provider<app.factory.config.ProvisionRepository> provisionRepositoryProvider;

  /**
   * This writes straight into SplashActivity.dataProvider. SplashActivity is in another package,
   * so that field has to stay public for this to compile. A null argument is stored as it is.
   */
  public static void injectDataProvider(SplashActivity instance, AppDependencies dataProvider) {
    instance.dataProvider = dataProvider;
  }
}

/*
 * Sets ten dependency fields on a SplashActivity. The injector holds ten providers; injectMembers
 * pulls one value from each and writes it straight into the matching field, routing the
 * AppDependencies value through the static injectDataProvider helper. It has to run before the
 * activity reads any of these fields, since until then they keep whatever value they had.
 */
package app.deeplink.launch;

import javax.inject.Provider;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

import app.di3.AppDependencies;

public final class SplashActivityMembersInjector {
  /**
   * These fields are not final, unlike those of the other factories here, but nothing in this
   * class reassigns them after the constructor.
   */
  private Provider<app.prefs.AppPreferences> sharedPrefsProvider;

  private Provider<app.di3.Translator> translatorProvider;

  private Provider<app.playback.CanPlayAsset> canPlayAssetProvider;

  private Provider<app.zenvoto.PushZenvotoHelper> zenvotoHelperProvider;

  private Provider<app.cache.CacheCleaner> cacheCleanerProvider;

  private Provider<kotlinx.coroutines.flow.MutableStateFlow<Consumable<app.events.ZenvotoEvent>>> zenvotoEventFlowProvider;

  private Provider<app.di.tv.LogOutEvent> logOutEventProvider;

  private Provider<app.deeplink.DeepLinkManager> deepLinkManagerProvider;

  private Provider<app.di3.AppDependencies> dpProvider;

  private Provider<app.factory.config.ProvisionRepository> provisionRepositoryProvider;

  public SplashActivityMembersInjector(Provider<app.prefs.AppPreferences> sharedPrefsProvider,
      Provider<app.di3.Translator> translatorProvider,
      Provider<app.playback.CanPlayAsset> canPlayAssetProvider,
      Provider<app.zenvoto.PushZenvotoHelper> zenvotoHelperProvider,
      Provider<app.cache.CacheCleaner> cacheCleanerProvider,
      Provider<kotlinx.coroutines.flow.MutableStateFlow<Consumable<app.events.ZenvotoEvent>>> zenvotoEventFlowProvider,
      Provider<app.di.tv.LogOutEvent> logOutEventProvider,
      Provider<app.deeplink.DeepLinkManager> deepLinkManagerProvider,
      Provider<app.di3.AppDependencies> dpProvider,
      Provider<app.factory.config.ProvisionRepository> provisionRepositoryProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
    this.canPlayAssetProvider = canPlayAssetProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.zenvotoEventFlowProvider = zenvotoEventFlowProvider;
    this.logOutEventProvider = logOutEventProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.dpProvider = dpProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
  }

  /** Fills every injected field of the activity from its provider. */
  public void injectMembers(SplashActivity instance) {
    instance.sharedPrefs = sharedPrefsProvider.get();
    instance.translator = translatorProvider.get();
    instance.canPlayAsset = canPlayAssetProvider.get();
    instance.zenvotoHelper = zenvotoHelperProvider.get();
    instance.cacheCleaner = cacheCleanerProvider.get();
    instance.zenvotoEventFlow = zenvotoEventFlowProvider.get();
    instance.logOutEvent = logOutEventProvider.get();
    instance.deepLinkManager = deepLinkManagerProvider.get();
    injectDataProvider(instance, dpProvider.get());
    instance.provisionRepository = provisionRepositoryProvider.get();
  }

  /**
   * Static, so a caller can set only dataProvider, for example to swap in a different
   * AppDependencies, without touching the other nine fields.
   */
  public static void injectDataProvider(SplashActivity instance, AppDependencies dataProvider) {
    instance.dataProvider = dataProvider;
  }
}

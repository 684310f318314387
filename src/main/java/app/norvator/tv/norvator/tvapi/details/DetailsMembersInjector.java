/*
 * Writes dependencies straight into fields of an existing DetailsPage, one static method per
 * field: asset data collector, flavor constants, permission manager, preferred-locale flow, series
 * VOD subtitle, preferences and translator. The methods touch no other state and can be called in
 * any order. Each one overwrites its field, so calling one twice keeps the last value.
 */
package app.norvator.tv.norvator.tvapi.details;

import app.prefs.AppPreferences;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import collector.AssetDataCollector;

import flavor.FlavorConstants;

import subtitle.SeriesVodSubtitle;

import app.di3.StateFlags;
import app.di3.Translator;

import javax.inject.Provider;

public final class DetailsMembersInjector {
  private Provider<AssetDataCollector> assetDataCollectorProvider;

  private Provider<FlavorConstants> flavorConstantsProvider;

  private Provider<StateFlags> permissionManagerProvider;

  private Provider<StateFlow<Locale>> preferredLocaleProvider;

  private Provider<SeriesVodSubtitle> seriesVodSubtitleProvider;

  private Provider<AppPreferences> sharedPrefsProvider;

  private Provider<Translator> translatorProvider;

  public static void injectAssetDataCollector(DetailsPage instance,
      AssetDataCollector assetDataCollector) {
    instance.assetDataCollector = assetDataCollector;
  }

  public static void injectFlavorConstants(DetailsPage instance,
      FlavorConstants flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }

  /**
   * The permissionManager field takes a StateFlags value; the method name follows the field, not
   * the type.
   */
  public static void injectPermissionManager(DetailsPage instance, StateFlags permissionManager) {
    instance.permissionManager = permissionManager;
  }

  public static void injectPreferredLocale(DetailsPage instance,
      StateFlow<Locale> preferredLocale) {
    // The page keeps the StateFlow itself, not its current Locale.
    instance.preferredLocale = preferredLocale;
  }

  public static void injectSeriesVodSubtitle(DetailsPage instance,
      SeriesVodSubtitle seriesVodSubtitle) {
    instance.seriesVodSubtitle = seriesVodSubtitle;
  }

  public static void injectSharedPrefs(DetailsPage instance, AppPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectTranslator(DetailsPage instance, Translator translator) {
    instance.translator = translator;
  }
}

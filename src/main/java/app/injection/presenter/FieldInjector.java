/*
 * Assigns dependencies directly into the fields of an AssetViewHolder, with one static method per
 * field: assetDataCollector, markersController, scope and translator. Each method writes only its
 * own field, and nothing here orders or checks those calls.
 */
package app.injection.presenter;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import collector.AssetDataCollector;
import app.factory.MarkersController;

import app.di3.Translator;

public final class FieldInjector {
  private Provider<AssetDataCollector> assetDataCollectorProvider;

  private Provider<MarkersController> markersControllerProvider;

  private Provider<CoroutineScope> scopeProvider;

  private Provider<Translator> translatorProvider;

  /**
   * Relies on the holder's fields being visible from this package, since each assignment is a
   * plain field write.
   */
  public static void injectAssetDataCollector(AssetViewHolder instance,
      AssetDataCollector assetDataCollector) {
    instance.assetDataCollector = assetDataCollector;
  }

  public static void injectMarkersController(AssetViewHolder instance,
      MarkersController markersController) {
    instance.markersController = markersController;
  }

  public static void injectScope(AssetViewHolder instance, CoroutineScope scope) {
    instance.scope = scope;
  }

  public static void injectTranslator(AssetViewHolder instance, Translator translator) {
    instance.translator = translator;
  }
}

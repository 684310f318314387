/*
 * Assigns the assetDataCollector and translator fields of an ObmeVexView, one static method per
 * field; values are stored unchecked, including null, and the two methods are independent of each
 * other.
 */
package app.obmevex;

import javax.inject.Provider;
import app.norvator.tv.norvator.player.binge_watching.ObmeVexView;

import collector.AssetDataCollector;

import app.di3.Translator;


public final class ObmeVexInjector {
    private Provider<AssetDataCollector> assetDataCollectorProvider;
    private Provider<Translator> translatorProvider;

    public static void injectAssetDataCollector(ObmeVexView obmeVexView, AssetDataCollector assetDataCollector) {
        obmeVexView.assetDataCollector = assetDataCollector;
    }

    public static void injectTranslator(ObmeVexView obmeVexView, Translator translator) {
        obmeVexView.translator = translator;
    }
}

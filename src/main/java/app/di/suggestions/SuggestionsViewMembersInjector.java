/*
 * Sets three fields of a SuggestionsView: its translator, its asset data collector and its
 * preferred-locale flow. Each is set through a separate static method that writes one field and
 * keeps no state.
 */
package app.di.suggestions;

import javax.inject.Provider;
import app.norvator.tv.norvator.player.suggestions.SuggestionsView;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import collector.AssetDataCollector;

import app.di3.Translator;


public final class SuggestionsViewMembersInjector {
  private Provider<AssetDataCollector> assetDataCollectorProvider;

  private Provider<StateFlow<Locale>> preferredLocaleProvider;

  private Provider<Translator> translatorProvider;

  public static void injectTranslator(SuggestionsView suggestionsView, Translator translator) {
    suggestionsView.translator = translator;
  }

  public static void injectAssetDataCollector(SuggestionsView suggestionsView,
      AssetDataCollector assetDataCollector) {
    suggestionsView.assetDataCollector = assetDataCollector;
  }

  /**
   * Stores the flow object, not its current value, so the view sees later locale changes when it
   * reads or collects it.
   */
  public static void injectPreferredLocale(SuggestionsView suggestionsView,
      StateFlow<Locale> preferredLocale) {
    suggestionsView.preferredLocale = preferredLocale;
  }
}

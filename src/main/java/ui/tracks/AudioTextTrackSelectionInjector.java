/*
 * Sets a Translator on an AudioTextTrackSelectionView by writing directly to the view's translator
 * field.
 */
package ui.tracks;

import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView;

import app.di3.Translator;

import javax.inject.Provider;

public final class AudioTextTrackSelectionInjector {

  private Provider<Translator> translatorProvider;

  public static void injectTranslator(AudioTextTrackSelectionView audioTextTrackSelectionView, Translator translator) {
    // A null view makes this throw NullPointerException; any translator already set is replaced.
    audioTextTrackSelectionView.translator = translator;
  }
}

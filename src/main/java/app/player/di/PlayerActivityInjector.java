/*
 * Static setters write dependencies straight into a PlayerActivity's fields, with one method per
 * field. Each method only assigns its argument to the matching field on the given instance. It
 * never reads the provider fields declared here and never checks for null, so any value passed,
 * null included, overwrites what the field held. The setters are independent and can run in any
 * order. The activity sees a dependency only after its setter has run, so activity code that uses
 * these fields relies on the setters being called first.
 */
package app.player.di;

import javax.inject.Provider;
import android.media.AudioManager;

import app.di.downloads.ChangeEpgForChannelWatcher;
import app.di.downloads.ChangeEpgForRestartWatcher;
import app.di.tv.LogOutEvent;
import app.di3.Translator;
import app.player.MirrorPlayerProvider;
import app.player.PlayerController;
import app.prefs.SharedPrefs;
import app.norvator.tv.norvator.player.ui.PlayerActivity;

import mirror.MirrorHandler;

import cast.CastDialog;

import debug.DebugViewAdapter;

import player.blackout.BlackoutManager;

public final class PlayerActivityInjector {
  private Provider<AudioManager> audioManagerProvider;

  private Provider<BlackoutManager> blackoutsManagerProvider;

  private Provider<CastDialog> castDialogProvider;

  private Provider<ChangeEpgForChannelWatcher> changeEpgForChannelWatcherProvider;

  private Provider<DebugViewAdapter> debugAdapterProvider;

  private Provider<LogOutEvent> logOutEventProvider;

  private Provider<MirrorHandler> mirrorHandlerProvider;

  private Provider<MirrorPlayerProvider> mirrorPlayerProvider;

  private Provider<PlayerController> playerControllerProvider;

  private Provider<OnlinePlayerViewModel> playerViewModelProvider;

  private Provider<ChangeEpgForRestartWatcher> restartEpgUpdaterProvider;

  private Provider<SharedPrefs> sharedPrefsProvider;

  private Provider<Translator> translatorProvider;

  /**
   * PlayerActivity is in another package, so each field these setters write must be public for the
   * assignments to compile. Renaming a field or narrowing its access breaks the matching setter.
   */
  public static void injectAudioManager(PlayerActivity instance, AudioManager audioManager) {
    instance.audioManager = audioManager;
  }

  public static void injectBlackoutsManager(PlayerActivity instance,
      BlackoutManager blackoutsManager) {
    instance.blackoutsManager = blackoutsManager;
  }

  public static void injectCastDialog(PlayerActivity instance, CastDialog castDialog) {
    instance.castDialog = castDialog;
  }

  public static void injectChangeEpgForChannelWatcher(PlayerActivity instance,
      ChangeEpgForChannelWatcher changeEpgForChannelWatcher) {
    instance.changeEpgForChannelWatcher = changeEpgForChannelWatcher;
  }

  public static void injectDebugAdapter(PlayerActivity instance, DebugViewAdapter debugAdapter) {
    instance.debugAdapter = debugAdapter;
  }

  public static void injectLogOutEvent(PlayerActivity instance, LogOutEvent logOutEvent) {
    instance.logOutEvent = logOutEvent;
  }

  public static void injectMirrorHandler(PlayerActivity instance, MirrorHandler mirrorHandler) {
    instance.mirrorHandler = mirrorHandler;
  }

  public static void injectMirrorPlayer(PlayerActivity instance, MirrorPlayerProvider mirrorPlayer) {
    instance.mirrorPlayer = mirrorPlayer;
  }

  public static void injectPlayerController(PlayerActivity instance,
      PlayerController playerController) {
    instance.playerController = playerController;
  }

  /**
   * Stores the reference exactly as given. A second call replaces the earlier view model on that
   * activity rather than adding to it.
   */
  public static void injectPlayerViewModel(PlayerActivity instance,
      OnlinePlayerViewModel playerViewModel) {
    instance.playerViewModel = playerViewModel;
  }

  public static void injectRestartEpgUpdater(PlayerActivity instance,
      ChangeEpgForRestartWatcher restartEpgUpdater) {
    instance.restartEpgUpdater = restartEpgUpdater;
  }

  public static void injectSharedPrefs(PlayerActivity instance, SharedPrefs sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectTranslator(PlayerActivity instance, Translator translator) {
    instance.translator = translator;
  }
}

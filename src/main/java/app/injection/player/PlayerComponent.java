package app.injection.player;

import app.norvator.tv.norvator.player.ui.PlayerActivity;

/**
 * Per-screen component of the player: fills the injectable fields of a PlayerActivity.
 */
public interface PlayerComponent {
  void inject(PlayerActivity playerActivity);
}

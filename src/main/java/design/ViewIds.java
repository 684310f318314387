package design;

import app.norvator.tv.norvator.R;

/** Ids of the player toolbar's menu items (menu/player_toolbar.xml). */
public final class ViewIds {
    public static final int menuCast = R.id.g5_menu_cast;
    public static final int menuExpertMode = R.id.g5_menu_expert_mode;
    public static final int menuBookmark = R.id.g5_menu_bookmark;
    public static final int menuFav = R.id.g5_menu_fav;
    public static final int menuQuality = R.id.g5_menu_quality;

    private ViewIds() {
    }
}

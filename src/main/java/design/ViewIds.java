/*
 * Holds the resource ids of the player toolbar's menu items as constants, so a selected item can
 * be matched against them.
 */
package design;

import app.norvator.tv.norvator.R;

/** Ids of the player toolbar's menu items (menu/player_toolbar.xml). */
public final class ViewIds {
    public static final int menuCast = R.id.menu_cast;
    public static final int menuExpertMode = R.id.menu_expert_mode;
    public static final int menuBookmark = R.id.menu_bookmark;
    public static final int menuFav = R.id.menu_fav;
    public static final int menuQuality = R.id.menu_quality;

    /**
     * Never instantiated; the class only carries ids.
     */
    private ViewIds() {
    }
}

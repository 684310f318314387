/*
 * Holds 53 layout resource ids as public static int fields, copied from R.layout when the class is
 * initialized; none is final, so any code can read or overwrite one. Most field names follow their
 * layout's name in camel case, but several do not, so a lookup must use the field name. For
 * example, contentLayout holds parental_guidance_content, seasonsLayout holds details_seasons and
 * progressLayout holds details_download_progress.
 */
package app.di2;

/**
 * Layout ids read by name; each field points at the generated R of this package, so the values
 * follow the resource table.
 */
public final class LayoutIds {
    public static int packageSelection = R.layout.package_selection;
    public static int contentLayout = R.layout.parental_guidance_content;
    public static int spinnerItem = R.layout.spinner_item;
    public static int packageItem = R.layout.package_item;
    public static int purchaseItem = R.layout.purchase_item;
    public static int servicePlanItem = R.layout.service_plan_item;
    public static int suggestionItem = R.layout.suggestion_item;
    public static int viewTvApiFilter = R.layout.view_tv_api_filter;
    public static int itemLanguage = R.layout.item_language;
    public static int dialogLanguagePicker = R.layout.dialog_language_picker;
    public static int ownerItem = R.layout.owner_item;
    public static int downloadSettingsFragment = R.layout.download_settings_fragment;
    public static int layoutCaptionInfo = R.layout.layout_caption_info;
    public static int dealItem = R.layout.deal_item;
    public static int rentDialog = R.layout.rent_dialog;
    /**
     * The field name keeps the resource's spelling exactly, so code that reads it by name must use
     * debug_standaradview_variant_dialog as written.
     */
    public static int debug_standaradview_variant_dialog = R.layout.debug_standaradview_variant_dialog;
    public static int flowItemList = R.layout.flow_item_list;
    public static int layoutActionItem = R.layout.layout_action_item;
    public static int layoutActionsSheet = R.layout.layout_actions_sheet;
    public static int modalCastSheet = R.layout.modal_cast_sheet;
    public static int seriesSection = R.layout.series_section;
    public static int activityDigitLogin = R.layout.activity_digit_login;
    public static int activityPassLogin = R.layout.activity_pass_login;
    public static int activitySmsLogin = R.layout.activity_sms_login;
    public static int settingsItem = R.layout.settings_item;
    public static int itemMember = R.layout.item_member;
    public static int fragmentMemberAvatars = R.layout.fragment_member_avatars;
    public static int seasonsLayout = R.layout.details_seasons;
    public static int controlsCollection = R.layout.controls_collection;
    public static int view_environment_overlay = R.layout.view_environment_overlay;
    public static int debugMenu = R.layout.debug_menu;
    public static int scrollFixedRow = R.layout.scroll_fixed_row;
    public static int scrollProgressRow = R.layout.scroll_progress_row;
    public static int orSeparator = R.layout.or_separator;
    public static int progressLayout = R.layout.details_download_progress;
    public static int layoutPlayerToolbar = R.layout.layout_player_toolbar;
    public static int layoutContainer = R.layout.layout_container;
    public static int webPageActivity = R.layout.web_page_activity;
    /**
     * This field and imageAssetLayout2 both hold image_asset_layout2, so the two names give the
     * same id; changing one field at run time leaves the other unchanged.
     */
    public static int imageAssetLayout = R.layout.image_asset_layout2;
    public static int landscapeAssetLayout = R.layout.landscape_asset_layout;
    public static int titleAssetLayout = R.layout.title_asset_layout;
    /**
     * ownerHeaderLayout holds owner_header, another field whose name does not match its layout.
     */
    public static int ownerHeaderLayout = R.layout.owner_header;
    public static int collectionRowBase = R.layout.collection_row_base;
    public static int imageAssetLayout2 = R.layout.image_asset_layout2;
    public static int discoveryRowLayout = R.layout.discovery_row_layout;
    /**
     * The three placeholder layouts and the three asset layouts below pair up by shape name: tile,
     * landscape and portrait.
     */
    public static int placeholderTile = R.layout.placeholder_tile;
    public static int placeholderLandscape = R.layout.placeholder_landscape;
    public static int placeholderPortrait = R.layout.placeholder_portrait;
    public static int assetTile = R.layout.asset_tile;
    public static int assetPortrait = R.layout.asset_portrait;
    public static int assetLandscape = R.layout.asset_landscape;
    public static int collectionRow = R.layout.collection_row;
    public static int discoveryTitleView = R.layout.discovery_title_view;
}

/*
 * Layout resource IDs for activities, fragments, list items, dialogs and player screens. Code
 * passes an ID to setContentView, to a Fragment constructor or to LayoutInflater.inflate, which
 * builds the view tree from the variant chosen for the active configuration, such as a landscape
 * or large-screen version.
 */
package com.talnemex.smartphone;

/**
 * Each value is a distinct int, so an adapter can return a layout ID from getItemViewType and
 * inflate it directly in onCreateViewHolder, which keeps view types and layouts in one place.
 */
public final class R$layout {
    /**
     * An activity layout is set with setContentView, which inflates it and attaches it to the
     * window's content frame.
     */
    public static final int activity_main = 2131558429;
    public static final int compose_view = 2131558450;
    public static final int compose_view_wrap_content = 2131558451;
    /**
     * When a dialog layout is inflated with a null parent, the root's layout_width and
     * layout_height are dropped, since there is no parent to build layout params from.
     */
    public static final int dialog_eula_acceptance = 2131558474;
    /**
     * When a fragment inflates one of these in onCreateView, it must pass the container as parent
     * with attachToRoot false, because the FragmentManager attaches the returned view itself;
     * passing true would try to add it a second time.
     */
    public static final int fragment_account = 2131558488;
    public static final int fragment_account_help = 2131558489;
    public static final int fragment_account_options = 2131558490;
    public static final int fragment_account_profiles = 2131558491;
    public static final int fragment_blocks = 2131558492;
    public static final int fragment_cards = 2131558493;
    public static final int fragment_cash_payment = 2131558494;
    public static final int fragment_change_password = 2131558495;
    public static final int fragment_collection = 2131558496;
    public static final int fragment_completed_series_downloads = 2131558497;
    public static final int fragment_content_payment_options = 2131558498;
    public static final int fragment_create_profile = 2131558499;
    public static final int fragment_download_settings = 2131558501;
    public static final int fragment_downloads = 2131558502;
    public static final int fragment_edit_account = 2131558503;
    public static final int fragment_edit_profile = 2131558504;
    public static final int fragment_external_payment = 2131558505;
    public static final int fragment_login_check = 2131558506;
    public static final int fragment_login_confirm = 2131558507;
    /**
     * Inflation throws an InflateException when a layout names a view class that cannot be loaded,
     * and the error appears only when that layout is first inflated.
     */
    public static final int fragment_navigation = 2131558508;
    public static final int fragment_new_card = 2131558509;
    public static final int fragment_page_loader = 2131558510;
    public static final int fragment_payment_loader = 2131558511;
    public static final int fragment_payment_methods = 2131558512;
    public static final int fragment_person = 2131558513;
    public static final int fragment_pin = 2131558514;
    public static final int fragment_product_details = 2131558516;
    public static final int fragment_product_plans = 2131558517;
    public static final int fragment_products = 2131558518;
    public static final int fragment_promo_code = 2131558519;
    public static final int fragment_purchases = 2131558520;
    public static final int fragment_reset_password = 2131558521;
    public static final int fragment_search = 2131558522;
    public static final int fragment_security = 2131558523;
    public static final int fragment_sign_in = 2131558524;
    public static final int fragment_sign_up = 2131558525;
    public static final int fragment_single_collection = 2131558526;
    public static final int fragment_subscriptions_and_payments = 2131558527;
    public static final int fragment_tv_guide_page = 2131558528;
    public static final int fragment_vod_content_details = 2131558529;
    public static final int fragment_web = 2131558530;
    /**
     * List item layouts are inflated per view holder in onCreateViewHolder with the RecyclerView
     * as parent and attachToRoot false, so the root keeps its layout params, such as a
     * match_parent width, instead of falling back to defaults.
     */
    public static final int item_actor = 2131558534;
    public static final int item_avatar = 2131558535;
    public static final int item_banner = 2131558536;
    public static final int item_banner_big = 2131558537;
    public static final int item_banner_middle = 2131558540;
    public static final int item_banners_block = 2131558543;
    public static final int item_banners_list = 2131558544;
    public static final int item_block = 2131558545;
    public static final int item_block_title = 2131558546;
    public static final int item_bottom_bar_actions = 2131558548;
    public static final int item_cards_block = 2131558549;
    public static final int item_competition_event_in_calendar_horizontal = 2131558551;
    public static final int item_current_program_line = 2131558556;
    public static final int item_download_item = 2131558557;
    public static final int item_downloaded_series = 2131558558;
    public static final int item_downloads_header = 2131558559;
    public static final int item_downloads_settings_footer = 2131558560;
    public static final int item_downloads_settings_storage_info = 2131558561;
    /**
     * RecyclerView reuses inflated items, so an item layout is bound many times with different
     * data, and binding must reset every field it sets, or values from a previous item remain
     * visible.
     */
    public static final int item_empty = 2131558562;
    public static final int item_empty_search_result = 2131558563;
    public static final int item_featured_product = 2131558564;
    public static final int item_featured_product_details_desc = 2131558565;
    public static final int item_featured_product_details_footer = 2131558567;
    public static final int item_featured_product_details_header = 2131558568;
    public static final int item_grid_bottom_option = 2131558572;
    public static final int item_header_title_with_desc = 2131558573;
    public static final int item_horizontal_card = 2131558574;
    public static final int item_horizontal_news_card = 2131558576;
    public static final int item_horizontal_playable_card = 2131558577;
    public static final int item_horizontal_trailer_card = 2131558578;
    public static final int item_loading = 2131558579;
    public static final int item_matches_calendar = 2131558580;
    public static final int item_matches_calendar_day = 2131558581;
    public static final int item_navigation_block = 2131558583;
    public static final int item_navigation_card = 2131558584;
    public static final int item_news_card = 2131558585;
    public static final int item_option_checked_button = 2131558586;
    public static final int item_payment_method = 2131558587;
    public static final int item_payment_methods_header = 2131558588;
    public static final int item_person_card = 2131558589;
    public static final int item_product_details_subscription = 2131558591;
    public static final int item_product_payment_button = 2131558592;
    public static final int item_product_plan = 2131558593;
    public static final int item_product_plans_header = 2131558594;
    public static final int item_product_with_desc = 2131558595;
    public static final int item_profile = 2131558596;
    public static final int item_purchase = 2131558598;
    public static final int item_rent_plan = 2131558601;
    public static final int item_retention_popup = 2131558602;
    public static final int item_season_block = 2131558603;
    public static final int item_selectable = 2131558605;
    public static final int item_square_card = 2131558609;
    public static final int item_stub = 2131558610;
    public static final int item_suggestion = 2131558611;
    public static final int item_top_match = 2131558612;
    public static final int item_tournament_block_table_header = 2131558613;
    public static final int item_tournament_group_table = 2131558614;
    public static final int item_tournament_group_table_row = 2131558616;
    public static final int item_tournament_table_header = 2131558619;
    public static final int item_tournament_table_row = 2131558620;
    public static final int item_tv_guide_channel = 2131558621;
    public static final int item_tv_guide_event = 2131558622;
    public static final int item_tv_guide_timeline_day = 2131558623;
    public static final int item_vertical_card = 2131558624;
    public static final int item_vod_detail = 2131558627;
    /**
     * A layout rooted in a merge tag can only be inflated with a non-null parent and attachToRoot
     * true; otherwise inflate throws an InflateException.
     */
    public static final int player_advertisement = 2131558716;
    public static final int quality_bottom_bar = 2131558724;
    public static final int screen_player = 2131558725;
    public static final int screen_player_audio = 2131558726;
    /**
     * Each inflate call creates a fresh, independent view tree, so state held in one inflated
     * instance is not shared with another made from the same ID.
     */
    public static final int selectable_bottom_bar = 2131558730;
    public static final int view_pin = 2131558735;
    public static final int view_toolbar_action_image = 2131558739;
    public static final int view_toolbar_settings_image = 2131558740;
    public static final int view_toolbar_settings_image_for_audio = 2131558741;
}

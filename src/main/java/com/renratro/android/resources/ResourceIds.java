/*
 * Collects int id constants into six static nested holder classes, one each for colors, drawables,
 * layouts, miscellaneous items, strings and views. None of them has methods or mutable state:
 * every field is a public static final int that only names a number. Most fields are compile-time
 * constants set where they are declared, and the compiler copies them into any class that reads
 * them. Each nested class also has a few blank finals that its own static initializer assigns, so
 * they are read at run time and start class initialization when first used. A simple name can
 * recur across nested classes with a different value, so callers must qualify it.
 */
package com.renratro.android.resources;

/**
 * Holds no fields of its own and serves only as a namespace for the nested classes. Being final
 * stops subclassing, but with no declared constructor the class still gets the implicit public
 * no-arg constructor. Instances can therefore be created, though they carry nothing. Each nested
 * class is static, so a value is reached as ResourceIds.ColorIds.black with no outer instance.
 */
public final class ResourceIds {
    /**
     * Every value here is a plain int, so the type system cannot tell a ColorIds value from a
     * StringIds or ViewIds value. Passing ColorIds.white (2131558670) where a string id is
     * expected still compiles, and nothing in this file checks the numbers against anything. A
     * wrong pairing shows up only where the value is used.
     */
    public static final class ColorIds {
        public static final int activity_background = 2131558461;
        /**
         * Declared without an initializer, this is a blank final, and the static block at the end
         * of ColorIds gives it its only value. Because it is not a compile-time constant, readers
         * fetch it at run time rather than having it inlined. It cannot serve as a switch case
         * label or an annotation element value, while neighbours such as black can.
         */
        public static final int renratro_blue;
        public static final int black = 2131558475;
        public static final int black_border = 2131558476;
        public static final int black_text = 2131558477;
        public static final int blue = 2131558478;
        public static final int blue_gradient_dark = 2131558480;
        public static final int blue_gradient_light = 2131558481;
        public static final int bottom_blue_title_bar = 2131558482;
        public static final int button_text = 2131558494;
        public static final int button_text_color = 2131558495;
        public static final int center_blue_title_bar = 2131558496;
        /**
         * The upper-case COLOR_ names are separate fields from lower-case ones with similar
         * wording, and their values differ. COLOR_BLACK is 2131558419 while black is 2131558475,
         * and COLOR_WHITE is 2131558428 while white is 2131558670. Swapping one spelling for the
         * other compiles silently but yields a different number.
         */
        public static final int COLOR_BACKGROUND = 2131558418;
        public static final int COLOR_BLACK = 2131558419;
        public static final int COLOR_BLUE = 2131558420;
        public static final int COLOR_BUTTON_TEXT = 2131558421;
        public static final int COLOR_GRAY = 2131558422;
        public static final int COLOR_RED = 2131558426;
        public static final int COLOR_VIOLET = 2131558427;
        public static final int COLOR_WHITE = 2131558428;
        public static final int COLOR_YELLOW = 2131558429;
        public static final int DIALOG_BACKGROUND_COLOR = 2131558431;
        public static final int dark_gray_button = 2131558511;
        /**
         * Java names are case-sensitive, so font_color and FONT_COLOR on the next line are two
         * distinct fields with unrelated values: 2131558520 here and 2131558432 below. An edit
         * that folds case, or an IDE rename, must keep them apart. Otherwise the two declarations
         * would clash, or one reader would silently switch to the other number.
         */
        public static final int font_color = 2131558520;
        public static final int FONT_COLOR = 2131558432;
        public static final int gray = 2131558527;
        public static final int gray_button = 2131558528;
        public static final int head_image_divider = 2131558529;
        public static final int header_divider = 2131558530;
        public static final int header_text = 2131558531;
        public static final int homescreen_bg = 2131558538;
        public static final int homescreen_captions = 2131558539;
        public static final int homescreen_text = 2131558540;
        public static final int light_gray_button = 2131558545;
        public static final int listview_item_divider = 2131558549;
        public static final int pressed_tab_gray = 2131558569;
        public static final int red_gradient_dark = 2131558594;
        public static final int red_gradient_light = 2131558595;
        public static final int remediation_dialog_button_row_bg = 2131558596;
        public static final int remediation_dialog_divider = 2131558597;
        public static final int remediation_dialog_message_text = 2131558598;
        public static final int remediation_dialog_title_text = 2131558599;
        public static final int selected_tab_gray = 2131558616;
        public static final int settings_divider = 2131558617;
        public static final int settings_header = 2131558618;
        public static final int settings_text = 2131558619;
        public static final int tab_gray_dark = 2131558650;
        public static final int tab_gray_light = 2131558651;
        public static final int tab_gray_med = 2131558652;
        public static final int text_action_link = 2131558653;
        public static final int titlebar_text_white = 2131558660;
        public static final int titlebar_text_yellow = 2131558661;
        public static final int top_blue_title_bar = 2131558662;
        public static final int transparent = 2131558663;
        public static final int trust_text = 2131558664;
        public static final int very_light_gray_button = 2131558666;
        public static final int view_pager_navigator_arrow_active_color = 2131558667;
        public static final int view_pager_navigator_arrow_idle_color = 2131558668;
        public static final int white = 2131558670;
        public static final int white_text = 2131558671;
        public static final int wizard_actionbar_warning_color = 2131558672;
        public static final int yellow_gradient_dark = 2131558676;
        public static final int yellow_gradient_light = 2131558677;
        public static final int yellow_gradient_very_light = 2131558678;
        public static final int yellow_text = 2131558679;

        static {
            // Runs once, when ColorIds is first initialized, and assigns the class's only blank
            // final. Because it is not inlined into readers, a change here takes effect without
            // recompiling them. Changing a declaration-site constant such as black leaves the old
            // number compiled into every class built before the change. The block must assign the
            // field exactly once: dropping this line, or also giving the field an initializer, is
            // a compile error.
            renratro_blue = 2131558463;
        }
    }

    /**
     * Follows the same split as ColorIds: most fields are initialized where declared, and a dozen
     * blank finals (flag and the risk_meter series) get their values in the static block at the
     * bottom. Reading any of the inlined constants never initializes DrawableIds. Reading flag or
     * a risk_meter field does initialize it, which runs the whole static block once.
     */
    public static final class DrawableIds {
        public static final int app_bar = 2130837602;
        public static final int app_bar_normal = 2130837604;
        public static final int app_bar_pressed = 2130837605;
        public static final int app_bar_selected = 2130837606;
        public static final int arrow = 2130837608;
        /**
         * The same simple name exists as ViewIds.arrow_image with value 2131690526, while this one
         * is 2130837609. Statically importing both nested classes' members makes an unqualified
         * arrow_image ambiguous, and any use of it then fails to compile. Qualifying with the
         * nested class avoids this.
         */
        public static final int arrow_image = 2130837609;
        public static final int arrow_reverse = 2130837611;
        public static final int renratro = 2130837612;
        public static final int background = 2130837622;
        public static final int btn_background = 2130837633;
        public static final int btn_background_left = 2130837634;
        public static final int btn_background_main = 2130837635;
        public static final int btn_background_right = 2130837636;
        public static final int btn_blue_disabled = 2130837637;
        public static final int btn_blue_normal = 2130837638;
        public static final int btn_blue_pressed = 2130837639;
        public static final int btn_blue_selected = 2130837640;
        public static final int btn_emergency_call = 2130837641;
        public static final int btn_footer_normal = 2130837642;
        public static final int btn_footer_pressed = 2130837643;
        public static final int btn_footer_selected = 2130837644;
        public static final int btn_full_left_disabled = 2130837645;
        public static final int btn_full_left_normal = 2130837646;
        public static final int btn_full_left_pressed = 2130837647;
        public static final int btn_full_left_selected = 2130837648;
        public static final int btn_full_normal = 2130837649;
        public static final int btn_full_pressed = 2130837650;
        public static final int btn_full_right_disabled = 2130837651;
        public static final int btn_full_right_normal = 2130837652;
        public static final int btn_full_right_pressed = 2130837653;
        public static final int btn_full_right_selected = 2130837654;
        public static final int btn_full_selected = 2130837655;
        /**
         * The btn_left, btn_right and btn_full families come in normal, pressed, selected and
         * sometimes disabled variants. Not every family has every variant: btn_left and btn_right
         * have no disabled entry, while btn_full_left and btn_full_right do. Code that builds a
         * set of variants per family should not assume each state has a field.
         */
        public static final int btn_left = 2130837656;
        public static final int btn_left_pressed = 2130837657;
        public static final int btn_left_selected = 2130837658;
        public static final int btn_normal = 2130837663;
        public static final int btn_pressed = 2130837664;
        public static final int btn_right = 2130837665;
        public static final int btn_right_pressed = 2130837666;
        public static final int btn_right_selected = 2130837667;
        public static final int btn_selected = 2130837668;
        public static final int button_grey = 2130837682;
        public static final int button_grey_image = 2130837683;
        public static final int custom_progress = 2130837700;
        public static final int da_erase_icon = 2130837702;
        public static final int da_lock_icon = 2130837703;
        public static final int device_admin_graphic = 2130837706;
        public static final int device_admin_screenshot = 2130837708;
        public static final int dialog_line = 2130837709;
        public static final int dialog_success = 2130837710;
        public static final int divider_horizontal_dim_dark = 2130837711;
        public static final int divider_line = 2130837712;
        public static final int divider_line2 = 2130837713;
        /**
         * A blank final whose single assignment (2130837729) sits in the static block below. It is
         * read at run time, so it is the one DrawableIds name in this stretch that cannot be a
         * case label or annotation value. Its neighbours footer_button and header_bg can be used
         * in those places.
         */
        public static final int flag;
        public static final int footer_button = 2130837730;
        public static final int header_bg = 2130837735;
        public static final int header_icon_help = 2130837737;
        public static final int header_icon_home = 2130837738;
        public static final int header_logo = 2130837739;
        public static final int header_vertical_divider = 2130837740;
        public static final int ic_button = 2130837763;
        public static final int icon = 2130837829;
        public static final int icon_about = 2130837830;
        public static final int icon_app_assist = 2130837832;
        public static final int icon_appassist = 2130837833;
        public static final int icon_battery_warning = 2130837836;
        public static final int icon_confidential_dialog = 2130837839;
        public static final int icon_deleted = 2130837840;
        public static final int icon_dialog_warning = 2130837841;
        public static final int icon_header_help = 2130837843;
        public static final int icon_header_home = 2130837844;
        public static final int icon_help = 2130837845;
        public static final int icon_help_app_advisor = 2130837846;
        public static final int icon_help_security = 2130837848;
        public static final int icon_ignored = 2130837849;
        public static final int icon_main_menu_account_info = 2130837852;
        public static final int icon_main_menu_app_assist = 2130837853;
        public static final int icon_main_menu_security = 2130837856;
        public static final int icon_menu_about = 2130837859;
        public static final int icon_menu_help = 2130837860;
        public static final int icon_menu_settings = 2130837861;
        public static final int icon_notification_small = 2130837865;
        public static final int icon_notification_small_old = 2130837866;
        public static final int icon_popup_app_assist = 2130837868;
        public static final int icon_popup_x = 2130837877;
        public static final int icon_profile = 2130837879;
        public static final int icon_recent_activity_account_info = 2130837882;
        public static final int icon_recent_activity_app_assist = 2130837883;
        public static final int icon_recent_activity_locate = 2130837884;
        public static final int icon_recent_activity_safe_browsing = 2130837885;
        public static final int icon_recent_activity_security = 2130837886;
        public static final int icon_recent_activity_sync = 2130837887;
        public static final int icon_recovery = 2130837888;
        public static final int icon_settings = 2130837890;
        public static final int icon_sync_notification = 2130837897;
        public static final int icon_threat_update = 2130837898;
        public static final int icon_warning = 2130837904;
        public static final int icon_warning_large = 2130837905;
        public static final int icon_warning_small = 2130837906;
        public static final int main_menu_icon_sync = 2130837932;
        public static final int notification_icon_active = 2130837957;
        public static final int notification_icon_protected = 2130837959;
        public static final int notification_icon_strong_warning = 2130837960;
        public static final int poweredby = 2130837973;
        public static final int privacy_category_background = 2130837976;
        public static final int privacy_overview_background = 2130837978;
        /**
         * The eleven risk_meter fields, with suffixes 0 through 10, are all blank finals. They are
         * declared in text order, 0, 1, 10, 2 and so on, so 10 sits between 1 and 2. Declaration
         * order has no effect on the values; only the assignments in the static block decide them.
         */
        public static final int risk_meter_0;
        public static final int risk_meter_1;
        public static final int risk_meter_10;
        public static final int risk_meter_2;
        public static final int risk_meter_3;
        public static final int risk_meter_4;
        public static final int risk_meter_5;
        public static final int risk_meter_6;
        public static final int risk_meter_7;
        public static final int risk_meter_8;
        public static final int risk_meter_9;
        public static final int small_sync_notofication = 2130838034;
        public static final int splash_screen = 2130838054;
        public static final int star_checkbox = 2130838056;
        public static final int star_checked = 2130838057;
        public static final int star_unchecked = 2130838058;
        public static final int support_icon = 2130838068;
        public static final int text_normal_rect = 2130838089;
        public static final int text_pressed_rect = 2130838090;
        public static final int text_rect = 2130838091;
        public static final int text_selected_rect = 2130838093;
        public static final int uninstall_blue_button = 2130838102;

        static {
            // Assigns each DrawableIds blank final once, in the order written. No assignment here
            // reads another field, so reordering these lines changes no value. Reading one of
            // these fields by simple name in a static initializer placed above this block would
            // not compile, since the field is not yet definitely assigned there.
            flag = 2130837729;
            // The assigned values run upward in text order, not suffix order. Adding an offset to
            // risk_meter_0 therefore does not track the suffix: 2130837999 + 2 is 2130838001,
            // which is risk_meter_10, not risk_meter_2 (2130838002). Picking a meter image by
            // level needs an explicit mapping from level to field rather than arithmetic on these
            // values.
            risk_meter_0 = 2130837999;
            risk_meter_1 = 2130838000;
            risk_meter_10 = 2130838001;
            risk_meter_2 = 2130838002;
            risk_meter_3 = 2130838003;
            risk_meter_4 = 2130838004;
            risk_meter_5 = 2130838005;
            risk_meter_6 = 2130838006;
            risk_meter_7 = 2130838007;
            risk_meter_8 = 2130838008;
            risk_meter_9 = 2130838009;
        }
    }

    /**
     * Pairs each layout name with its int id. Six names (app_list_layout, custom_spinner_list,
     * header and the three privacy_ entries) are blank finals filled in by the static block. The
     * rest are inlined constants.
     */
    public static final class LayoutIds {
        public static final int accountinfo = 2130903070;
        public static final int app_assist_history_list_item = 2130903093;
        public static final int app_experience = 2130903097;
        /**
         * Blank final, assigned 2130903099 in the static block. Reading it from another class
         * makes that class depend on LayoutIds being initialized at run time. Reading an inlined
         * neighbour like application_header does not.
         */
        public static final int app_list_layout;
        public static final int application_header = 2130903101;
        public static final int category_title_layout = 2130903119;
        public static final int close_link = 2130903120;
        public static final int custom_spinner_list;
        /**
         * StringIds has a field with the same name but value 2131165625, while this one is
         * 2130903126. Code that imports both with static imports must refer to this one as
         * LayoutIds.enable_setting_native_lock_notification; otherwise the simple name is
         * ambiguous and fails to compile where used.
         */
        public static final int enable_setting_native_lock_notification = 2130903126;
        /**
         * Distinct from application_header two lines up (2130903101); this one is a blank final
         * assigned 2130903138 below. ViewIds also has an application_header field, with value
         * 2131689574. The three names must not be treated as interchangeable.
         */
        public static final int header;
        public static final int layout_about = 2130903157;
        public static final int layout_alert_dialog = 2130903162;
        public static final int layout_chagepassword = 2130903168;
        public static final int layout_change_password_success = 2130903170;
        public static final int layout_device_admin_screen = 2130903175;
        public static final int layout_device_admin_settings_screen = 2130903177;
        public static final int layout_displayproperties = 2130903179;
        public static final int layout_mainhelp = 2130903190;
        public static final int layout_mainhelp_details = 2130903191;
        public static final int layout_secret = 2130903201;
        public static final int main_menu_button = 2130903213;
        public static final int privacy_app_details;
        public static final int privacy_app_list_item;
        public static final int privacy_overview;
        public static final int recent_event_layout = 2130903263;
        public static final int recent_event_tabbed_layout = 2130903265;
        public static final int security_history_list_item = 2130903272;
        /**
         * survey, survey_button, survey_dialog, survey_layout, survey_question_feedback and
         * survey_rating are six separate layouts with consecutive values from 2130903310 to
         * 2130903315. ViewIds also declares survey and survey_dialog under other numbers, so the
         * nested-class prefix decides which value a caller gets.
         */
        public static final int security_setup_progress_bar_dialog = 2130903278;
        public static final int survey = 2130903310;
        public static final int survey_button = 2130903311;
        public static final int survey_dialog = 2130903312;
        public static final int survey_layout = 2130903313;
        public static final int survey_question_feedback = 2130903314;
        public static final int survey_rating = 2130903315;
        public static final int tab_layout = 2130903327;
        public static final int thank_you = 2130903328;
        public static final int threat_history_layout = 2130903330;

        static {
            // The six LayoutIds blank finals get their values here, once, at class initialization.
            // A wrong value placed here still compiles and is only caught where it is used, as
            // with every field in this file.
            app_list_layout = 2130903099;
            custom_spinner_list = 2130903122;
            header = 2130903138;
            privacy_app_details = 2130903252;
            privacy_app_list_item = 2130903254;
            privacy_overview = 2130903257;
        }
    }

    /**
     * The smallest holder, with one inlined constant and one blank final, set up the same way as
     * the larger classes. Touching CountryCodes never runs the static block; touching
     * privacy_category does.
     */
    public static final class MiscIds {
        /**
         * The capitalized name stands as written. The value 2131623937 is a compile-time constant,
         * so it is copied into any class that reads it, and changing it here requires recompiling
         * those readers.
         */
        public static final int CountryCodes = 2131623937;
        /**
         * Blank final whose only assignment is in the static block right after it. It has to stay
         * assigned exactly once there, or MiscIds will not compile.
         */
        public static final int privacy_category;

        static {
            // Sets the sole MiscIds blank final to 2131623956 when MiscIds is first initialized.
            privacy_category = 2131623956;
        }
    }

    /**
     * The largest holder. Most names are initialized where declared, and the block of names from
     * Games_category_description through APP_NAME are blank finals set in the static initializer
     * at the end. Because several names differ only by case or spelling (app_name and APP_NAME,
     * back and STRING_BACK, ok and okay), the exact spelling decides which value a caller gets.
     */
    public static final class StringIds {
        public static final int about_screen_copyright = 2131165280;
        public static final int about_screen_title = 2131165281;
        public static final int about_screen_url = 2131166686;
        public static final int about_screen_version = 2131165282;
        public static final int account_not_found = 2131165287;
        public static final int additional_detail = 2131165304;
        public static final int aokp_rom_name = 2131166705;
        public static final int app_assist = 2131165325;
        public static final int app_assist_uninstall = 2131165328;
        public static final int app_flow_name = 2131165333;
        public static final int app_list_communication_title = 2131165336;
        public static final int app_list_games_title = 2131165337;
        public static final int app_list_identity_title = 2131165338;
        public static final int app_list_location_title = 2131165339;
        public static final int app_list_navigation_title = 2131165340;
        public static final int app_list_networking_title = 2131165341;
        public static final int app_list_other_title = 2131165342;
        public static final int app_list_resource_title = 2131165343;
        public static final int app_list_untrusted_title = 2131165344;
        /**
         * A different field from APP_NAME, declared near the end of StringIds: app_name is
         * 2131165345 and is inlined, while APP_NAME is 2131166670 and is read at run time. Both
         * also differ from app_name_bold (2131165346) and from ViewIds.app_name (2131689996).
         */
        public static final int app_name = 2131165345;
        public static final int app_name_bold = 2131165346;
        public static final int application_error_message = 2131165352;
        public static final int application_error_title = 2131165353;
        public static final int application_permission_invalid = 2131166712;
        public static final int back = 2131165387;
        public static final int battery_memory_colon = 2131165424;
        public static final int blank_answer_message = 2131165444;
        public static final int cancel = 2131165470;
        public static final int carbon_rom_name = 2131166723;
        public static final int change_password_confirm_new_password = 2131165479;
        public static final int change_password_create = 2131165480;
        public static final int change_password_create_new_password = 2131165481;
        public static final int change_password_enter = 2131165482;
        public static final int change_password_enter_old_password = 2131165483;
        public static final int change_password_main_menu = 2131165484;
        public static final int change_password_msg_confirm_password_missing = 2131165485;
        public static final int change_password_msg_new_password_missing = 2131165486;
        public static final int change_password_my_account = 2131165487;
        public static final int change_password_success = 2131165488;
        public static final int change_password_title = 2131165489;
        public static final int changing_password = 2131165490;
        public static final int close = 2131165499;
        public static final int cm_rom_name = 2131166726;
        public static final int confirm_password_hint = 2131165513;
        public static final int continue_text = 2131165549;
        public static final int could_not_complete = 2131165553;
        /**
         * The date_format entries are not one contiguous run. Four of them are 2131166739 to
         * 2131166742, but date_format_twentyfour_hour_format is 2131166669. Selecting a format by
         * offset from date_format_english would miss it.
         */
        public static final int date_format_am_pm_format_english = 2131166739;
        public static final int date_format_english = 2131166740;
        public static final int date_format_hour_format_english = 2131166741;
        public static final int date_format_twelve_hour_format = 2131166742;
        public static final int date_format_twentyfour_hour_format = 2131166669;
        public static final int days_ago = 2131165565;
        public static final int daysago = 2131165567;
        public static final int default_email = 2131165568;
        public static final int default_notification_message = 2131165569;
        public static final int default_scroll_text = 2131165570;
        public static final int description = 2131165573;
        public static final int device_admin_body = 2131165579;
        public static final int device_admin_body_text = 2131165580;
        public static final int device_admin_button = 2131165581;
        public static final int device_admin_disable_warning = 2131165582;
        public static final int device_admin_erase_text = 2131165583;
        public static final int device_admin_footer = 2131165584;
        public static final int device_admin_lock_text = 2131165585;
        public static final int device_admin_settings_body = 2131165586;
        public static final int device_admin_settings_enable_body = 2131165587;
        public static final int device_admin_settings_enable_title = 2131165588;
        public static final int device_admin_settings_footer = 2131165589;
        public static final int device_admin_settings_title = 2131165591;
        public static final int device_admin_text_activate = 2131165593;
        public static final int device_admin_title = 2131165594;
        public static final int device_admin_url = 2131165597;
        public static final int dialog_text_login_complete = 2131165607;
        public static final int dialog_text_pss_verify_user = 2131165608;
        public static final int dialog_text_pss_wrong_password = 2131165609;
        public static final int dialog_text_register_pss_user = 2131165610;
        public static final int dialog_text_secure_gaurd_login = 2131165611;
        public static final int do_not_show = 2131165615;
        public static final int drop_notification_content_text = 2131166758;
        public static final int drop_notification_title = 2131166759;
        public static final int enable_device_admin_notification = 2131165624;
        public static final int enable_setting_native_lock_notification = 2131165625;
        public static final int enter_secret_key = 2131165629;
        public static final int error = 2131165630;
        public static final int error_mdn_change = 2131165639;
        public static final int error_no_network_data = 2131165640;
        public static final int exit = 2131165648;
        public static final int feedback = 2131165661;
        public static final int feedback_description = 2131165662;
        public static final int forgot_password_help = 2131165675;
        /**
         * The weekday names are spread across the range rather than consecutive. monday is
         * 2131165968, tuesday 2131166606, wednesday 2131166642 and sunday 2131166396. A
         * day-of-week lookup therefore needs a mapping from day to field; adding the day number to
         * one base value does not work.
         */
        public static final int friday = 2131165680;
        public static final int generic_id = 2131165694;
        public static final int global_notification_title = 2131165704;
        public static final int header_image = 2131165716;
        public static final int help_screen_about = 2131165733;
        public static final int help_screen_app_assist = 2131165734;
        public static final int help_screen_app_assist_details = 2131165735;
        public static final int help_screen_app_overview = 2131165736;
        public static final int help_screen_app_overview_details = 2131165737;
        public static final int help_screen_location = 2131165738;
        public static final int help_screen_location_details = 2131165739;
        public static final int help_screen_mts_details = 2131165740;
        public static final int help_screen_my_account = 2131165741;
        public static final int help_screen_my_account_details = 2131165742;
        public static final int help_screen_safe_browsing = 2131165744;
        public static final int help_screen_security = 2131165745;
        public static final int help_screen_security_details = 2131165746;
        public static final int help_screen_support = 2131165747;
        public static final int help_screen_sync = 2131165748;
        public static final int help_screen_sync_details = 2131165749;
        public static final int help_screen_title = 2131165750;
        public static final int help_screen_website = 2131165751;
        public static final int help_screen_website_details = 2131165752;
        public static final int history_item_title = 2131165761;
        public static final int history_list_title = 2131165762;
        public static final int horizontal_divider_line_image = 2131165763;
        public static final int img_content_description = 2131165770;
        public static final int indays = 2131165777;
        public static final int invalid_answer_title = 2131165793;
        public static final int invalid_not_selected_question_message = 2131165797;
        public static final int invalid_password_title = 2131165798;
        public static final int invalid_question_message = 2131165799;
        public static final int invalid_question_title = 2131165800;
        public static final int label_to_unlock = 2131165802;
        public static final int lack_of_use = 2131165804;
        public static final int liquid_rom_name = 2131166779;
        public static final int location_colon = 2131165828;
        public static final int location_track_concern = 2131165832;
        public static final int lock_erase_prompt_text = 2131165833;
        public static final int lock_reset_password_help = 2131165834;
        public static final int lock_screen_blank_login = 2131165835;
        public static final int lock_screen_blank_password = 2131165836;
        public static final int lock_screen_body = 2131165837;
        public static final int lock_screen_emergency_call = 2131165838;
        public static final int lock_screen_error = 2131165839;
        public static final int lock_screen_invalid_login = 2131165840;
        public static final int lock_screen_msg = 2131165841;
        public static final int lock_screen_password_hint = 2131165842;
        public static final int lock_screen_title = 2131165843;
        public static final int lock_screen_to_unlock = 2131165844;
        public static final int lock_screen_to_unlock_message = 2131165845;
        public static final int lock_screen_unlock_phone = 2131165847;
        public static final int lock_screen_warning_final = 2131165848;
        public static final int main_menu = 2131165878;
        public static final int memory_or_battery = 2131165955;
        public static final int messages_pictures_colon = 2131165959;
        public static final int min_max_special_chars_invalid_answer_message = 2131165961;
        public static final int miui_rom_name = 2131166862;
        public static final int monday = 2131165968;
        public static final int never = 2131166015;
        public static final int next = 2131166019;
        /**
         * no and none are separate fields (2131166024 and 2131166039). no_activity and the other
         * no_ names that follow are also distinct fields, each with its own value. The shared
         * prefix carries no grouping that code can rely on.
         */
        public static final int no = 2131166024;
        public static final int no_activity = 2131166025;
        public static final int no_events = 2131166034;
        public static final int no_events_to_report = 2131166035;
        public static final int no_recovery_activity = 2131166036;
        public static final int no_threats_detected = 2131166037;
        public static final int no_threats_discovered = 2131166038;
        public static final int none = 2131166039;
        public static final int notification_redownloading_threat_list = 2131166044;
        public static final int notification_scanning = 2131166045;
        public static final int notification_scanning_complete = 2131166046;
        public static final int notification_threat_found = 2131166047;
        public static final int notification_virus_def_updated = 2131166048;
        /**
         * ok (2131166053) and okay (2131166054) are separate fields with adjacent values. Since
         * both are inlined constants, a caller compiled against one keeps that exact number even
         * if the other is edited.
         */
        public static final int ok = 2131166053;
        public static final int okay = 2131166054;
        public static final int one_moment = 2131166058;
        public static final int other_concern = 2131166063;
        public static final int other_rom_name = 2131166880;
        public static final int overview_title = 2131166066;
        public static final int pa_rom_name = 2131166882;
        public static final int pac_rom_name = 2131166883;
        public static final int password_field_empty = 2131166068;
        public static final int password_hint = 2131166069;
        public static final int password_incorrect = 2131166070;
        public static final int passwords_do_not_match = 2131166073;
        public static final int personal_info_colon = 2131166078;
        public static final int personal_info_concern = 2131166079;
        public static final int phone_lock_general_paragraph = 2131166085;
        public static final int phone_lock_title = 2131166086;
        public static final int phone_lock_visit_to_site = 2131166087;
        public static final int phone_unlocked_general_paragraph = 2131166089;
        public static final int phone_unlocked_header = 2131166090;
        public static final int placeholder_phone_number_value = 2131166891;
        public static final int premium_support_contact_name = 2131166103;
        public static final int privacy_sort_by_access_type = 2131166106;
        public static final int privacy_sort_by_category = 2131166107;
        public static final int recent_event_app_uninstall_review = 2131166158;
        public static final int recent_event_last_app_assist_activity = 2131166160;
        public static final int recent_event_last_contact_sync_activity = 2131166161;
        public static final int recent_event_last_contact_sync_text = 2131166162;
        public static final int recent_event_last_privacy_activity = 2131166163;
        public static final int recent_event_last_privacy_text = 2131166164;
        public static final int recent_event_last_profile_update = 2131166165;
        public static final int recent_event_last_profile_update_time_text = 2131166166;
        public static final int recent_event_last_recovery_activity = 2131166167;
        public static final int recent_event_last_recovery_text = 2131166168;
        public static final int recent_event_last_safe_browsing_activity = 2131166169;
        public static final int recent_event_last_safe_browsing_off_text = 2131166170;
        public static final int recent_event_last_safe_browsing_text = 2131166171;
        public static final int recent_event_last_security_activity = 2131166172;
        public static final int recent_event_last_security_text = 2131166173;
        public static final int recent_event_last_security_text_none = 2131166174;
        public static final int recent_event_last_security_threat_history_link_text = 2131166175;
        public static final int recent_event_last_threat_protection_update = 2131166176;
        public static final int recent_event_unlocked = 2131166182;
        public static final int recent_event_virus_definition_installed = 2131166183;
        public static final int recent_event_wiped = 2131166184;
        public static final int recent_event_wiped_and_unlocked = 2131166185;
        public static final int reset_app = 2131166218;
        public static final int retry = 2131166226;
        public static final int saturday = 2131166240;
        public static final int save = 2131166241;
        public static final int security_setup_app_assist_and_threat_scan_incomplete_description = 2131166289;
        public static final int security_setup_app_assist_incomplete_description = 2131166290;
        public static final int security_setup_app_catalog_complete = 2131166291;
        public static final int security_setup_catalog_apps_title = 2131166292;
        public static final int security_setup_hide = 2131166293;
        public static final int security_setup_percent_label = 2131166294;
        public static final int security_setup_percent_progress_max_label = 2131166295;
        public static final int security_setup_progress_title = 2131166296;
        public static final int security_setup_threat_file_download_complete = 2131166297;
        public static final int security_setup_threat_list_download_failed = 2131166298;
        public static final int security_setup_threat_list_download_title = 2131166299;
        public static final int security_setup_threat_scan_incomplete_description = 2131166300;
        public static final int send_feedback = 2131166303;
        public static final int stop = 2131166352;
        public static final int submit = 2131166388;
        public static final int subscription_error_message_cancelled = 2131166391;
        public static final int subscription_error_message_server_cancelled = 2131166392;
        public static final int sunday = 2131166396;
        public static final int survey_feedback_close = 2131166404;
        public static final int tab_activity_log = 2131166498;
        public static final int tab_threat_history = 2131166499;
        public static final int tell_us_more_suspicious = 2131166511;
        public static final int tell_us_more_uninstall = 2131166512;
        public static final int text_to_unlock = 2131166516;
        public static final int text_to_unlockHelpText = 2131166517;
        public static final int text_to_unlockWarning = 2131166518;
        public static final int threat_def_not_updated = 2131166522;
        public static final int threat_definitions_never_updated = 2131166523;
        public static final int threat_history_apk_threat_detected = 2131166524;
        public static final int threat_history_apk_threat_ignored = 2131166525;
        public static final int threat_history_apk_threat_uninstall_selected = 2131166526;
        public static final int threat_history_empty = 2131166527;
        /**
         * threat_history_empty_never_scanned has 2131166973, well away from the other
         * threat_history_ strings, which lie between 2131166524 and 2131166539. Iterating that
         * range by value would skip it.
         */
        public static final int threat_history_empty_never_scanned = 2131166973;
        public static final int threat_history_file_updated = 2131166528;
        public static final int threat_history_full_media_scan_complete = 2131166529;
        public static final int threat_history_full_scan_complete = 2131166530;
        public static final int threat_history_media_threat_delete_failed = 2131166531;
        public static final int threat_history_media_threat_deleted = 2131166532;
        public static final int threat_history_media_threat_detected = 2131166533;
        public static final int threat_history_media_threat_ignored = 2131166534;
        public static final int threat_history_media_threat_quarantine_failed = 2131166535;
        public static final int threat_history_media_threat_quarantined = 2131166536;
        public static final int threat_history_media_threat_restore_failed = 2131166537;
        public static final int threat_history_media_threat_restored = 2131166538;
        public static final int threat_history_title = 2131166539;
        public static final int thursday = 2131166556;
        public static final int timestamp = 2131166593;
        public static final int today = 2131166597;
        public static final int tomorrow = 2131166598;
        public static final int trusted_apps_description = 2131166603;
        public static final int trusted_apps_label = 2131166604;
        public static final int trusted_apps_label_count = 2131166605;
        public static final int tuesday = 2131166606;
        public static final int untrusted_apps_description = 2131166614;
        public static final int untrusted_apps_label = 2131166615;
        public static final int untrusted_apps_label_count = 2131166616;
        public static final int wednesday = 2131166642;
        public static final int yes = 2131166664;
        public static final int yesterday = 2131166665;
        /**
         * zero (2131167008) and zero_percent (2131166668) are unrelated fields despite the shared
         * stem. zero holds the largest value among the constants listed in StringIds.
         */
        public static final int zero = 2131167008;
        public static final int zero_percent = 2131166668;
        /**
         * The Account_Info_ names keep their mixed case as written, and their values, 2131165206
         * to 2131165209, are consecutive. Being compile-time constants, they are the only members
         * of that group usable as switch case labels alongside the other declaration-initialized
         * strings.
         */
        public static final int Account_Info_change_password = 2131165206;
        public static final int Account_Info_title = 2131165207;
        public static final int Account_Info_view_recent_activity = 2131165208;
        public static final int Account_Info_view_threat_history = 2131165209;
        public static final int PIN_INVALID = 2131165232;
        public static final int PIN_SAME = 2131165233;
        public static final int Recent_Activity_title = 2131165237;
        /**
         * The upper-case STRING_ names are not aliases of the lower-case words: STRING_BACK is
         * 2131165241 and back is 2131165387, and STRING_NEXT is 2131165256 while next is
         * 2131166019. Replacing one with the other changes the number handed to the caller.
         */
        public static final int STRING_BACK = 2131165241;
        public static final int STRING_CONFIRM_PIN_WARNING = 2131165245;
        public static final int STRING_EMAIL = 2131165246;
        public static final int STRING_NEXT = 2131165256;
        public static final int STRING_PHNO = 2131165263;
        public static final int STRING_PIN_WARNING = 2131165268;
        public static final int STRING_PLEASEWAIT = 2131165269;
        public static final int STRING_SUBMIT = 2131165274;
        public static final int STRING_WEBSITE_INFO = 2131165275;
        /**
         * From here to APP_NAME every field is a blank final, 28 in total, with no initializer.
         * Each must be assigned exactly once in the static block below; adding a name here without
         * an assignment there fails to compile. Using any of them as a case label or annotation
         * value also fails to compile.
         */
        public static final int Games_category_description;
        public static final int Networking_category_description;
        public static final int app_flagged_for_privacy_in_list;
        public static final int app_list_application_uninstalled;
        public static final int application_uninstalled_no_app_info;
        public static final int apps_text;
        public static final int category_click_uncomplete_refresh_prompt;
        public static final int communication_description;
        /**
         * The three device_access_ levels are read at run time and have values 2131165576,
         * 2131165577 and 2131165578 in the order low, medium and high are not written. high is the
         * lowest number, so comparing these ids numerically does not order the levels.
         */
        public static final int device_access_high;
        public static final int device_access_low;
        public static final int device_access_medium;
        public static final int identity_information_description;
        public static final int location_description;
        public static final int navigation_category_description;
        public static final int no_apps_message;
        public static final int no_device_access;
        public static final int other_category_description;
        public static final int rating_in_progress;
        public static final int rating_in_progress_with_wifi_note;
        public static final int recent_event_app_install;
        public static final int recent_event_app_uninstall;
        public static final int recent_event_app_update;
        public static final int refresh_app_ratings_label;
        public static final int resource_usage_description;
        public static final int server_recheck_null_apps;
        public static final int total_apps;
        public static final int wifi_upload_helptext;
        /**
         * Declared last but assigned first in the static block. Placement within the block does
         * not affect the value, because no assignment reads another field.
         */
        public static final int APP_NAME;

        static {
            // Fills every StringIds blank final once, when StringIds is initialized. Code that
            // reads only inlined constants such as cancel never triggers this block. The first
            // read of any field assigned here runs it.
            APP_NAME = 2131166670;
            Games_category_description = 2131165219;
            Networking_category_description = 2131165231;
            app_flagged_for_privacy_in_list = 2131165330;
            app_list_application_uninstalled = 2131165335;
            application_uninstalled_no_app_info = 2131165354;
            apps_text = 2131165360;
            category_click_uncomplete_refresh_prompt = 2131165477;
            communication_description = 2131165504;
            device_access_high = 2131165576;
            device_access_low = 2131165577;
            device_access_medium = 2131165578;
            identity_information_description = 2131165767;
            location_description = 2131165829;
            navigation_category_description = 2131166008;
            no_apps_message = 2131166027;
            no_device_access = 2131166032;
            other_category_description = 2131166062;
            rating_in_progress = 2131166150;
            rating_in_progress_with_wifi_note = 2131166151;
            recent_event_app_install = 2131166156;
            recent_event_app_uninstall = 2131166157;
            recent_event_app_update = 2131166159;
            refresh_app_ratings_label = 2131166191;
            resource_usage_description = 2131166221;
            server_recheck_null_apps = 2131166306;
            total_apps = 2131166599;
            wifi_upload_helptext = 2131166654;
        }
    }

    /**
     * Names view ids for many screens in one flat class. Blank finals are mixed into the
     * declarations throughout and assigned in the static block at the end. Like the other holders,
     * it does no checking, so each value must be kept consistent by hand wherever it is used.
     */
    public static final class ViewIds {
        public static final int RelativeLayout01 = 2131690528;
        public static final int TextView01 = 2131689808;
        public static final int accountinfo_phonenumber_label = 2131689596;
        public static final int accountinfo_phonenumber = 2131689597;
        public static final int accountinfo_email_label = 2131689598;
        public static final int accountinfo_email = 2131689599;
        public static final int change_password = 2131689602;
        public static final int change_password_txt = 2131689603;
        /**
         * line1 through line8 do not step by a fixed amount. line1 is 2131689595 and line2
         * 2131689601, a gap of 6, while line5 (2131689613) to line6 (2131690170) jumps by 557.
         * Selecting a line by index needs an explicit table.
         */
        public static final int line1 = 2131689595;
        public static final int line2 = 2131689601;
        public static final int line3 = 2131689605;
        public static final int line4 = 2131689609;
        public static final int line5 = 2131689613;
        public static final int line6 = 2131690170;
        public static final int line7 = 2131690173;
        public static final int line8 = 2131690176;
        /**
         * mark without a suffix (2131690159) is far from mark1 to mark3 (2131689604, 2131689608,
         * 2131689612). mark1 to mark3 are spaced by 4, but mark cannot be treated as mark0 of that
         * series.
         */
        public static final int mark = 2131690159;
        public static final int mark1 = 2131689604;
        public static final int mark2 = 2131689608;
        public static final int mark3 = 2131689612;
        public static final int textview_manage = 2131689600;
        public static final int view_recent_activity_txt = 2131689607;
        public static final int view_recent_activity = 2131689606;
        public static final int view_threat_history_txt = 2131689611;
        public static final int view_threat_history = 2131689610;
        public static final int change_pin_title = 2131690028;
        public static final int change_pin_oldpin_value = 2131690029;
        public static final int new_pin_title = 2131690030;
        public static final int change_pin_newpin_value = 2131690031;
        public static final int change_pin_confirmpin_value = 2131690032;
        public static final int click_for_lost_password = 2131690033;
        public static final int change_pass_success_msg = 2131690034;
        public static final int button_my_account = 2131690035;
        public static final int button_main_menu = 2131690036;
        public static final int edit_password = 2131690215;
        public static final int button = 2131690216;
        public static final int textview = 2131690214;
        public static final int progress = 2131690217;
        public static final int displayPropertiesLayout = 2131690085;
        public static final int main_menu_button_description_textview = 2131690285;
        public static final int main_menu_button_content = 2131690281;
        public static final int main_menu_button_title_textview = 2131690284;
        public static final int main_menu_button_icon_container = 2131690282;
        public static final int main_menu_button_icon_imageview = 2131690283;
        public static final int cancel_button = 2131690266;
        public static final int arrow_imageview = 2131690286;
        public static final int mainhelp_detail_layout = 2131690177;
        public static final int help_details_title = 2131690178;
        public static final int help_details_body = 2131690179;
        public static final int title = 2131689532;
        public static final int ok_button = 2131690753;
        public static final int device_admin_layout = 2131690069;
        public static final int device_admin_layout_body = 2131690071;
        public static final int device_admin_body = 2131690073;
        public static final int device_admin_layout_body_1 = 2131690081;
        public static final int device_admin_footer = 2131690084;
        public static final int device_admin_title = 2131690072;
        public static final int screenshot = 2131690083;
        public static final int device_admin_chk_box = 2131690082;
        public static final int ViewAndActivate = 2131690070;
        public static final int history_recovery_title_textview = 2131690550;
        public static final int history_recovery_event_textview = 2131690551;
        public static final int history_recovery_time_textview = 2131690552;
        public static final int tab_relativelayout = 2131690914;
        public static final int close_button = 2131690734;
        public static final int send_feedback_button = 2131690733;
        public static final int Lack_of_use_text = 2131690739;
        public static final int mem_usage_text = 2131690741;
        public static final int personal_info_text = 2131690743;
        public static final int other_text = 2131690747;
        public static final int other_reasons_textbox = 2131690748;
        public static final int button_submit = 2131690027;
        public static final int button_cancel = 2131690080;
        public static final int scroll_rel_layout = 2131690445;
        /**
         * These app_details fields are blank finals assigned in the static block. Declared order
         * and value order differ. app_details_divider0 is 2131690451, below app_details_identity
         * (2131690452), and app_details_uninstall_button is 2131690458.
         */
        public static final int app_details_icon_imageview;
        public static final int app_details_name_textview;
        public static final int privacy_image;
        public static final int user_trust_text;
        public static final int app_details_divider0;
        public static final int app_details_identity;
        public static final int app_details_Location;
        public static final int app_details_Info;
        public static final int app_details_Frequency;
        public static final int app_no_device_access;
        public static final int app_details_uninstall_button;
        /**
         * The two app_layout_for_privacy_image fields are inlined constants (2131690472 and
         * 2131690473). The red_flag fields that follow are blank finals read at run time.
         */
        public static final int app_layout_for_privacy_image_risk_bar = 2131690472;
        public static final int app_layout_for_privacy_image_red_flag = 2131690473;
        public static final int red_flag_high_privacy_image;
        public static final int red_flag_high_privacy;
        public static final int privacy_overview_mainFlipper = 2131690476;
        public static final int privacy_overview_mainlayout = 2131690477;
        /**
         * progressBar1 and progress_update_bar are blank finals (2131690478 and 2131690479). The
         * field named progress (2131690217) is a separate inlined constant with no tie to either.
         */
        public static final int progressBar1;
        public static final int progress_update_bar;
        public static final int apps_overview = 2131690480;
        public static final int spinner_ToChoose_Category = 2131690482;
        public static final int app_space_for_Scroll = 2131690483;
        /**
         * app_count (2131690485) and the unsuffixed category_count (2131690486, assigned in the
         * static block) do not form a series with the numbered fields below. The numbered series
         * starts at app_count2 = 2131690488.
         */
        public static final int app_count = 2131690485;
        public static final int privacy_overview_innerLayout = 2131690484;
        public static final int category_apps_string = 2131690487;
        /**
         * In each numbered group the app_count value is one below the category_count value,
         * although category_count is declared first. For example, app_count2 is 2131690488 and
         * category_count2 is 2131690489. The stride between groups is not constant: app_count3
         * minus app_count2 is 4, but app_count4 minus app_count3 is 5, because resource_layout
         * (2131690496) lies between them. Computing the fields of group N from a base value would
         * go wrong.
         */
        public static final int category_count2 = 2131690489;
        public static final int app_count2 = 2131690488;
        public static final int category_apps_string2 = 2131690490;
        public static final int category_description2 = 2131690491;
        public static final int category_count3 = 2131690493;
        public static final int app_count3 = 2131690492;
        public static final int category_apps_string3 = 2131690494;
        public static final int category_description3 = 2131690495;
        /**
         * A blank final in the middle of the numbered category groups. Its value, 2131690496,
         * assigned in the static block, lies between the groups for 3 and 4. The layout fields for
         * games, networking, navigation and other take similar slots between later groups.
         */
        public static final int resource_layout;
        public static final int category_count4 = 2131690498;
        public static final int app_count4 = 2131690497;
        public static final int category_apps_string4 = 2131690499;
        public static final int category_description4 = 2131690500;
        public static final int privacy_overview_innerLayout_uncategorised = 2131690501;
        public static final int category_count5 = 2131690504;
        public static final int app_count5 = 2131690503;
        public static final int category_apps_string5 = 2131690505;
        public static final int category_description5 = 2131690506;
        public static final int category_count6 = 2131690509;
        public static final int app_count6 = 2131690508;
        public static final int category_apps_string6 = 2131690510;
        public static final int category_description6 = 2131690511;
        public static final int category_count7 = 2131690514;
        public static final int app_count7 = 2131690513;
        public static final int category_apps_string7 = 2131690515;
        public static final int category_description7 = 2131690516;
        public static final int category_count8 = 2131690519;
        public static final int app_count8 = 2131690518;
        public static final int category_apps_string8 = 2131690520;
        public static final int category_description8 = 2131690521;
        public static final int trusted_untrusted_switcher = 2131690523;
        public static final int trusted_untrusted_switcher_category_count = 2131690524;
        public static final int category_title = 2131690525;
        public static final int privacy_category_apps_list = 2131690527;
        public static final int app_details_title_layout = 2131690446;
        public static final int app_icon_image;
        public static final int app_name_text;
        public static final int delete_notification_row = 2131690749;
        /**
         * Lack_of_use (2131690738) and Lack_of_use_text (2131690739) declared earlier are
         * different fields with adjacent values. StringIds.lack_of_use, lower case, is a third,
         * unrelated field. Each name must be spelled exactly.
         */
        public static final int Lack_of_use = 2131690738;
        public static final int about = 2131690175;
        public static final int about_body = 2131689994;
        public static final int about_layout = 2131689993;
        public static final int about_title = 2131689995;
        public static final int account_info_general_title = 2131689594;
        public static final int app_advisor_explanation;
        public static final int app_assist = 2131690165;
        public static final int app_assist_divider = 2131690580;
        public static final int app_assist_info = 2131690579;
        public static final int app_experience_dont_like_star = 2131689750;
        public static final int app_experience_hate_star = 2131689749;
        public static final int app_experience_like_star = 2131689752;
        public static final int app_experience_love_star = 2131689753;
        public static final int app_experience_ok_star = 2131689751;
        public static final int app_list_general_header_textview = 2131689945;
        public static final int app_list_general_listview;
        /**
         * ViewIds.app_name here is 2131689996, distinct from StringIds.app_name (2131165345) and
         * from app_name_text (assigned 2131690471 in the static block). A static import that pulls
         * in both nested classes makes app_name ambiguous.
         */
        public static final int app_name = 2131689996;
        public static final int app_overview = 2131690158;
        public static final int app_privacy_buttons = 2131690457;
        public static final int app_space_for_Spinner = 2131690481;
        public static final int application_header = 2131689574;
        public static final int application_header_divider = 2131689771;
        public static final int application_header_help_imageview = 2131689770;
        public static final int application_header_home_imageview = 2131689772;
        public static final int application_header_imageview = 2131689754;
        public static final int arrow_image = 2131690526;
        public static final int button_bar = 2131690752;
        public static final int button_layout = 2131689863;
        public static final int buttons_layout = 2131689759;
        public static final int cat_title = 2131690522;
        /**
         * Blank final; see its assignment of 2131690486 in the static block. category_count_title,
         * the next inlined constant, is 2131689897 and is not derived from it.
         */
        public static final int category_count;
        public static final int category_count_title = 2131689897;
        public static final int category_description;
        public static final int close = 2131689898;
        public static final int communication_layout;
        public static final int copyright = 2131689999;
        public static final int description = 2131689729;
        public static final int divider = 2131689970;
        public static final int dont_show_selector = 2131690750;
        public static final int dont_show_text = 2131690751;
        public static final int empty_timestamp = 2131690917;
        public static final int empty_title = 2131690916;
        public static final int games_layout;
        /**
         * These are plain ints like every other field. A value stored here can be passed to any
         * int parameter, and the compiler cannot tell an id used as a request code apart from any
         * other.
         */
        public static final int genesis_event_service_request_code = 2131689481;
        public static final int genesis_event_service_retry_request_code = 2131689482;
        public static final int help_about = 2131690174;
        public static final int help_app_assist = 2131690164;
        public static final int help_app_overview = 2131690157;
        public static final int help_body = 2131690155;
        public static final int help_location = 2131690166;
        public static final int help_security = 2131690162;
        public static final int help_support = 2131690168;
        public static final int help_sync = 2131690160;
        public static final int help_website = 2131690171;
        public static final int history_app_assist = 2131690553;
        public static final int history_app_assist_event_textview = 2131690556;
        public static final int history_app_assist_imageview = 2131690554;
        public static final int history_app_assist_time_textview = 2131690557;
        public static final int history_app_assist_title_textview = 2131690555;
        public static final int history_contact_sync_event_textview = 2131690547;
        public static final int history_contact_sync_imageview = 2131690545;
        public static final int history_contact_sync_time_textview = 2131690548;
        public static final int history_contact_sync_title_textview = 2131690546;
        public static final int history_help_imageview = 2131690549;
        public static final int history_profile_imageview = 2131690583;
        public static final int history_profile_textview = 2131690585;
        public static final int history_profile_time_textview = 2131690586;
        public static final int history_profile_title = 2131690584;
        public static final int history_profile_update_imageview = 2131690562;
        public static final int history_profile_update_time_textview = 2131690564;
        public static final int history_profile_update_title_textview = 2131690563;
        public static final int history_recent_events_layout = 2131690538;
        public static final int history_safe_browsing = 2131690558;
        public static final int history_safe_browsing_event_textview = 2131690561;
        public static final int history_safe_browsing_imageview = 2131690559;
        public static final int history_safe_browsing_title_textview = 2131690560;
        public static final int history_security = 2131690539;
        public static final int history_security_event_textview = 2131690542;
        public static final int history_security_imageview = 2131690540;
        public static final int history_security_time_textview = 2131690543;
        public static final int history_security_title_textview = 2131690541;
        public static final int history_security_view_threat_history_link = 2131690544;
        public static final int history_tabhost = 2131690578;
        public static final int history_threat_listview = 2131690588;
        public static final int history_threat_update_event_textview = 2131690567;
        public static final int history_threat_update_imageview = 2131690565;
        public static final int history_threat_update_time_textview = 2131690568;
        public static final int history_threat_update_title_textview = 2131690566;
        public static final int identity_layout;
        public static final int in_progress_buttons = 2131690677;
        public static final int item_content;
        public static final int line = 2131690007;
        public static final int list_empty_text = 2131690589;
        public static final int location = 2131690167;
        public static final int location_layout;
        public static final int location_track_selector = 2131690744;
        public static final int location_track_text = 2131690745;
        public static final int logo = 2131690000;
        public static final int mainhelp_layout = 2131690154;
        public static final int mem_usage_selector = 2131690740;
        public static final int native_lock_notification_icon_imageview = 2131689915;
        public static final int native_lock_notification_textview = 2131689917;
        public static final int native_lock_notification_title = 2131689916;
        public static final int navigation_layout;
        public static final int networking_layout;
        /**
         * Sits among the other inlined constants; its value, 2131689484, lies next to the
         * genesis_event ones above (2131689481 and 2131689482) but is declared far from them.
         * Reading any of the three never initializes ViewIds.
         */
        public static final int notification_rest_retry_alarm_request_code = 2131689484;
        public static final int other = 2131690746;
        public static final int other_layout;
        public static final int personal_info_selector = 2131690742;
        public static final int ratingBar = 2131690754;
        public static final int recovery_divider = 2131690582;
        public static final int recovery_parent = 2131690581;
        public static final int scrollView1 = 2131690444;
        public static final int security = 2131690163;
        public static final int security_setup_catalog_apps_title_textview = 2131690667;
        public static final int security_setup_error_layout = 2131690674;
        public static final int security_setup_feature_incomplete_ok_button = 2131690678;
        public static final int security_setup_features_incomplete_paragraph_textview = 2131690676;
        public static final int security_setup_features_incomplete_progress_dialog_title = 2131690675;
        public static final int security_setup_progress_app_catalog_progress_bar = 2131690668;
        public static final int security_setup_progress_app_catalog_progress_textview = 2131690669;
        public static final int security_setup_progress_hide_button = 2131690673;
        public static final int security_setup_progress_layout = 2131690665;
        public static final int security_setup_progress_sig_file_download_progress_bar = 2131690671;
        public static final int security_setup_progress_sig_file_download_textview = 2131690672;
        public static final int security_setup_progress_title_textview = 2131690666;
        public static final int security_setup_threat_list_download_title_textview = 2131690670;
        public static final int select_a_topic = 2131690156;
        public static final int support = 2131690169;
        public static final int survey = 2131690732;
        public static final int survey_dialog = 2131690735;
        public static final int survey_scroll_view = 2131690731;
        public static final int survey_title = 2131690737;
        public static final int sync = 2131690161;
        public static final int thank_you_layout = 2131690915;
        public static final int threat_history_relative = 2131690587;
        public static final int timestamp = 2131689730;
        public static final int title_image_text = 2131690736;
        public static final int url = 2131689997;
        public static final int version = 2131689998;
        public static final int website = 2131690172;

        static {
            // Assigns every ViewIds blank final once, at class initialization, in alphabetical
            // order of name rather than declaration order. Since no line reads another field,
            // reordering them changes nothing. Adding a blank final above without a line here, or
            // assigning one twice, fails to compile.
            app_advisor_explanation = 2131689736;
            app_details_Frequency = 2131690455;
            app_details_Info = 2131690454;
            app_details_Location = 2131690453;
            app_details_divider0 = 2131690451;
            app_details_icon_imageview = 2131690447;
            app_details_identity = 2131690452;
            app_details_name_textview = 2131690448;
            app_details_uninstall_button = 2131690458;
            app_icon_image = 2131689728;
            app_list_general_listview = 2131689757;
            app_name_text = 2131690471;
            app_no_device_access = 2131690456;
            // Gives the unsuffixed category_count its value, 2131690486. This sits between
            // app_count (2131690485) and category_apps_string (2131690487) but is set at run time,
            // unlike those two.
            category_count = 2131690486;
            category_description = 2131689884;
            communication_layout = 2131689738;
            games_layout = 2131690502;
            identity_layout = 2131689740;
            item_content = 2131689727;
            location_layout = 2131689739;
            navigation_layout = 2131690512;
            networking_layout = 2131690507;
            other_layout = 2131690517;
            privacy_image = 2131690449;
            progressBar1 = 2131690478;
            progress_update_bar = 2131690479;
            // red_flag_high_privacy (2131690475) is one above red_flag_high_privacy_image
            // (2131690474) on the next line, although it is declared after it above. As elsewhere,
            // only these assignments decide the values.
            red_flag_high_privacy = 2131690475;
            red_flag_high_privacy_image = 2131690474;
            resource_layout = 2131690496;
            user_trust_text = 2131690450;
        }
    }
}

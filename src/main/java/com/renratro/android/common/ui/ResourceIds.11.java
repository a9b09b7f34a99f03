package com.renratro.android.common.ui;

// Drawable resource ID constants.
public final class ResourceIds {

    /**
     * Each constant is a compile-time constant, so javac copies its value into every class that
     * reads it. Changing a number here takes effect in a caller only after that caller is
     * recompiled too. The lowercase nested class name is part of every qualified reference, such
     * as drawable.about.
     */
    public static final class drawable {
        /**
         * Values rise with the names in alphabetical order, starting from about at 2130837588.
         * Keep that pairing when adding an entry, so the value sits between its alphabetical
         * neighbours. Every value shown is distinct, and a duplicate would make two names resolve
         * to the same drawable.
         */
        public static final int about = 2130837588;
        public static final int account_info = 2130837589;
        /**
         * Values are not contiguous. account_info is 2130837589 and the next entry is 2130837592,
         * so 2130837590 and 2130837591 have no name here. Do not reuse a skipped number for a new
         * name unless it is known to belong to that drawable.
         */
        public static final int action_bar_item_background = 2130837592;
        public static final int action_tutorial = 2130837593;
        public static final int actionbar_tab_indicator_selector = 2130837594;
        public static final int alarm_icon = 2130837595;
        public static final int alarm_sounding_icon = 2130837596;
        public static final int alarm_sounding_stop_button_select = 2130837597;
        public static final int alarm_sounding_stopped_icon = 2130837598;
        public static final int alarm_stop_close_button_select = 2130837599;
        public static final int alarm_stop_main_button_select = 2130837600;
        public static final int android = 2130837601;
        public static final int app_bar = 2130837602;
        public static final int app_bar_new = 2130837603;
        public static final int app_bar_normal = 2130837604;
        public static final int app_bar_pressed = 2130837605;
        public static final int app_bar_selected = 2130837606;
        public static final int app_icon_sheild = 2130837607;
        public static final int arrow = 2130837608;
        public static final int arrow_image = 2130837609;
        public static final int arrow_mts = 2130837610;
        public static final int arrow_reverse = 2130837611;
        public static final int renratro = 2130837612;
        public static final int renratro_logo_white = 2130837613;
        public static final int renratro_new = 2130837614;
        /**
         * The four numbered entries are one apart, from 2130837615 to 2130837618. Callers should
         * still pick one by name rather than adding an offset to the first. Other runs in this
         * class skip values, so arithmetic is only correct where the run is known to be unbroken.
         */
        public static final int renratro_pros_device_new_1 = 2130837615;
        public static final int renratro_pros_device_new_2 = 2130837616;
        public static final int renratro_pros_device_new_3 = 2130837617;
        public static final int renratro_pros_device_new_4 = 2130837618;
        public static final int auto_scan = 2130837619;
        public static final int back = 2130837620;
        public static final int back_arrow = 2130837621;
        public static final int background = 2130837622;
        public static final int background_shape = 2130837623;
        public static final int backup_always_sync = 2130837624;
        public static final int backup_cloud;
        public static final int backup_contact_details_background = 2130837626;
        public static final int battery_graph = 2130837627;
        public static final int battery_scan = 2130837628;
        public static final int bg_speed = 2130837629;
        public static final int blue_textview_border = 2130837630;
        public static final int border = 2130837631;
        public static final int border_new = 2130837632;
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
        public static final int btn_left = 2130837656;
        public static final int btn_left_pressed = 2130837657;
        public static final int btn_left_selected = 2130837658;
        public static final int btn_main_menu_normal = 2130837659;
        public static final int btn_main_menu_pressed = 2130837660;
        public static final int btn_main_menu_selected = 2130837661;
        public static final int btn_mm_background = 2130837662;
        public static final int btn_normal = 2130837663;
        public static final int btn_pressed = 2130837664;
        public static final int btn_right = 2130837665;
        public static final int btn_right_pressed = 2130837666;
        public static final int btn_right_selected = 2130837667;
        public static final int btn_selected = 2130837668;
        public static final int button_background = 2130837669;
        public static final int button_background_black = 2130837670;
        public static final int button_background_blue = 2130837671;
        public static final int button_background_brown;
        public static final int button_background_dark = 2130837673;
        public static final int button_background_gray = 2130837674;
        public static final int button_background_light_gray = 2130837675;
        public static final int button_background_menu_blue;
        public static final int button_background_menu_white = 2130837677;
        public static final int button_background_warn;
        public static final int button_background_white = 2130837679;
        public static final int button_blue = 2130837680;
        public static final int button_blue_image = 2130837681;
        public static final int button_grey = 2130837682;
        public static final int button_grey_image = 2130837683;
        public static final int button_intro = 2130837684;
        /**
         * button_intro is 2130837684 and callhelp is 2130837686, so 2130837685 is skipped. Insert
         * a name here only with its own matching value, so the alphabetical order and uniqueness
         * still hold.
         */
        public static final int callhelp = 2130837686;
        public static final int check_mark = 2130837687;
        public static final int checkmark = 2130837690;
        public static final int checkmark_blue = 2130837691;
        public static final int circle;
        public static final int circle_selected;
        public static final int click_to_call = 2130837694;
        public static final int cloud;
        public static final int cloud1 = 2130837696;
        public static final int cloud2 = 2130837697;
        public static final int contact_support_button = 2130837698;
        public static final int custom_alert_icon = 2130837699;
        public static final int custom_progress = 2130837700;
        public static final int custom_progress_bar = 2130837701;
        public static final int da_erase_icon = 2130837702;
        public static final int da_lock_icon = 2130837703;
        public static final int default_avatar = 2130837704;
        public static final int device_admin_eraser = 2130837705;
        public static final int device_admin_graphic = 2130837706;
        public static final int device_admin_lock = 2130837707;
        public static final int device_admin_screenshot = 2130837708;
        public static final int dialog_line = 2130837709;
        public static final int dialog_success = 2130837710;
        public static final int divider_horizontal_dim_dark = 2130837711;
        public static final int divider_line = 2130837712;
        public static final int divider_line2 = 2130837713;
        public static final int dot_green;
        public static final int dot_red;
        public static final int dot_yellow;
        public static final int drop_down_box_normal = 2130837717;
        public static final int drop_down_box_pressed = 2130837718;
        public static final int drop_down_box_selected = 2130837719;
        public static final int edit_text_background = 2130837720;
        public static final int emergency_btn_normal = 2130837721;
        public static final int emergency_btn_pressed = 2130837722;
        /**
         * This value jumps by two from emergency_btn_pressed, 2130837722 to 2130837724. The next
         * entry, feauture_tile, jumps again from 2130837724 to 2130837727. Names are kept exactly
         * as spelled, because every reference must match the identifier letter for letter.
         */
        public static final int feature_bar = 2130837724;
        public static final int feauture_tile = 2130837727;
        public static final int feauture_tile_gray = 2130837728;
        public static final int flag = 2130837729;
        public static final int footer_button = 2130837730;
        public static final int from_renratro = 2130837731;
        public static final int generic_notification_small_icon = 2130837732;
        public static final int header = 2130837733;
        public static final int header_540x95_demo = 2130837734;
        public static final int header_bg = 2130837735;
        public static final int header_icon_divider = 2130837736;
        public static final int header_icon_help = 2130837737;
        public static final int header_icon_home = 2130837738;
        public static final int header_logo = 2130837739;
        public static final int header_vertical_divider = 2130837740;
        public static final int health_scan_progress_bar = 2130837741;
        public static final int health_scan_progress_bar_new = 2130837742;
        public static final int healthscan_tab_background_active = 2130837743;
        public static final int healthscan_tab_background_active_new = 2130837744;
        public static final int healthscan_tab_background_disabled = 2130837745;
        public static final int healthscan_tab_background_disabled_new = 2130837746;
        public static final int healthscan_tab_background_inactive = 2130837747;
        public static final int healthscan_tab_background_inactive_new = 2130837748;
        public static final int healthscan_tab_background_selector = 2130837749;
        public static final int healthscan_tab_background_selector_new = 2130837750;
        public static final int help = 2130837751;
        public static final int ic_action_call = 2130837752;
        public static final int ic_action_help = 2130837753;
        public static final int ic_action_overflow = 2130837754;
        public static final int ic_action_settings = 2130837755;
        public static final int ic_app_assist = 2130837756;
        public static final int ic_archive = 2130837757;
        public static final int ic_arrow_down = 2130837758;
        public static final int ic_back = 2130837759;
        public static final int ic_backup_cloud = 2130837760;
        public static final int ic_battery = 2130837761;
        public static final int ic_battery_level;
        public static final int ic_button = 2130837763;
        public static final int ic_cal;
        public static final int ic_charging = 2130837765;
        public static final int ic_close_x_dark = 2130837768;
        public static final int ic_close_x_light = 2130837769;
        public static final int ic_cloud = 2130837770;
        public static final int ic_confidential_dialog;
        public static final int ic_contact_image_default = 2130837773;
        public static final int ic_contact_results = 2130837774;
        public static final int ic_contacts;
        public static final int ic_device_admin;
        public static final int ic_drop_down_box = 2130837777;
        public static final int ic_image_checked = 2130837781;
        public static final int ic_image_results = 2130837782;
        public static final int ic_image_unchecked = 2130837783;
        public static final int ic_launcher = 2130837784;
        public static final int ic_locate = 2130837786;
        public static final int ic_netwrok = 2130837789;
        public static final int ic_noti_apps = 2130837790;
        public static final int ic_noti_battery = 2130837791;
        public static final int ic_noti_memory = 2130837792;
        public static final int ic_noti_other = 2130837793;
        public static final int ic_noti_storage = 2130837794;
        public static final int ic_noti_tips = 2130837795;
        public static final int ic_noti_weekly = 2130837796;
        public static final int ic_overflow = 2130837797;
        public static final int ic_phone = 2130837798;
        public static final int ic_photo;
        public static final int ic_rabbit = 2130837800;
        public static final int ic_remoteicon_disconnect = 2130837801;
        public static final int ic_security = 2130837803;
        public static final int ic_settings = 2130837804;
        public static final int ic_settings_button = 2130837805;
        public static final int ic_share = 2130837807;
        public static final int ic_speed = 2130837809;
        public static final int ic_storage = 2130837810;
        public static final int ic_support = 2130837811;
        public static final int ic_tech_call = 2130837812;
        public static final int ic_trash = 2130837815;
        public static final int ic_turtle = 2130837816;
        public static final int ic_video;
        public static final int ic_videos_results = 2130837821;
        public static final int ic_web = 2130837822;
        public static final int ic_wifi = 2130837823;
        public static final int icn_backup = 2130837824;
        public static final int icn_battery = 2130837825;
        public static final int icn_locate = 2130837826;
        public static final int icn_phone = 2130837827;
        public static final int icn_support = 2130837828;
        public static final int icon = 2130837829;
        public static final int icon_about = 2130837830;
        public static final int icon_alarm = 2130837831;
        public static final int icon_app_assist = 2130837832;
        public static final int icon_appassist = 2130837833;
        public static final int icon_backup_large_cloud = 2130837834;
        public static final int icon_battery = 2130837835;
        public static final int icon_battery_warning;
        public static final int icon_checkmark = 2130837838;
        public static final int icon_confidential_dialog = 2130837839;
        public static final int icon_deleted;
        public static final int icon_dialog_warning;
        public static final int icon_games = 2130837842;
        public static final int icon_header_help = 2130837843;
        public static final int icon_header_home = 2130837844;
        public static final int icon_help = 2130837845;
        public static final int icon_help_app_advisor = 2130837846;
        public static final int icon_help_recovery = 2130837847;
        public static final int icon_help_security = 2130837848;
        public static final int icon_ignored;
        public static final int icon_lock = 2130837850;
        public static final int icon_main_action_bar = 2130837851;
        public static final int icon_main_menu_account_info = 2130837852;
        public static final int icon_main_menu_app_assist = 2130837853;
        public static final int icon_main_menu_location = 2130837854;
        public static final int icon_main_menu_safe_browsing = 2130837855;
        public static final int icon_main_menu_security = 2130837856;
        public static final int icon_main_menu_sync = 2130837857;
        public static final int icon_map = 2130837858;
        public static final int icon_menu_about = 2130837859;
        public static final int icon_menu_help = 2130837860;
        public static final int icon_menu_settings = 2130837861;
        public static final int icon_mm_support = 2130837862;
        public static final int icon_movies = 2130837863;
        public static final int icon_music = 2130837864;
        public static final int icon_notification_small;
        public static final int icon_notification_small_old = 2130837866;
        public static final int icon_phone = 2130837867;
        public static final int icon_popup_app_assist = 2130837868;
        public static final int icon_popup_healthscan = 2130837869;
        public static final int icon_popup_magnifying = 2130837870;
        public static final int icon_popup_magnifying_new = 2130837871;
        public static final int icon_popup_scan = 2130837872;
        public static final int icon_popup_stop = 2130837873;
        public static final int icon_popup_sync = 2130837874;
        public static final int icon_popup_uninstall = 2130837875;
        public static final int icon_popup_uninstall_new = 2130837876;
        public static final int icon_popup_x;
        public static final int icon_product_terms = 2130837878;
        public static final int icon_profile = 2130837879;
        public static final int icon_quarantined = 2130837880;
        public static final int icon_question_mark = 2130837881;
        public static final int icon_recent_activity_account_info = 2130837882;
        public static final int icon_recent_activity_app_assist = 2130837883;
        public static final int icon_recent_activity_locate = 2130837884;
        public static final int icon_recent_activity_safe_browsing = 2130837885;
        public static final int icon_recent_activity_security = 2130837886;
        public static final int icon_recent_activity_sync = 2130837887;
        public static final int icon_recovery = 2130837888;
        public static final int icon_right_arrow = 2130837889;
        public static final int icon_settings = 2130837890;
        /**
         * The six sync frames run from 2130837891 to 2130837896 with no gaps, in the order their
         * suffixes give. A loop that steps from frame 1 to frame 6 by adding 1 lands on these six
         * only while the run stays unbroken. Adding or removing a frame means updating the whole
         * run together.
         */
        public static final int icon_sync_in_progress_1 = 2130837891;
        public static final int icon_sync_in_progress_2 = 2130837892;
        public static final int icon_sync_in_progress_3 = 2130837893;
        public static final int icon_sync_in_progress_4 = 2130837894;
        public static final int icon_sync_in_progress_5 = 2130837895;
        public static final int icon_sync_in_progress_6 = 2130837896;
        public static final int icon_sync_notification = 2130837897;
        public static final int icon_threat_update;
        public static final int icon_threatscan = 2130837899;
        public static final int icon_toggle_blue = 2130837900;
        public static final int icon_toggle_on = 2130837901;
        public static final int icon_toggle_on_off_bg = 2130837902;
        public static final int icon_warning = 2130837904;
        public static final int icon_warning_large = 2130837905;
        public static final int icon_warning_small = 2130837906;
        public static final int icon_web = 2130837907;
        public static final int install_contacts = 2130837911;
        public static final int install_locate;
        public static final int install_lock = 2130837913;
        public static final int install_security = 2130837914;
        /**
         * The four intro slides are consecutive, from 2130837915 to 2130837918, but their order is
         * alphabetical by name, not by suffix. Any display order has to be set where they are
         * used, not read from these values.
         */
        public static final int intro_slide_discover_more = 2130837915;
        public static final int intro_slide_enhanced_support = 2130837916;
        public static final int intro_slide_locate_phone = 2130837917;
        public static final int intro_slide_treasured_moments = 2130837918;
        public static final int line_shape = 2130837919;
        public static final int line_shape_gray = 2130837920;
        public static final int line_shape_red = 2130837921;
        public static final int loader = 2130837922;
        public static final int locate;
        public static final int locate_settings_battery;
        public static final int locate_settings_frequency;
        public static final int locate_settings_locate;
        public static final int location_globe = 2130837927;
        public static final int lock_erase_header_image = 2130837928;
        public static final int lock_phone_image = 2130837929;
        public static final int lock_phone_toast_screen = 2130837930;
        public static final int magnifying_glass = 2130837931;
        public static final int main_menu_icon_sync;
        public static final int main_menu_select_button = 2130837933;
        public static final int main_menu_warning_icon_small;
        public static final int media = 2130837935;
        public static final int menu_button_background = 2130837936;
        public static final int multiple_cloud = 2130837938;
        public static final int navigation1 = 2130837939;
        public static final int navigation2 = 2130837940;
        public static final int needle = 2130837941;
        public static final int no_background = 2130837942;
        public static final int notification = 2130837943;
        /**
         * The gap here is larger: notification is 2130837943 and the next entry is 2130837951,
         * leaving seven values without a name. The error entries that follow are consecutive from
         * 2130837951 to 2130837955.
         */
        public static final int notification_error_low_battery = 2130837951;
        public static final int notification_error_low_cloud_storage = 2130837952;
        public static final int notification_error_low_storage = 2130837953;
        public static final int notification_error_no_network = 2130837954;
        public static final int notification_error_no_wifi = 2130837955;
        public static final int notification_icon = 2130837956;
        public static final int notification_icon_active = 2130837957;
        /**
         * notification_icon_active is 2130837957 and this entry is 2130837959, so one value
         * between them is unnamed. Code that chooses among the notification icons must refer to
         * each by name.
         */
        public static final int notification_icon_protected = 2130837959;
        public static final int notification_icon_strong_warning = 2130837960;
        public static final int notification_success = 2130837961;
        /**
         * off and on are one apart, 2130837964 and 2130837965, because they sort next to each
         * other. A toggle should still hold both constants explicitly rather than compute one from
         * the other.
         */
        public static final int off = 2130837964;
        public static final int on = 2130837965;
        public static final int option_a = 2130837966;
        public static final int option_b = 2130837967;
        public static final int option_c = 2130837968;
        public static final int phone_icon = 2130837969;
        public static final int phone_unlocked_close_button_select = 2130837970;
        public static final int phone_unlocked_image = 2130837971;
        public static final int phone_unlocked_main_button_select = 2130837972;
        public static final int poweredby = 2130837973;
        public static final int privacy = 2130837974;
        public static final int privacy_android = 2130837975;
        public static final int privacy_category_background = 2130837976;
        public static final int privacy_find = 2130837977;
        public static final int privacy_overview_background = 2130837978;
        public static final int product_terms = 2130837979;
        public static final int progress_bar_states = 2130837980;
        public static final int progress_button_rect_complete;
        public static final int progress_button_rect_error;
        public static final int progress_button_rect_normal;
        public static final int progress_button_rect_pressed;
        public static final int progress_button_rect_progress;
        public static final int quick_question_dialog_border = 2130837986;
        public static final int quick_stat = 2130837987;
        public static final int radio_button = 2130837988;
        public static final int radio_button_checked = 2130837989;
        public static final int radio_button_selector;
        public static final int recent_activity_privacy_icon = 2130837992;
        public static final int recent_activity_recovery_icon = 2130837993;
        public static final int recent_activity_safe_browsing_icon = 2130837994;
        public static final int recent_activity_safe_profile_icon = 2130837995;
        public static final int recent_activity_security_icon = 2130837996;
        public static final int recent_activity_sync_icon = 2130837997;
        public static final int rightarrow = 2130837998;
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
        public static final int safe_browsing = 2130838010;
        public static final int safe_browsing_top_two_rounded = 2130838011;
        public static final int safe_browsing_white_top_rounded = 2130838012;
        public static final int safebrowsing_warning_dialog_background = 2130838013;
        public static final int safebrowsing_warning_header_background = 2130838014;
        /**
         * The four scan button entries are consecutive from 2130838016 to 2130838019. They
         * alternate between a normal and a disabled form for each side, again following the
         * alphabetical sort.
         */
        public static final int scan_btn_left = 2130838016;
        public static final int scan_btn_left_disabled = 2130838017;
        public static final int scan_btn_rt = 2130838018;
        public static final int scan_btn_rt_disabled = 2130838019;
        public static final int scan_details_bg = 2130838020;
        public static final int scan_time = 2130838021;
        public static final int security = 2130838022;
        public static final int security_bg = 2130838023;
        public static final int security_cloud = 2130838024;
        public static final int security_title;
        public static final int settings_icon_backup = 2130838026;
        public static final int settings_icon_locate = 2130838027;
        public static final int settings_icon_lock = 2130838028;
        public static final int settings_icon_security = 2130838029;
        public static final int settings_icon_storage = 2130838030;
        public static final int simple_blue_button = 2130838033;
        public static final int small_sync_notofication = 2130838034;
        public static final int snapshot_box = 2130838035;
        public static final int snapshot_box_small = 2130838036;
        /**
         * speed starts at 2130838040 after snapshot_box_small at 2130838036, skipping three
         * values. The speed group then runs in order to 2130838044.
         */
        public static final int speed = 2130838040;
        public static final int speed_rabbit = 2130838041;
        public static final int speed_scan = 2130838042;
        public static final int speed_turtle = 2130838043;
        public static final int speeedometer = 2130838044;
        public static final int spinner = 2130838045;
        public static final int spinner_background;
        public static final int spinner_default = 2130838047;
        public static final int spinner_outline = 2130838048;
        public static final int spinner_selector = 2130838049;
        public static final int spinner_small_rect = 2130838050;
        public static final int spinner_small_rect_normal = 2130838051;
        public static final int spinner_small_rect_pressed = 2130838052;
        public static final int spinner_small_rect_selected = 2130838053;
        public static final int splash_screen = 2130838054;
        public static final int stamp = 2130838055;
        public static final int star_checkbox = 2130838056;
        public static final int star_checked = 2130838057;
        public static final int star_unchecked = 2130838058;
        public static final int storage = 2130838059;
        public static final int storage_bar = 2130838060;
        public static final int storage_scan = 2130838061;
        public static final int sub_tab_text_selector = 2130838062;
        public static final int support_bubble = 2130838063;
        public static final int support_call = 2130838064;
        public static final int support_chat = 2130838065;
        public static final int support_chat_not_available_bubble = 2130838066;
        public static final int support_device = 2130838067;
        public static final int support_icon = 2130838068;
        public static final int support_localized = 2130838069;
        public static final int suppport_home = 2130838070;
        public static final int sync_home_storage_info_border = 2130838071;
        public static final int sync_icon_rotation_animation_list = 2130838072;
        /**
         * This is the highest value in the class, 2130838073. A new name that sorts after this one
         * would take a larger value, matching the ascending order above.
         */
        public static final int sync_progress_bar = 2130838073;
    }
}

package com.renratro.android.common.ui;

// Resource identifiers. The nested Id class lists view identifier constants for the history,
// location, lock, menu, privacy, security and related screens.
public final class ResourceIds {

    /**
     * Each field here with a literal initializer is a compile-time constant, so the Java compiler
     * copies its value into every class that reads it. Changing a number means recompiling those
     * classes, or they keep the old value. The same rule lets these fields serve as case labels in
     * a switch. Names are sorted by plain character order: uppercase before underscore before
     * lowercase, so "imageView" precedes "image_sync_dialog_logo". The values do not follow that
     * order. Field order does not change any value, so a new entry can go wherever its name sorts.
     */
    public static final class Id {
        /**
         * The values listed here run from 2131689484 to 2131691016, just under Integer.MAX_VALUE
         * (2147483647). Adding anything over 15792631 to the largest one wraps to a negative int,
         * so treat each value as an opaque key, not a number to compute with.
         */
        public static final int history_recent_events_layout = 2131690538;
        public static final int history_recovery_event_textview;
        public static final int history_recovery_time_textview;
        public static final int history_recovery_title_textview = 2131690550;
        public static final int history_safe_browsing = 2131690558;
        public static final int history_safe_browsing_event_textview = 2131690561;
        public static final int history_safe_browsing_imageview = 2131690559;
        public static final int history_safe_browsing_title_textview = 2131690560;
        public static final int history_security = 2131690539;
        public static final int history_security_event_textview;
        public static final int history_security_imageview = 2131690540;
        public static final int history_security_time_textview;
        public static final int history_security_title_textview = 2131690541;
        public static final int history_security_view_threat_history_link;
        public static final int history_tabhost = 2131690578;
        public static final int history_threat_listview;
        public static final int history_threat_update_event_textview;
        public static final int history_threat_update_imageview = 2131690565;
        public static final int history_threat_update_time_textview;
        public static final int history_threat_update_title_textview = 2131690566;
        /**
         * "icon" and "logo" (below) are separate constants with different values, 2131689531 and
         * 2131690000, even though both names are generic.
         */
        public static final int icon = 2131689531;
        public static final int identity_layout;
        /**
         * "imageView" (2131690694) and "image_view" (2131689676) are different identifiers with
         * different values. Swapping one name for the other still compiles but yields a different
         * number.
         */
        public static final int imageView = 2131690694;
        public static final int imageView_spinner = 2131690018;
        public static final int image_sync_dialog_logo = 2131690755;
        public static final int image_sync_layout;
        public static final int image_sync_progress = 2131690884;
        public static final int image_view = 2131689676;
        public static final int img_check_chip = 2131690107;
        public static final int img_check_nw = 2131690113;
        public static final int in_progress_buttons = 2131690677;
        public static final int incorrect_security_answer_textview = 2131689578;
        public static final int individualBatteryFirstLevel = 2131689835;
        public static final int individualBatterySecondlevel = 2131689839;
        public static final int info_layout = 2131689758;
        public static final int installed_apps_button;
        public static final int interval;
        /**
         * "interval", "intervalLabel" and "interval_value" are three independent fields. Only the
         * last two carry a literal here, and their values (2131690615, 2131689941) are not
         * adjacent.
         */
        public static final int intervalLabel = 2131690615;
        public static final int interval_value = 2131689941;
        public static final int item_content;
        public static final int label_storage_capacity;
        public static final int last_backup = 2131689802;
        public static final int last_backup_time;
        public static final int last_scan_label = 2131690946;
        public static final int last_scan_value = 2131690947;
        public static final int last_used;
        public static final int layout_battery_time_extras;
        public static final int layout_battery_time_text = 2131689846;
        public static final int layout_device_admin;
        public static final int layout_note_2 = 2131689853;
        public static final int line = 2131690007;
        /**
         * line1 to line8 are not evenly spaced: line1 = 2131689595, line2 = 2131689601 (gap 6),
         * line5 = 2131689613, line6 = 2131690170 (gap 557). A loop computing lineN as line1 plus
         * an offset would pick the wrong value, so refer to each constant by name. The same holds
         * for mark1 to mark3.
         */
        public static final int line1 = 2131689595;
        public static final int line2 = 2131689601;
        public static final int line3 = 2131689605;
        public static final int line4 = 2131689609;
        public static final int line5 = 2131689613;
        public static final int line6 = 2131690170;
        public static final int line7 = 2131690173;
        public static final int line8 = 2131690176;
        public static final int line_under_safe_browsing;
        public static final int linear_layout_sync_dialog_contacts = 2131690757;
        public static final int linear_layout_sync_dialog_photos = 2131690762;
        public static final int linear_layout_sync_dialog_videos = 2131690766;
        public static final int linerlayout_spinner = 2131690636;
        public static final int list = 2131690404;
        public static final int list_empty_text = 2131690589;
        public static final int llImgBtn = 2131689711;
        public static final int loadingProgressBar;
        public static final int loc_check_chip_disable;
        public static final int loc_check_chip_enable;
        public static final int loc_check_chip_title = 2131690109;
        public static final int loc_check_nw_disable;
        public static final int loc_check_nw_enable;
        public static final int loc_check_nw_title = 2131690115;
        public static final int locate_details_linear = 2131690271;
        public static final int locate_details_relative = 2131690270;
        public static final int locate_dynamic_help;
        public static final int locate_expandable_layout = 2131690274;
        public static final int locate_fragment_relative = 2131690269;
        public static final int locate_globe_icon = 2131690273;
        public static final int locate_text = 2131690272;
        public static final int locate_title_divider_line = 2131690275;
        public static final int location = 2131690167;
        public static final int location_cancel = 2131690129;
        public static final int location_chip = 2131690106;
        public static final int location_layout;
        public static final int location_nw = 2131690112;
        public static final int location_relative = 2131690267;
        public static final int location_save = 2131690130;
        public static final int location_scroll;
        public static final int location_track_selector = 2131690744;
        public static final int location_track_text = 2131690745;
        public static final int lock_screen_layout = 2131690131;
        public static final int lock_toast_center = 2131690967;
        public static final int lock_toast_image = 2131690966;
        public static final int lock_toast_text = 2131690968;
        public static final int logo = 2131690000;
        public static final int mainSupporterImage = 2131689673;
        public static final int main_menu_button_content = 2131690281;
        public static final int main_menu_button_description_textview = 2131690285;
        public static final int main_menu_button_feature_container;
        public static final int main_menu_button_feature_loading;
        public static final int main_menu_button_icon;
        public static final int main_menu_button_icon_container;
        public static final int main_menu_button_icon_imageview = 2131690283;
        public static final int main_menu_button_text;
        public static final int main_menu_button_title_textview = 2131690284;
        public static final int main_relative_storage = 2131690710;
        public static final int mainhelp_detail_layout = 2131690177;
        public static final int mainhelp_layout = 2131690154;
        public static final int mainmenu_body = 2131690288;
        public static final int mainmenu_layout = 2131690287;
        public static final int mainmenu_mainlayout = 2131690304;
        public static final int mainmenu_performance_body = 2131690305;
        public static final int mainmenu_protection_body = 2131690306;
        /**
         * "mark" (2131690159) stands apart from mark1 to mark3 and does not sit just before mark1
         * (2131689604).
         */
        public static final int mark = 2131690159;
        public static final int mark1 = 2131689604;
        public static final int mark2 = 2131689608;
        public static final int mark3 = 2131689612;
        public static final int media_scan_checkbox_layout = 2131690649;
        public static final int mem_title_relative = 2131690345;
        public static final int mem_usage_selector = 2131690740;
        public static final int mem_usage_text = 2131690741;
        public static final int memoryProgressBar;
        public static final int memory_batery_note = 2131689861;
        public static final int memory_batery_title = 2131689860;
        public static final int memory_scan_button;
        public static final int memory_usage = 2131689871;
        public static final int memory_usage_icon;
        public static final int memory_usage_text;
        /**
         * The menu_* values do not follow name order: menu_generate_mock_data is the lowest
         * (2131691010) and menu_individual_battery_drain the highest (2131691014). Nothing here
         * ties a menu entry's position to its number.
         */
        public static final int menu_clear_data = 2131691013;
        public static final int menu_generate_mock_data = 2131691010;
        public static final int menu_individual_battery_drain = 2131691014;
        public static final int menu_snapshot_details = 2131691011;
        public static final int menu_take_snapshot = 2131691012;
        public static final int message = 2131690408;
        public static final int multidevice_admin_body = 2131690355;
        public static final int multidevice_admin_layout = 2131690350;
        public static final int multidevice_admin_layout_body = 2131690352;
        public static final int multidevice_admin_title = 2131690353;
        public static final int multidevice_button_next = 2131690351;
        public static final int multidevice_create_account = 2131690379;
        public static final int multidevice_featureTitle = 2131690381;
        public static final int multidevice_next = 2131690394;
        /**
         * The case differs between "multidevice_phoneNumber..." and "multidevice_phonenumber...".
         * Java names are case-sensitive, so each spelling is a distinct field and callers must
         * match it exactly.
         */
        public static final int multidevice_phoneNumber;
        public static final int multidevice_phoneNumber_layout = 2131690389;
        public static final int multidevice_phoneNumber_line = 2131690398;
        public static final int multidevice_phoneNumber_note_layout = 2131690391;
        public static final int multidevice_phonenumber_note = 2131690393;
        public static final int multidevice_phonenumber_note_dot = 2131690392;
        public static final int multidevice_phonenumber_title = 2131690388;
        public static final int multidevice_profile_createaccount;
        public static final int multidevice_profiletitle = 2131690369;
        public static final int multidevice_restore_next;
        public static final int multidevice_restore_no_thanks;
        public static final int multidevice_return_user = 2131690380;
        public static final int multidevice_title_line = 2131690354;
        public static final int multidevice_welcome_get_code;
        public static final int multidevice_welcome_return_user;
        public static final int multidevice_welcometitle = 2131690396;
        /**
         * The name "multidevie_navigation1" is spelled as it stands. Code must use this exact
         * spelling to reach 2131690395.
         */
        public static final int multidevie_navigation1 = 2131690395;
        public static final int native_lock_notification_icon_imageview = 2131689915;
        public static final int native_lock_notification_textview = 2131689917;
        public static final int native_lock_notification_title = 2131689916;
        public static final int navigation_layout = 2131690512;
        public static final int navigator = 2131689989;
        public static final int networking_layout = 2131690507;
        public static final int new_pin_title = 2131690030;
        public static final int no_apps_note;
        public static final int notification_categories;
        public static final int notification_categories_title;
        public static final int notification_icon = 2131689985;
        /**
         * This entry sits in the same list and number range as the view constants. No other
         * initialized entry here shares its value, 2131689484.
         */
        public static final int notification_rest_retry_alarm_request_code = 2131689484;
        public static final int notification_text = 2131689987;
        public static final int notification_title = 2131689986;
        public static final int ok_button = 2131690753;
        public static final int other = 2131690746;
        public static final int other_layout = 2131690517;
        public static final int other_reasons_textbox = 2131690748;
        public static final int other_text = 2131690747;
        public static final int package_name;
        public static final int package_text_view = 2131689912;
        public static final int page_indicators;
        public static final int pager;
        public static final int parent = 2131689713;
        public static final int parent_linear = 2131690397;
        public static final int performance_app_icon;
        public static final int performance_app_name;
        public static final int performance_details_title = 2131689882;
        public static final int performance_storage;
        public static final int permission_button_layout = 2131690025;
        public static final int permission_deny_close;
        public static final int permission_deny_continue;
        public static final int permission_deny_note1 = 2131690181;
        public static final int permission_deny_note2 = 2131690182;
        public static final int permission_deny_title = 2131690180;
        public static final int permission_education_note1 = 2131690021;
        public static final int permission_education_note2 = 2131690022;
        public static final int permission_education_note3 = 2131690023;
        public static final int permission_education_note4 = 2131690024;
        public static final int permission_title = 2131690020;
        public static final int personal_info_selector = 2131690742;
        public static final int personal_info_text = 2131690743;
        public static final int phone_lock_edit_text_pin;
        public static final int phone_lock_emergency_button;
        public static final int phone_lock_general_paragraph;
        public static final int phone_lock_general_title = 2131690134;
        public static final int phone_lock_label_unlock;
        public static final int phone_lock_label_unlock_message = 2131690150;
        public static final int phone_lock_label_unlock_message_1 = 2131690151;
        public static final int phone_lock_label_warning;
        public static final int phone_lock_lock_icon = 2131690136;
        public static final int phone_lock_scroll_view = 2131690132;
        public static final int phone_lock_scroll_view_child = 2131690133;
        public static final int phone_lock_text_view_visit_site;
        public static final int phone_lock_unlock_button;
        public static final int phone_lock_warning = 2131690139;
        public static final int phone_lock_warning_view_child1;
        public static final int phone_native_lock_emergency_button;
        public static final int phone_native_lock_general_paragraph;
        public static final int phone_native_lock_general_title = 2131690147;
        public static final int phone_native_lock_label_warning = 2131690187;
        public static final int phone_native_lock_lock_icon = 2131690149;
        public static final int phone_native_lock_scroll_view = 2131690145;
        public static final int phone_native_lock_scroll_view_child = 2131690146;
        public static final int phone_native_lock_unlock_button;
        public static final int phone_native_lock_warning = 2131690186;
        public static final int phone_native_lock_warning_view_child1 = 2131690185;
        /**
         * The phone_unlocked_* constants that carry values run from 2131690436 to 2131690443.
         * phone_unlocked_icon (2131690443) is the highest, even though it sorts between other
         * names.
         */
        public static final int phone_unlocked_close_button;
        public static final int phone_unlocked_general_paragraph = 2131690439;
        public static final int phone_unlocked_general_title = 2131690438;
        public static final int phone_unlocked_icon = 2131690443;
        public static final int phone_unlocked_linear_layout_buttons = 2131690440;
        public static final int phone_unlocked_mainmenu_button;
        public static final int phone_unlocked_scroll_view = 2131690436;
        public static final int phone_unlocked_scroll_view_child = 2131690437;
        public static final int photos = 2131689519;
        public static final int photosRow = 2131690824;
        public static final int photos_added_on_phone_textview = 2131690781;
        public static final int photos_added_on_web_textview = 2131690782;
        public static final int photos_added_row = 2131690780;
        public static final int photos_deleted_on_phone_textview = 2131690784;
        public static final int photos_deleted_on_web_textview = 2131690785;
        public static final int photos_deleted_row = 2131690783;
        public static final int photos_header_row = 2131690779;
        public static final int pictures_checkbox = 2131690905;
        public static final int privacy_category_apps_list = 2131690527;
        public static final int privacy_icon = 2131689734;
        public static final int privacy_image;
        public static final int privacy_overview_innerLayout = 2131690484;
        public static final int privacy_overview_innerLayout_uncategorised = 2131690501;
        public static final int privacy_overview_mainFlipper = 2131690476;
        public static final int privacy_overview_mainlayout = 2131690477;
        public static final int privacy_title = 2131689732;
        public static final int privacy_title_linear = 2131689731;
        public static final int privacy_title_note;
        public static final int privacy_title_relative = 2131689733;
        public static final int problem_name;
        public static final int problem_next_icon;
        public static final int profile_auth_token;
        public static final int profile_auth_token_linear;
        public static final int profile_confirm_password;
        public static final int profile_confirm_password_linear = 2131690374;
        public static final int profile_email;
        public static final int profile_email_linear = 2131690370;
        public static final int profile_next;
        public static final int profile_password;
        public static final int profile_password_linear = 2131690372;
        public static final int profile_terms_and_conditions;
        public static final int progress = 2131690217;
        public static final int progressBar1 = 2131690478;
        public static final int progress_bar_linear;
        public static final int progress_bar_loading = 2131689699;
        public static final int progress_dialog_title;
        public static final int progress_update_bar = 2131690479;
        public static final int progressbar_dialog_contact_sync = 2131690759;
        public static final int progressbar_dialog_photo_sync = 2131690763;
        public static final int progressbar_dialog_video_sync = 2131690767;
        public static final int protection_features_title;
        /**
         * pss_quick_question_send (2131691015) is one below pss_quick_question_cancel
         * (2131691016), the reverse of their name order.
         */
        public static final int pss_quick_question_cancel = 2131691016;
        public static final int pss_quick_question_send = 2131691015;
        public static final int qf_divider = 2131690536;
        public static final int qf_listview = 2131690537;
        public static final int qf_subtitle_textview = 2131690535;
        public static final int qf_title_textview = 2131690534;
        /**
         * The qq_disable_* values run from 2131689681 (qq_disable_flipper) to 2131689687
         * (qq_disable_done), and qq_done_check follows at 2131689688. Their numeric order does not
         * match their name order, so do not rely on either order to walk the group.
         */
        public static final int qq_disable = 2131689682;
        public static final int qq_disable_cancel = 2131689686;
        public static final int qq_disable_done = 2131689687;
        public static final int qq_disable_flipper = 2131689681;
        public static final int qq_disable_sure = 2131689684;
        public static final int qq_disable_sure_container = 2131689683;
        public static final int qq_disable_yes = 2131689685;
        public static final int qq_done_check = 2131689688;
        public static final int questionTip = 2131689678;
        public static final int question_text = 2131689677;
        public static final int quick_question_root = 2131689670;
        public static final int ratingBar = 2131690754;
        public static final int real_time_scan_layout;
        public static final int realtime_scan_checkbox_layout = 2131690646;
        /**
         * Each recent_* entry and its *_line partner happen to be adjacent, e.g. recent_security
         * 2131690569 and recent_security_line 2131690570. recent_threatdefupdate (2131690577) has
         * no *_line partner in this list. Take each value from its own field, not from its partner
         * plus one.
         */
        public static final int recent_appassists = 2131690575;
        public static final int recent_appassists_line = 2131690576;
        public static final int recent_backup = 2131690571;
        public static final int recent_backup_line = 2131690572;
        public static final int recent_recovery = 2131690573;
        public static final int recent_recovery_line = 2131690574;
        public static final int recent_security = 2131690569;
        public static final int recent_security_line = 2131690570;
        public static final int recent_threatdefupdate = 2131690577;
        public static final int recommended_system = 2131690433;
        public static final int recovery_divider = 2131690582;
        public static final int recovery_parent = 2131690581;
        public static final int red_flag_high_privacy = 2131690475;
        public static final int red_flag_high_privacy_image = 2131690474;
        public static final int ref_layout_for_view_button = 2131690943;
        public static final int refresh_button = 2131689635;
        public static final int refresh_textview = 2131689634;
        public static final int remediation_buttons = 2131690591;
        public static final int remediation_delete_button;
        public static final int remediation_dialog_message;
        public static final int remediation_dialog_message_scroll = 2131690596;
        public static final int remediation_ignore_button;
        public static final int remediation_message = 2131690597;
        public static final int remediation_moreinfo_button;
        public static final int remediation_uninstall_button;
        public static final int resource_layout = 2131690496;
        public static final int return_profile_email;
        public static final int return_profile_email_linear = 2131690362;
        public static final int return_profile_forgot_password;
        public static final int return_profile_next;
        public static final int return_profile_password;
        public static final int return_profile_password_linear = 2131690364;
        public static final int return_profile_terms_and_conditions;
        public static final int return_profiletitle = 2131690359;
        public static final int return_to_app_button = 2131689726;
        public static final int rightarrow = 2131690407;
        public static final int rootView = 2131689573;
        public static final int run_health_scan_button = 2131690727;
        public static final int safe_browsing;
        /**
         * "saveButton" and "save_button" are two separate fields. Only save_button carries a
         * literal here (2131690681), so the two names are not interchangeable.
         */
        public static final int saveButton;
        public static final int save_button = 2131690681;
        public static final int scan_automatic_syncs_frequency_layout = 2131690894;
        public static final int scan_battery_level_layout = 2131690899;
        public static final int scan_criteria;
        public static final int scan_day_layout = 2131690640;
        public static final int scan_day_layout_divider = 2131690642;
        public static final int scan_day_of_week_layout;
        public static final int scan_next_option;
        public static final int scan_now_button;
        public static final int scan_result;
        public static final int scan_results_view_additional_tips;
        public static final int scan_results_view_performance_details_button;
        public static final int scan_time_layout;
        public static final int scan_time_layout_divider = 2131690645;
        public static final int scan_title_textview;
        public static final int scan_usage;
        /**
         * The name "screen_brigh_setting" is spelled as it stands, and it is distinct from
         * "screen_bright_linear" below.
         */
        public static final int screen_brigh_setting = 2131689891;
        public static final int screen_bright_linear;
        public static final int screen_push_setting = 2131689893;
        public static final int screenshot;
        public static final int scrollView1 = 2131690444;
        public static final int scroll_rel_layout = 2131690445;
        public static final int secret_start_property_exchange;
        public static final int section_label;
        public static final int security = 2131690163;
        public static final int security_answer_edittext = 2131689579;
        public static final int security_castle_image = 2131690928;
        public static final int security_dynamic_help;
        public static final int security_expandable_layout = 2131690929;
        public static final int security_fragment_root = 2131690918;
        public static final int security_fragment_scrollview;
        public static final int security_question_answer_value = 2131690019;
        public static final int security_question_back = 2131690632;
        public static final int security_question_note = 2131690637;
        public static final int security_question_ok = 2131690633;
        public static final int security_question_question_label = 2131690635;
        public static final int security_question_spinner = 2131690017;
        public static final int security_question_title = 2131690634;
        public static final int security_setting = 2131690630;
        public static final int security_setup_catalog_apps_title_textview;
        public static final int security_setup_error_layout;
        public static final int security_setup_feature_incomplete_ok_button;
        public static final int security_setup_features_incomplete_paragraph_textview;
        public static final int security_setup_features_incomplete_progress_dialog_title = 2131690675;
        public static final int security_setup_progress_app_catalog_progress_bar;
        public static final int security_setup_progress_app_catalog_progress_textview;
        public static final int security_setup_progress_hide_button;
        public static final int security_setup_progress_layout;
        public static final int security_setup_progress_sig_file_download_progress_bar;
        public static final int security_setup_progress_sig_file_download_textview;
        public static final int security_setup_progress_title_textview = 2131690666;
        public static final int security_setup_threat_list_download_title_textview;
        public static final int select_a_topic = 2131690156;
        public static final int send = 2131689679;
        public static final int send_data_while_roaming;
        public static final int send_feedback_button = 2131690733;
        public static final int settingSwitch_isEnabled;
        public static final int setting_additional_text;
        public static final int setting_frame_layout;
        public static final int setting_icon;
        public static final int setting_text;
        public static final int setting_text_layout = 2131689982;
        public static final int settings_button = 2131690729;
        public static final int settings_call_with_data_button;
        public static final int settings_clear_whitelist_button = 2131690662;
        public static final int settings_scrollView;
        public static final int settings_share_note;
        public static final int setup_complete = 2131690682;
        public static final int setup_complete_body = 2131690683;
        public static final int setup_complete_line1;
        public static final int setup_complete_line2 = 2131690686;
        public static final int shareToOptimizeAlerts;
        public static final int simple_button = 2131690692;
        public static final int slide_discover = 2131690693;
        public static final int slide_locate = 2131690697;
        public static final int slide_moments = 2131690698;
        public static final int slide_support = 2131690696;
        public static final int speed_details_linear = 2131690331;
        public static final int speed_dynamic_help;
        /**
         * The speed_icon, speed_tortoise and speed_rabbit values are consecutive (2131690346,
         * 2131690347, 2131690348), yet their names sort apart. The run is a fact of these
         * literals, and nothing here keeps it if a value changes.
         */
        public static final int speed_icon = 2131690346;
        public static final int speed_image = 2131690342;
        public static final int speed_indication = 2131690336;
        public static final int speed_meter = 2131690337;
        public static final int speed_needle;
        public static final int speed_rabbit = 2131690348;
        public static final int speed_scan_complete_image;
        public static final int speed_scan_in_progress_image = 2131689955;
        public static final int speed_scan_note = 2131690344;
        public static final int speed_scan_progress_bar;
        public static final int speed_scan_status_text;
        public static final int speed_scan_summary_note;
        public static final int speed_scan_summary_title;
        public static final int speed_scan_title = 2131690343;
        public static final int speed_title = 2131690332;
        public static final int speed_tortoise = 2131690347;
        public static final int speed_value;
        public static final int spinner;
        /**
         * "spinner_ToChoose_Category" sorts before "spinner_connection_type" because uppercase 'T'
         * comes before lowercase 'c' in plain character order.
         */
        public static final int spinner_ToChoose_Category = 2131690482;
        public static final int spinner_connection_type = 2131690909;
        public static final int spinner_layout = 2131689745;
        public static final int spinner_scan_battery_Bottom_TextView = 2131690902;
        public static final int spinner_scan_battery_Top_TextView = 2131690901;
        public static final int spinner_scan_battery_level = 2131690900;
        public static final int spinner_scan_day = 2131690641;
    }
}

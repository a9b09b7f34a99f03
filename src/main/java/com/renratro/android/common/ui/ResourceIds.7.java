package com.renratro.android.common.ui;

/**
 * Generated resource class. The nested Id group holds view identifier constants.
 */
public final class ResourceIds {

    /**
     * The values in this group are compile-time constants, so code that compiles against one
     * copies the number into its own class. Changing a value here does not reach already-compiled
     * callers until they are rebuilt. Because these are constants, the initialized fields can also
     * be used as switch case labels. Entries are ordered by name in character-code order, not by
     * value. Do not infer screen or layout order from the order of the numbers.
     */
    public static final class Id {
        /**
         * Every literal in this group fits in a positive signed int. The largest shown is
         * 2131690998, below Integer.MAX_VALUE (2147483647), so the values can be stored or
         * compared as plain ints without widening.
         */
        public static final int airplane_lock_checkbox_layout = 2131690658;
        public static final int alarm_sounding_alarm_icon = 2131689710;
        public static final int alarm_sounding_general_paragraph = 2131689709;
        public static final int alarm_sounding_general_title = 2131689708;
        public static final int alarm_sounding_parent = 2131689705;
        public static final int alarm_sounding_scroll_view = 2131689706;
        public static final int alarm_sounding_scroll_view_child = 2131689707;
        public static final int alarm_sounding_stop_button;
        public static final int alarm_sounding_stopped_icon = 2131689721;
        public static final int alarm_stop_close_button;
        public static final int alarm_stop_general_paragraph;
        public static final int alarm_stop_general_title = 2131689716;
        public static final int alarm_stop_linear_layout_buttons = 2131689718;
        public static final int alarm_stop_mainmenu_button;
        public static final int alarm_stop_scroll_view = 2131689714;
        public static final int alarm_stop_scroll_view_child = 2131689715;
        public static final int all_networks_setting;
        public static final int answer_confirmed_para1 = 2131689724;
        public static final int answer_confirmed_para2 = 2131689725;
        public static final int answer_confirmed_title_textview = 2131689723;
        public static final int app_advisor_explanation;
        public static final int app_assist = 2131690165;
        public static final int app_assist_divider = 2131690580;
        public static final int app_assist_info = 2131690579;
        public static final int app_assist_item_category_count;
        public static final int app_assist_item_category_description;
        /**
         * The app_count series is not evenly spaced. The gaps from app_count up to app_count8 are
         * 3, 4, 5, 6, 5, 5 and 5 (2131690485, 488, 492, 497, 503, 508, 513, 518). An id for row N
         * therefore cannot be computed from the first one; each has to be referenced by name. The
         * series has no "1" suffix: the unsuffixed name comes before the "2" entry.
         */
        public static final int app_count = 2131690485;
        public static final int app_count2 = 2131690488;
        public static final int app_count3 = 2131690492;
        public static final int app_count4 = 2131690497;
        public static final int app_count5 = 2131690503;
        public static final int app_count6 = 2131690508;
        public static final int app_count7 = 2131690513;
        public static final int app_count8 = 2131690518;
        /**
         * Uppercase letters sort before lowercase here, so app_details_Frequency, app_details_Info
         * and app_details_Location come before app_details_divider0. Their values run the other
         * way: Frequency is 2131690455 and Info is 2131690454. Names are case-sensitive, so the
         * capitalised spelling must be used exactly.
         */
        public static final int app_details_Frequency = 2131690455;
        public static final int app_details_Frequency_details;
        public static final int app_details_Frequency_title;
        public static final int app_details_Info = 2131690454;
        public static final int app_details_Info_details;
        public static final int app_details_Info_divider;
        public static final int app_details_Info_title;
        public static final int app_details_Location = 2131690453;
        public static final int app_details_Location_details;
        public static final int app_details_Location_divider;
        public static final int app_details_Location_title;
        public static final int app_details_divider0;
        public static final int app_details_icon_imageview;
        public static final int app_details_identity = 2131690452;
        /**
         * Several names in the app_details group use the lowercase "identity" while the
         * neighbouring names are capitalised. Both forms are taken exactly as declared, because
         * Java names are case-sensitive.
         */
        public static final int app_details_identity_details;
        public static final int app_details_identity_divider;
        public static final int app_details_identity_title;
        public static final int app_details_info_text;
        public static final int app_details_name_textview;
        public static final int app_details_title_layout = 2131690446;
        public static final int app_details_uninstall;
        public static final int app_details_uninstall_button = 2131690458;
        public static final int app_experience_dont_like_star = 2131689750;
        public static final int app_experience_hate_star = 2131689749;
        public static final int app_experience_like_star = 2131689752;
        public static final int app_experience_love_star = 2131689753;
        public static final int app_experience_ok_star = 2131689751;
        public static final int app_icon;
        public static final int app_icon_image;
        public static final int app_layout_for_privacy_image_red_flag = 2131690473;
        public static final int app_layout_for_privacy_image_risk_bar = 2131690472;
        public static final int app_list_divider = 2131690638;
        public static final int app_list_divider1 = 2131690945;
        public static final int app_list_divider2 = 2131690949;
        public static final int app_list_general_header_textview = 2131689945;
        public static final int app_list_general_listview;
        public static final int app_name = 2131689996;
        public static final int app_name_text;
        public static final int app_no_device_access;
        public static final int app_overview = 2131690158;
        public static final int app_prefs_layout;
        public static final int app_prefs_title = 2131690626;
        public static final int app_privacy_buttons = 2131690457;
        public static final int app_scan_count_status;
        public static final int app_space_for_Scroll = 2131690483;
        public static final int app_space_for_Spinner = 2131690481;
        public static final int appassist_dynamic_help;
        public static final int application_header = 2131689574;
        public static final int application_header_call_imageview = 2131689755;
        public static final int application_header_divider = 2131689771;
        public static final int application_header_help_imageview = 2131689770;
        public static final int application_header_home_imageview = 2131689772;
        public static final int application_header_imageview = 2131689754;
        public static final int application_header_overflow_imageview = 2131689756;
        public static final int apps_overview = 2131690480;
        public static final int arrow_image = 2131690526;
        public static final int arrow_imageview = 2131690286;
        public static final int auto_location_check = 2131690104;
        public static final int auto_media_scan_layout;
        public static final int auto_scan_layout;
        public static final int automatic_location_checks = 2131690118;
        /**
         * The three autosync connection text views are numbered top 2131690910, middle 2131690911
         * and bottom 2131690912. Their name order (bottom, middle, top) is the reverse of their
         * value order.
         */
        public static final int autosync_connection_bottom_TextView = 2131690912;
        public static final int autosync_connection_middle_TextView = 2131690911;
        public static final int autosync_connection_top_TextView = 2131690910;
        public static final int autosync_only_when_layout = 2131690908;
        public static final int back_button;
        public static final int background = 2131690339;
        public static final int backup_always_layout;
        public static final int backup_autosync_settings_layout;
        public static final int backup_battery_level;
        public static final int backup_charging_layout;
        /**
         * The four backup_cloud_fragment image ids run from 2131689476 to 2131689479 in name
         * order. Among the values shown, these are among the lowest in the group.
         */
        public static final int backup_cloud_fragment_contacts_image_view = 2131689476;
        public static final int backup_cloud_fragment_photos_id_image_view = 2131689477;
        public static final int backup_cloud_fragment_settings_image_view = 2131689478;
        public static final int backup_cloud_fragment_videos_id_image_view = 2131689479;
        public static final int backup_cloud_icon = 2131689803;
        public static final int backup_cloud_icon_textview;
        public static final int backup_contacts_layout;
        public static final int backup_day_of_the_week;
        public static final int backup_details = 2131689797;
        public static final int backup_dynamic_help;
        public static final int backup_expandable_layout = 2131689781;
        public static final int backup_frequency;
        public static final int backup_linear_title = 2131689798;
        public static final int backup_nonrealtime_header = 2131689780;
        /**
         * backup_nonrealtime_header (2131689780) and backup_realtime_header (2131689778) have
         * values two apart. Each also has a separate _stub constant, which is a different member.
         */
        public static final int backup_nonrealtime_header_stub;
        public static final int backup_performed_status;
        public static final int backup_photos_layout;
        public static final int backup_realtime_header = 2131689778;
        public static final int backup_realtime_header_stub;
        public static final int backup_realtimesync_settings_layout;
        public static final int backup_relative = 2131689773;
        public static final int backup_scroll;
        public static final int backup_settings = 2131689782;
        public static final int backup_status_layout = 2131689801;
        public static final int backup_text = 2131689799;
        public static final int backup_videos_layout;
        public static final int batteryLevelPlot;
        public static final int batteryProgressBar;
        public static final int battery_datetime_prediction = 2131689845;
        public static final int battery_dies_quickly_layout;
        public static final int battery_dynamic_help;
        public static final int battery_graph_widget = 2131689821;
        public static final int battery_header_relative = 2131689822;
        public static final int battery_image = 2131689824;
        public static final int battery_prediction_layout = 2131689823;
        public static final int battery_scan_button;
        public static final int battery_scan_complete_image;
        public static final int battery_scan_in_progress_image = 2131689951;
        public static final int battery_scan_progress_bar;
        public static final int battery_scan_status_text;
        public static final int battery_tips_item;
        public static final int battery_usage = 2131689868;
        public static final int battery_usage_icon;
        public static final int battery_usage_text;
        public static final int battery_widget = 2131689833;
        public static final int bluetooth_linear;
        public static final int bluetooth_settings = 2131689889;
        public static final int build_configs_layout;
        public static final int build_configs_title = 2131690624;
        public static final int button = 2131690216;
        public static final int button_back;
        public static final int button_bar = 2131690752;
        public static final int button_cancel;
        public static final int button_clear = 2131690663;
        public static final int button_container = 2131689774;
        public static final int button_continue;
        public static final int button_create_acount;
        public static final int button_later;
        public static final int button_layout;
        public static final int button_layout_top_bottom;
        public static final int button_login;
        public static final int button_main_menu;
        public static final int button_my_account;
        /**
         * button_positive (2131689695) is one less than button_negative (2131689696), even though
         * negative sorts first by name.
         */
        public static final int button_negative = 2131689696;
        /**
         * button_newuser and button_newuser_new are different constants, as are button_returnuser
         * and button_returnuser_new. The _new suffix is part of the name, not a variant of the
         * same id.
         */
        public static final int button_newuser;
        public static final int button_newuser_new;
        public static final int button_ok = 2131690096;
        public static final int button_positive = 2131689695;
        public static final int button_returnuser;
        public static final int button_returnuser_new;
        public static final int button_save = 2131690664;
        public static final int button_scan_only;
        public static final int button_scan_sync;
        public static final int button_start_backup;
        public static final int button_startsession;
        public static final int button_submit;
        public static final int button_sync_dialog_cancel = 2131690770;
        public static final int button_sync_dialog_hide = 2131690771;
        public static final int button_sync_only;
        public static final int button_try_again;
        public static final int button_welcome;
        public static final int buttons = 2131690208;
        public static final int buttons_layout = 2131689759;
        public static final int calculating_progress = 2131690335;
        public static final int call_only_linear;
        public static final int call_support_button = 2131690728;
        /**
         * cancel (2131689680), cancel_button (2131690266) and button_cancel are three separate
         * constants. The same holds for close (2131689898) and close_button (2131690734). Similar
         * names do not mean the values are shared.
         */
        public static final int cancel = 2131689680;
        public static final int cancel_button = 2131690266;
        public static final int cat_title = 2131690522;
        public static final int category_apps_string = 2131690487;
        public static final int category_apps_string2 = 2131690490;
        public static final int category_apps_string3 = 2131690494;
        public static final int category_apps_string4 = 2131690499;
        public static final int category_apps_string5 = 2131690505;
        public static final int category_apps_string6 = 2131690510;
        public static final int category_apps_string7 = 2131690515;
        public static final int category_apps_string8 = 2131690520;
        /**
         * In every row shown, category_countN is exactly one more than app_countN, for example
         * 2131690485 and 2131690486, or 2131690518 and 2131690519. Nothing in this class enforces
         * that pairing, so do not rely on it.
         */
        public static final int category_count = 2131690486;
        public static final int category_count2 = 2131690489;
        public static final int category_count3 = 2131690493;
        public static final int category_count4 = 2131690498;
        public static final int category_count5 = 2131690504;
        public static final int category_count6 = 2131690509;
        public static final int category_count7 = 2131690514;
        public static final int category_count8 = 2131690519;
        public static final int category_count_title = 2131689897;
        public static final int category_description;
        /**
         * The description ids follow the same 2 to 8 suffix pattern as the count ids, and the
         * unsuffixed category_description heads the series. Within rows 2 and 3 the four ids are
         * consecutive: 2131690488 to 2131690491, and 2131690492 to 2131690495.
         */
        public static final int category_description2 = 2131690491;
        public static final int category_description3 = 2131690495;
        public static final int category_description4 = 2131690500;
        public static final int category_description5 = 2131690506;
        public static final int category_description6 = 2131690511;
        public static final int category_description7 = 2131690516;
        public static final int category_description8 = 2131690521;
        public static final int category_title = 2131690525;
        public static final int change_pass_success_msg = 2131690034;
        public static final int change_password;
        public static final int change_password_txt = 2131689603;
        public static final int change_pin_confirmpin_value;
        public static final int change_pin_newpin_value;
        public static final int change_pin_oldpin_value;
        public static final int change_pin_title = 2131690028;
        public static final int chat_container = 2131690037;
        public static final int chat_fragment_webview = 2131690038;
        public static final int check_image = 2131690998;
        /**
         * The checkbox ids here are not adjacent to their layout ids. For example,
         * cloud_av_checkbox_layout is 2131690655 while checkbox_cloud_av is 2131690657. Pair them
         * by name, not by arithmetic.
         */
        public static final int checkbox_airplane_lock = 2131690660;
        public static final int checkbox_cloud_av = 2131690657;
        public static final int checkbox_media_scan = 2131690651;
        public static final int checkbox_realtime_scan = 2131690648;
        public static final int checkbox_safe_browser = 2131690952;
        public static final int checkbox_tray_notifications = 2131690654;
        /**
         * checkinTime and checkinTimeLabel are separate constants. The same applies to
         * currentInterval and currentIntervalLabel, dateUpdated and dateUpdatedLabel, and
         * fileVersion and fileVersionLabel. Only the Label members carry literal values here.
         */
        public static final int checkinTime;
        public static final int checkinTimeLabel = 2131690617;
        public static final int clear_whitelist_button;
        public static final int clear_whitelist_button_layout = 2131690661;
        public static final int click_for_lost_password;
        public static final int close = 2131689898;
        public static final int close_button = 2131690734;
        public static final int cloud1_icon = 2131689806;
        public static final int cloud_av_checkbox_layout = 2131690655;
        public static final int cloud_share_layout;
        public static final int communication_layout;
        public static final int contactRow = 2131690822;
        public static final int contact_support_bubble_container = 2131690057;
        public static final int contact_support_bubble_frame = 2131690058;
        public static final int contact_support_call_btn = 2131690055;
        public static final int contact_support_call_btn_text = 2131690056;
        public static final int contact_support_call_btn_text_chat_not_available = 2131690068;
        public static final int contact_support_chat_btn = 2131690053;
        public static final int contact_support_chat_btn_text = 2131690054;
        public static final int contact_support_chat_check_availablity_container = 2131690039;
        public static final int contact_support_chat_check_availablity_frame = 2131690040;
        public static final int contact_support_chat_container = 2131690060;
        public static final int contact_support_chat_not_available = 2131690061;
        public static final int contact_support_chat_not_available_btn_container = 2131690065;
        public static final int contact_support_chat_not_available_reason = 2131690062;
        public static final int contact_support_device_frame = 2131690044;
        public static final int contact_support_main_container = 2131690042;
        public static final int contact_support_others_text = 2131690059;
        public static final int contact_support_subtitle = 2131690051;
        public static final int contact_support_subtitle2 = 2131690052;
        public static final int contact_support_text_layout = 2131690049;
        public static final int contact_support_title = 2131690050;
        public static final int contact_support_top_section = 2131690043;
        public static final int contact_sync_layout;
        public static final int contact_sync_progress = 2131690881;
        public static final int contacts = 2131689518;
        /**
         * These six values are consecutive from 2131690773 to 2131690778, in the order added,
         * edited, deleted, each as phone then web. Sorting by name puts them in a different order
         * than sorting by value.
         */
        public static final int contacts_added_on_phone_textview = 2131690773;
        public static final int contacts_added_on_web_textview = 2131690774;
        public static final int contacts_checkbox = 2131690904;
        public static final int contacts_deleted_on_phone_textview = 2131690777;
        public static final int contacts_deleted_on_web_textview = 2131690778;
        public static final int contacts_edited_on_phone_textview = 2131690775;
        public static final int contacts_edited_on_web_textview = 2131690776;
        public static final int content_image_view;
        public static final int copyright = 2131689999;
        public static final int corrupted_files_count = 2131690430;
        public static final int corrupted_files_group = 2131690431;
        public static final int crButton;
        public static final int create_device_admin_settings = 2131690264;
        public static final int currentInterval;
        public static final int currentIntervalLabel = 2131690613;
        public static final int current_system = 2131690432;
        public static final int custom_app_dialog_center_button;
        public static final int custom_app_dialog_icon;
        public static final int custom_app_dialog_layout = 2131689899;
        public static final int custom_app_dialog_left_button;
        public static final int custom_app_dialog_message;
        public static final int custom_app_dialog_ok;
        public static final int custom_app_dialog_ok_cancel;
        public static final int custom_app_dialog_right_button;
        public static final int custom_app_dialog_title;
        public static final int date = 2131690406;
        public static final int dateUpdated;
        public static final int dateUpdatedLabel = 2131690611;
        public static final int deletePersistContainer = 2131689589;
        public static final int deletePersistDataBtn;
        public static final int delete_notification_row = 2131690749;
        /**
         * These unprefixed deleted, edited and added text views are separate constants from the
         * contacts_-prefixed ones above. Each name has to be picked deliberately.
         */
        public static final int deleted_on_phone_textview;
        public static final int deleted_on_web_textview;
        public static final int description;
        public static final int detail_level_layout = 2131689867;
        public static final int device_admin_body;
        public static final int device_admin_button_next;
        public static final int device_admin_checkbox = 2131690261;
        public static final int device_admin_chk_box;
        public static final int device_admin_desc = 2131690263;
        public static final int device_admin_enable_on_off = 2131690128;
        public static final int device_admin_enable_title = 2131690127;
        public static final int device_admin_footer;
        public static final int device_admin_header_desc = 2131690262;
        public static final int device_admin_image = 2131690077;
        public static final int device_admin_layout = 2131690069;
        public static final int device_admin_layout_body = 2131690071;
        public static final int device_admin_layout_body_1 = 2131690081;
        public static final int device_admin_prompt_text;
        public static final int device_admin_prompt_title = 2131690075;
        public static final int device_admin_title;
        public static final int device_admin_title_line = 2131690076;
        public static final int device_admin_url = 2131690078;
        public static final int device_freezing_layout;
        public static final int device_location_settings = 2131690105;
        public static final int device_location_settings_chip = 2131690108;
        public static final int device_location_settings_nw = 2131690114;
        public static final int device_running_slowly_layout;
        /**
         * The name is used exactly as spelled. Any reference has to match this spelling character
         * for character.
         */
        public static final int dialogTitileId = 2131690590;
        /**
         * The dialog checkbox row ids are consecutive: container 2131689692, checkbox 2131689693
         * and text 2131689694. That sequence does not follow name order.
         */
        public static final int dialog_action_checkbox = 2131689693;
        public static final int dialog_action_text = 2131689694;
        public static final int dialog_checkbox_container = 2131689692;
        public static final int dialog_ok_button;
        public static final int dialog_textview_container = 2131689690;
        public static final int displayPropertiesLayout = 2131690085;
        public static final int divider = 2131689970;
        public static final int divider_old = 2131690708;
        public static final int dont_show_selector = 2131690750;
        public static final int dont_show_text = 2131690751;
        public static final int editText = 2131690695;
        public static final int edit_password = 2131690215;
        public static final int edited_on_phone_textview;
        public static final int edited_on_web_textview;
        public static final int email_push_linear;
        public static final int emergency_text_info = 2131690153;
        public static final int empty_timestamp;
        public static final int empty_title;
        public static final int enable_permission_button;
        public static final int enable_permission_note = 2131690088;
        public static final int enable_permission_relative;
        public static final int endpoint_radio_group;
        public static final int envelope = 2131689671;
        /**
         * errorLayout (2131690090) and error_layout (2131690202) are two distinct constants with
         * different values, even though they differ only in style. Swapping one for the other
         * refers to a different view.
         */
        public static final int errorLayout = 2131690090;
        public static final int error_body = 2131690205;
        public static final int error_details;
        public static final int error_layout = 2131690202;
        public static final int error_title;
        public static final int expandable_layout_header_arrow;
        public static final int expandable_layout_header_linearlayout;
        public static final int expandable_layout_header_textview;
        public static final int explain_locate;
        public static final int feature_battery_layout_text;
        public static final int feature_button_app_assist;
        public static final int feature_button_backup;
        public static final int feature_button_battery;
        public static final int feature_button_layout_progressbar = 2131690311;
        public static final int feature_button_layout_text = 2131690312;
        public static final int feature_button_locate;
        public static final int feature_button_remote_session;
        public static final int feature_button_security;
        public static final int feature_button_speed;
        public static final int feature_button_status_icon;
        public static final int feature_button_status_layout = 2131689922;
        public static final int feature_button_status_text;
        public static final int feature_button_storage;
        public static final int feature_button_support;
        public static final int feature_button_upgrade;
        public static final int feature_flags_layout;
        public static final int feature_flags_title = 2131690628;
        public static final int feature_icon = 2131690323;
        public static final int feature_relative_layout = 2131690322;
        public static final int feature_speed_layout = 2131689927;
        public static final int feature_speed_layout_fast_image = 2131689930;
        public static final int feature_speed_layout_progress_bar;
        public static final int feature_speed_layout_slow_image = 2131689928;
        public static final int feature_storage_layout = 2131689931;
        public static final int feature_storage_layout_center_line = 2131689933;
        public static final int feature_storage_layout_storage_bar;
        public static final int feature_storage_layout_storage_bar_free_text;
        public static final int feature_storage_layout_storage_bar_used_text = 2131689934;
        public static final int feature_text = 2131690324;
        public static final int fileVersion;
        public static final int fileVersionLabel = 2131690609;
        public static final int file_scan_count_status;
        public static final int float_label_edittext;
        public static final int float_label_floating_textview;
        public static final int float_label_help_icon;
        public static final int frequency_icon = 2131689939;
        public static final int frequency_text = 2131689940;
        public static final int full_discharge_linear = 2131689895;
        public static final int games_layout = 2131690502;
        public static final int generic_spinner;
        /**
         * The request-code ids are consecutive, 2131689481 then 2131689482, and they are distinct
         * from each other. Any code that keys on them by value has to keep both separate.
         */
        public static final int genesis_event_service_request_code = 2131689481;
        public static final int genesis_event_service_retry_request_code = 2131689482;
        public static final int get_started_description;
        public static final int get_started_title;
        public static final int go_to_settings;
        public static final int gps_backup_enable_value = 2131690120;
        /**
         * gps_backup_enable_value (2131690120) and gps_backup_interval_value (2131690122) differ
         * by two. gps_settings_inerval (2131690121) falls between them.
         */
        public static final int gps_backup_interval_value = 2131690122;
        public static final int gps_enable;
        public static final int gps_settings_battery_description = 2131690125;
        public static final int gps_settings_battery_level;
        public static final int gps_settings_battery_level_value = 2131690124;
        /**
         * gps_settings_inerval and gps_settings_interval are separate constants. Correcting the
         * spelling of the first would collide with the second, and references to the first must
         * keep its exact name.
         */
        public static final int gps_settings_inerval = 2131690121;
        public static final int gps_settings_interval;
        public static final int header = 2131689672;
        public static final int header_layout = 2131690091;
        public static final int header_logo = 2131690092;
        public static final int header_permission_title;
        public static final int headline = 2131690405;
        public static final int health_scan_battery_layout;
        public static final int health_scan_cancel_button;
        public static final int health_scan_device_external_storage_layout;
        public static final int health_scan_device_storage_layout;
        public static final int health_scan_memory_layout;
        public static final int health_scan_ok_button;
        public static final int health_scan_progress_scroll_view = 2131689950;
        public static final int health_scan_text_view = 2131689946;
        public static final int healthscan_tab_label_text;
        public static final int healthscan_tabhost;
        public static final int help_about;
        public static final int help_app_assist;
        public static final int help_app_overview;
        public static final int help_body = 2131690155;
        public static final int help_details_body;
        public static final int help_details_title;
        public static final int help_location;
        public static final int help_security;
        public static final int help_support;
        public static final int help_sync;
        public static final int help_tips_item;
        public static final int help_website;
        public static final int history_app_assist = 2131690553;
        public static final int history_app_assist_event_textview;
        public static final int history_app_assist_imageview = 2131690554;
        public static final int history_app_assist_time_textview;
        public static final int history_app_assist_title_textview = 2131690555;
        public static final int history_contact_sync_event_textview;
        public static final int history_contact_sync_imageview = 2131690545;
        public static final int history_contact_sync_time_textview;
        public static final int history_contact_sync_title_textview = 2131690546;
        /**
         * The history image and title ids in each group are adjacent. For example,
         * history_app_assist_imageview is 2131690554 and its title is 2131690555, and
         * history_profile_imageview is 2131690583 while history_profile_title is 2131690584.
         */
        public static final int history_help_imageview = 2131690549;
        public static final int history_profile_imageview = 2131690583;
        public static final int history_profile_textview = 2131690585;
        public static final int history_profile_time_textview = 2131690586;
        public static final int history_profile_title = 2131690584;
        public static final int history_profile_update_imageview = 2131690562;
        public static final int history_profile_update_time_textview;
        public static final int history_profile_update_title_textview = 2131690563;
    }
}

package com.renratro.android.common.ui;

// Holds the nested table of string resource identifiers.
public final class ResourceIds {

    /**
     * Each field is a static final int set from a constant, so javac copies the number into every
     * class that reads it. A changed value only reaches callers once they are compiled again.
     * Because they are compile-time constants, these ids can also serve as case labels in a
     * switch. The class is a static nested class, so the ids are read as
     * ResourceIds.StringIds.name without creating any instance.
     */
    public static final class StringIds {
        /**
         * A value here has to equal the id that the compiled resource table gives the string of
         * the same name. A number that differs from it resolves to another string or to none, and
         * the compiler cannot catch that.
         */
        public static final int button_create_new_profile = 2131165456;
        public static final int button_create_profile = 2131165457;
        public static final int button_main_menu = 2131165458;
        public static final int button_return_user = 2131165459;
        public static final int button_save = 2131165460;
        public static final int button_scan_backup_new_user;
        public static final int button_scan_backup_return_user;
        public static final int button_scan_only = 2131165463;
        /**
         * Ids are not contiguous: the step from button_scan_only at 2131165463 to calculating at
         * 2131165466 is three. Adding or subtracting one from an id does not reach the next
         * string.
         */
        public static final int calculating = 2131165466;
        public static final int call_only = 2131165467;
        public static final int call_support = 2131165468;
        public static final int call_with_data = 2131165469;
        public static final int cancel;
        public static final int cancelling_ellipsis;
        public static final int cannot_stop_app;
        /**
         * cannot_stopapp is a separate constant from cannot_stop_app on the line above, despite
         * the near-identical names. Merging or dropping one of them breaks every source that
         * refers to it by that exact name.
         */
        public static final int cannot_stopapp = 2131165473;
        public static final int cannot_uninstall_system_app;
        public static final int cannot_update_message = 2131165475;
        /**
         * Line order does not follow value order. carbon_rom_name is 2131166723, while the next
         * line holds 2131165476, over twelve hundred lower. Sorting the table by name, or guessing
         * a missing id from neighbouring lines, gives numbers that do not belong to the string.
         */
        public static final int carbon_rom_name = 2131166723;
        public static final int card_storage_capacity_title = 2131165476;
        public static final int category_click_uncomplete_refresh_prompt = 2131165477;
        public static final int change_domain;
        public static final int change_password_confirm_new_password = 2131165479;
        public static final int change_password_create = 2131165480;
        public static final int change_password_create_new_password;
        public static final int change_password_enter = 2131165482;
        public static final int change_password_enter_old_password;
        public static final int change_password_main_menu = 2131165484;
        public static final int change_password_msg_confirm_password_missing;
        public static final int change_password_msg_new_password_missing;
        public static final int change_password_my_account = 2131165487;
        public static final int change_password_success = 2131165488;
        public static final int change_password_title = 2131165489;
        public static final int changing_password = 2131165490;
        public static final int charge_now;
        public static final int check_device_capability_notice = 2131165492;
        public static final int childhood_phone_number = 2131165493;
        public static final int circulating_sync_arrows = 2131165494;
        public static final int clear;
        public static final int clear_list_of_all_ignored_threats = 2131165496;
        public static final int clear_list_of_threats = 2131165497;
        public static final int clear_threat_icon_content_desc = 2131165498;
        public static final int close;
        public static final int close_app = 2131165500;
        public static final int cloud_av = 2131165501;
        public static final int cloud_share_text = 2131165502;
        public static final int cloud_status_text;
        public static final int cm_rom_name = 2131166726;
        public static final int communication_description = 2131165504;
        public static final int communication_note = 2131165505;
        public static final int complete_scan_dialog_title;
        public static final int complete_scan_files_found_substring1 = 2131165507;
        public static final int complete_scan_files_found_substring2 = 2131165508;
        public static final int complete_scan_no_threats_found_string;
        public static final int complete_scan_protection_assurance = 2131165510;
        public static final int complete_scan_threats_found_singular_string = 2131165511;
        public static final int complete_scan_threats_found_substring;
        public static final int confirm_password_hint = 2131165513;
        public static final int connection;
        public static final int connection_all_types = 2131165514;
        public static final int connection_error_dialog_continue_message = 2131165515;
        public static final int connection_error_dialog_start_message;
        public static final int connection_error_during_continue_final_message;
        public static final int connection_error_during_sync_dialog_message = 2131165518;
        public static final int connection_error_during_sync_final_dialog_message = 2131165519;
        public static final int connection_error_during_sync_title = 2131165520;
        public static final int connection_error_title;
        public static final int connection_roaming_error_title = 2131165522;
        public static final int connection_settings_error_dialog_continue_message;
        public static final int connection_settings_error_dialog_message = 2131165524;
        public static final int connection_settings_error_dialog_start_message = 2131165525;
        public static final int connection_settings_error_title;
        public static final int connection_type_prompt = 2131165527;
        public static final int connection_via_mobile_network = 2131165528;
        public static final int connection_via_wifi = 2131165529;
        public static final int contact = 2131165530;
        public static final int contact_support_call_btn = 2131165531;
        public static final int contact_support_chat_btn = 2131165532;
        public static final int contact_support_others = 2131165533;
        public static final int contact_support_question1 = 2131165534;
        public static final int contact_support_question2 = 2131165535;
        public static final int contact_support_question3 = 2131165536;
        public static final int contact_support_question4 = 2131165537;
        public static final int contact_support_question5 = 2131165538;
        public static final int contact_support_subtitle = 2131165539;
        public static final int contact_support_subtitle2 = 2131165540;
        public static final int contact_support_title = 2131165541;
        public static final int contact_sync_progress;
        public static final int contacts = 2131165543;
        public static final int contacts_message = 2131165544;
        public static final int contacts_pending = 2131165545;
        /**
         * contacts_placeholder and the two contacts_skipped_notif ids sit in the 2131166xxx run,
         * unlike their neighbours. They keep their own values and do not fit between 2131165545
         * and 2131165547.
         */
        public static final int contacts_placeholder = 2131166728;
        public static final int contacts_skipped;
        public static final int contacts_skipped_notif_msg = 2131166729;
        public static final int contacts_skipped_notif_title = 2131166730;
        public static final int continue_sync = 2131165547;
        public static final int continue_sync_button = 2131165548;
        public static final int continue_text;
        public static final int copy;
        public static final int corrupt_file_details = 2131165551;
        public static final int corrupted_files_screen_info_text = 2131165552;
        public static final int could_not_complete = 2131165553;
        public static final int current_connection;
        /**
         * current_interval_in_ms holds a string id, not an interval. Read as milliseconds,
         * 2131165554 would be about 2131165 seconds, or roughly 24.7 days. Any real interval has
         * to come from elsewhere.
         */
        public static final int current_interval_in_ms = 2131165554;
        public static final int currently_running;
        public static final int currently_syncing_colon = 2131165556;
        public static final int daily = 2131165557;
        public static final int data_storage_capacity = 2131165558;
        /**
         * The month ids follow the alphabetical order of their names, not the calendar. For
         * example, date_january minus date_april is 2131166743 - 2131166734 = 9, not a month
         * offset. A month index can't be mapped to its id by arithmetic on these values; each
         * month needs its own constant.
         */
        public static final int date_april = 2131166734;
        public static final int date_august = 2131166735;
        public static final int date_december = 2131166736;
        public static final int date_february = 2131166737;
        public static final int date_format = 2131166738;
        public static final int date_format_am_pm_format_english = 2131166739;
        public static final int date_format_english = 2131166740;
        public static final int date_format_hour_format_english;
        public static final int date_format_twelve_hour_format;
        public static final int date_format_twentyfour_hour_format;
        public static final int date_january = 2131166743;
        public static final int date_july = 2131166744;
        public static final int date_june = 2131166745;
        public static final int date_march = 2131166746;
        public static final int date_may = 2131166747;
        public static final int date_november = 2131166748;
        public static final int date_october = 2131166749;
        public static final int date_september = 2131166750;
        public static final int day_of_week_colon = 2131165560;
        public static final int day_of_week_description = 2131165561;
        public static final int day_of_week_prompt = 2131165562;
        public static final int day_of_week_title = 2131165563;
        /**
         * days_ago and daysago on the next line are two distinct ids with values 2131165565 and
         * 2131165567. Code that picks one of them by name gets only that string.
         */
        public static final int days_ago = 2131165565;
        public static final int daysago = 2131165567;
        public static final int default_email = 2131165568;
        public static final int default_notification_message = 2131165569;
        public static final int default_scroll_text = 2131165570;
        public static final int delete = 2131165571;
        public static final int delete_historical_data_alert_message;
        public static final int delete_historical_data_alert_title;
        public static final int deleting_file_colon = 2131165572;
        public static final int description = 2131165573;
        public static final int details = 2131165574;
        public static final int device;
        public static final int device_access_high = 2131165576;
        public static final int device_access_low = 2131165577;
        public static final int device_access_medium = 2131165578;
        public static final int device_admin_body = 2131165579;
        public static final int device_admin_body_text = 2131165580;
        public static final int device_admin_button = 2131165581;
        public static final int device_admin_disable_warning = 2131165582;
        public static final int device_admin_erase_text = 2131165583;
        public static final int device_admin_footer = 2131165584;
        public static final int device_admin_lock_text = 2131165585;
        public static final int device_admin_settings_body;
        public static final int device_admin_settings_enable_body;
        public static final int device_admin_settings_enable_title;
        public static final int device_admin_settings_footer = 2131165589;
        public static final int device_admin_settings_on_off;
        public static final int device_admin_settings_title;
        public static final int device_admin_text = 2131165592;
        public static final int device_admin_text_activate;
        public static final int device_admin_title = 2131165594;
        public static final int device_admin_txt_off = 2131165595;
        public static final int device_admin_txt_on = 2131165596;
        public static final int device_admin_url = 2131165597;
        public static final int device_is_freezing_header;
        public static final int device_is_freezing_tips;
        public static final int device_is_running_slowly_header;
        public static final int device_is_running_slowly_tips;
        public static final int device_resource_low = 2131165602;
        public static final int device_resource_low_message = 2131165603;
        public static final int device_storage_available;
        public static final int device_storage_capacity_title = 2131165605;
        public static final int dialog_cancel_underline = 2131165606;
        public static final int dialog_text_login_complete = 2131165607;
        public static final int dialog_text_pss_verify_user = 2131165608;
        public static final int dialog_text_pss_wrong_password = 2131165609;
        public static final int dialog_text_register_pss_user = 2131165610;
        /**
         * The field name keeps the spelling "gaurd", and callers refer to it with that spelling.
         * Renaming it changes every referencing source. It also has to keep matching the resource
         * of the same name.
         */
        public static final int dialog_text_secure_gaurd_login = 2131165611;
        public static final int dialog_yes_underline = 2131165612;
        public static final int disable_data_sharing_alert_message;
        public static final int disable_data_sharing_alert_title;
        public static final int disable_device_admin_checkbox_desc = 2131165613;
        public static final int disable_device_admin_checkbox_header = 2131165614;
        public static final int do_not_show = 2131165615;
        public static final int dot = 2131165616;
        public static final int drop_notification_content_text = 2131166758;
        public static final int drop_notification_title = 2131166759;
        public static final int email_no_at;
        public static final int email_no_domain;
        public static final int email_push_time = 2131165620;
        public static final int empty_password_and_confirm;
        public static final int enable_device_admin_checkbox_desc = 2131165622;
        public static final int enable_device_admin_checkbox_header = 2131165623;
        public static final int enable_device_admin_notification = 2131165624;
        public static final int enable_roaming_data_alert_message;
        public static final int enable_roaming_data_alert_title;
        public static final int enable_setting_native_lock_notification = 2131165625;
        public static final int enter_secret_key = 2131165629;
        public static final int error = 2131165630;
        /**
         * error_code_unknown is the id of a string resource, not an error code. Comparing it with
         * a status or error number only matches by coincidence.
         */
        public static final int error_code_unknown = 2131165631;
        public static final int error_mdn_change = 2131165639;
        public static final int error_no_network_data;
        public static final int error_regex = 2131166765;
        /**
         * every_hour, every_six_hours and every_three_hours only name the strings used as labels.
         * Their values are ids such as 2131165645, not hour counts or durations, so scheduling
         * code can't use them as periods.
         */
        public static final int every_hour = 2131165645;
        public static final int every_six_hours = 2131165646;
        public static final int every_three_hours = 2131165647;
        public static final int exit = 2131165648;
        /**
         * The spelling "descirption" is part of the field's name as callers use it. Correcting it
         * here without changing every reference stops those sources from compiling.
         */
        public static final int expandable_layout_content_descirption = 2131165649;
        public static final int expandable_layout_header_text_closed = 2131165650;
        public static final int expandable_layout_header_text_open = 2131165651;
        public static final int explain_locate_with_website;
        public static final int external_storage_available;
        public static final int external_storage_used;
        public static final int failed;
        public static final int feature_icon_content_description = 2131165659;
        public static final int feedback = 2131165661;
        public static final int feedback_description = 2131165662;
        public static final int fetching_data_from_server;
        /**
         * fifteen_percent, fifty_percent and fourty_percent are string ids. fifteen_percent is
         * 2131165663, not 15. Any percentage appears only in the string text, so these fields
         * can't be used in battery or progress arithmetic.
         */
        public static final int fifteen_percent = 2131165663;
        public static final int fifty_percent = 2131165664;
        public static final int file_not_found_continue = 2131165665;
        public static final int file_not_found_divider_image = 2131165666;
        public static final int file_not_found_message = 2131165667;
        public static final int file_not_found_message_simple = 2131165668;
        public static final int file_not_found_title = 2131165669;
        public static final int file_not_found_warning_image = 2131165670;
        public static final int filename = 2131166767;
        public static final int files_scanned = 2131165671;
        public static final int files_scanned_text = 2131165672;
        public static final int force_stop_progress_dialog_message;
        public static final int forgot_password_error;
        public static final int forgot_password_help;
        /**
         * The field is spelled "fourty_percent", and callers depend on that exact name. It holds
         * 2131165676 and has no numeric link to forty.
         */
        public static final int fourty_percent = 2131165676;
        public static final int fragment_header_image_content_desc = 2131165677;
        public static final int frequency_prompt = 2131165679;
        public static final int friday = 2131165680;
        public static final int full_discharge = 2131165681;
        public static final int fusion_hint_country_code = 2131165682;
        public static final int fusion_hint_phone_number = 2131165683;
        public static final int fusion_registration_email = 2131165684;
        public static final int fusion_registration_header = 2131165685;
        public static final int fusion_registration_instructions = 2131165686;
        public static final int fusion_registration_invitation = 2131165687;
        public static final int fusion_registration_password = 2131165688;
        public static final int fusion_registration_phone_number = 2131165689;
        public static final int fusion_registration_submit = 2131165690;
        public static final int fusion_registration_tos = 2131165691;
        public static final int games_time;
        public static final int general_sync_system_unavailable = 2131165693;
        /**
         * generic_id is one more string resource id, 2131165694, not a placeholder value. Using it
         * as a default for another id would show this particular string.
         */
        public static final int generic_id = 2131165694;
        public static final int get_started = 2131165695;
        public static final int get_started_description_1 = 2131165696;
        public static final int get_started_description_2 = 2131165697;
        public static final int get_started_description_3 = 2131165698;
        public static final int get_started_description_4 = 2131165699;
        public static final int get_started_title_1 = 2131165700;
        public static final int get_started_title_2 = 2131165701;
        public static final int get_started_title_3 = 2131165702;
        public static final int get_started_title_4 = 2131165703;
        public static final int global_notification_title;
        public static final int globe_icon_content_desc = 2131165705;
        public static final int google_location_on = 2131165706;
        public static final int google_location_title = 2131165707;
        public static final int gps_chip_off = 2131165708;
        public static final int gps_chip_on = 2131165709;
        public static final int gps_chip_title = 2131165710;
        public static final int gps_nw_off = 2131165711;
        public static final int gps_nw_on = 2131165712;
        public static final int gps_nw_title = 2131165713;
        public static final int gps_setting_saved = 2131165714;
        public static final int gps_settings_text = 2131165715;
        public static final int header_image = 2131165716;
        public static final int health_scan_description = 2131165717;
        public static final int health_scan_multi_battery_progress = 2131165718;
        public static final int health_scan_multi_description = 2131165719;
        public static final int health_scan_multi_percent_complete;
        public static final int health_scan_multi_scan_complete;
        public static final int health_scan_multi_scanning_file;
        public static final int health_scan_multi_speed_progress = 2131165723;
        public static final int health_scan_multi_storage_progress = 2131165724;
        public static final int health_scan_multi_title = 2131165725;
        public static final int health_scan_multi_waiting_for_scan;
        public static final int health_scan_results;
        public static final int health_scan_results_note = 2131165728;
        public static final int health_scan_results_note_2 = 2131165729;
        public static final int health_scan_results_title = 2131165730;
        public static final int health_scan_text = 2131165731;
        public static final int health_scan_title = 2131165732;
        public static final int help_screen_about;
        public static final int help_screen_app_assist;
        public static final int help_screen_app_assist_details;
        public static final int help_screen_app_overview;
        public static final int help_screen_app_overview_details;
        public static final int help_screen_location;
        public static final int help_screen_location_details;
        public static final int help_screen_mts_details;
        public static final int help_screen_my_account = 2131165741;
        public static final int help_screen_my_account_details = 2131165742;
        public static final int help_screen_realtime_sync_details;
        public static final int help_screen_safe_browsing = 2131165744;
        public static final int help_screen_security;
        public static final int help_screen_security_details;
        public static final int help_screen_support;
        public static final int help_screen_sync;
        public static final int help_screen_sync_details;
        public static final int help_screen_title = 2131165750;
        public static final int help_screen_website;
        public static final int help_screen_website_details;
        public static final int hide = 2131165753;
        public static final int high;
        public static final int high_access;
        public static final int high_battery;
        public static final int high_battery_user = 2131165757;
        public static final int high_memory;
        public static final int high_memory_user = 2131165759;
        public static final int high_storage;
        public static final int history_item_title = 2131165761;
        public static final int history_list_title = 2131165762;
        public static final int horizontal_divider_line_image = 2131165763;
        /**
         * hour_abbr and hours_abbr are two separate ids, 2131165764 and 2131165766. Each one has
         * to be chosen where its own string is wanted.
         */
        public static final int hour_abbr = 2131165764;
        public static final int hour_abbreviation;
        public static final int hours_abbr = 2131165766;
        public static final int identity_information_description = 2131165767;
        public static final int identity_information_note = 2131165768;
        public static final int ignore = 2131165769;
        public static final int img_content_description = 2131165770;
        public static final int in_progress_ellipsis;
        public static final int in_progress_scan_dialog_default_message = 2131165772;
        public static final int in_progress_scan_dialog_description_substring = 2131165773;
        public static final int in_progress_scan_dialog_title;
        public static final int incomplete;
        public static final int incorrect_security_answer = 2131165776;
        public static final int indays = 2131165777;
        public static final int individual_activity_title = 2131165778;
        /**
         * install_app_notification_headline is 2131166772. The three install_app_notification ids
         * below it are in the 2131165779 run, so these four related strings don't share a block of
         * numbers.
         */
        public static final int install_app_notification_headline = 2131166772;
        public static final int install_app_notification_paid_app_extra_text = 2131165779;
        public static final int install_app_notification_text_prefix = 2131165780;
        public static final int install_app_notification_text_suffix = 2131165781;
        public static final int install_error_status;
        public static final int install_error_status_app_assist;
        public static final int internal_storage_used;
        public static final int intro_slide_discover_more_header = 2131165785;
        public static final int intro_slide_discover_more_subtext = 2131165786;
        public static final int intro_slide_enhanced_support_header = 2131165787;
        public static final int intro_slide_enhanced_support_subtext = 2131165788;
        public static final int intro_slide_locate_phone_header = 2131165789;
        public static final int intro_slide_locate_phone_subtext = 2131165790;
        public static final int intro_slide_treasured_moments_header = 2131165791;
        public static final int intro_slide_treasured_moments_subtext = 2131165792;
        public static final int invalid_answer_title = 2131165793;
        public static final int invalid_email_message = 2131165794;
        public static final int invalid_email_title = 2131165795;
        public static final int invalid_not_selected_question_message = 2131165797;
        public static final int invalid_password_title = 2131165798;
        public static final int invalid_question_message = 2131165799;
        public static final int invalid_question_title = 2131165800;
        public static final int item_pending;
        /**
         * kav_sdk_error_network and kav_sdk_license come from the 2131166xxx run. The neighbouring
         * ids before and after them are 2131165800 and 2131165802, so they are no guide to these
         * values.
         */
        public static final int kav_sdk_error_network = 2131166776;
        public static final int kav_sdk_license = 2131166777;
        public static final int label_to_unlock = 2131165802;
        public static final int labs_security_icon_image = 2131165803;
        public static final int lack_of_use = 2131165804;
        public static final int last_scan = 2131165805;
        public static final int last_scan_label = 2131165806;
        public static final int last_scanned_never = 2131165807;
        public static final int last_sync_colon_status = 2131165808;
        public static final int last_sync_contacts_details_message = 2131165809;
        public static final int last_sync_details_message = 2131165810;
        public static final int last_sync_detailscolon = 2131165811;
        public static final int last_sync_photos_details_message = 2131165812;
        public static final int last_sync_status_message;
        public static final int last_sync_videos_details_message = 2131165814;
        public static final int last_updated = 2131165815;
        public static final int last_used;
        public static final int last_used_not_available;
        public static final int layout_remotesessionactivity_description = 2131165818;
        public static final int layout_remotesessionactivity_title = 2131165819;
        public static final int less_than_min = 2131165821;
        /**
         * liquid_rom_name, like carbon_rom_name and cm_rom_name, is in the 2131166xxx run. The
         * three rom name ids are 2131166723, 2131166726 and 2131166779, so they do not follow on
         * from each other either.
         */
        public static final int liquid_rom_name = 2131166779;
        public static final int loading;
        public static final int locale_specific_decimal_point;
        public static final int locate_header_icon_content_desc = 2131165824;
        public static final int locate_help_title = 2131165825;
        public static final int locate_title;
        public static final int location_checks_0;
        public static final int location_colon = 2131165828;
        public static final int location_description = 2131165829;
        public static final int location_note = 2131165830;
        public static final int location_settings = 2131165831;
        public static final int location_sync_button_text = 2131166782;
        public static final int location_track_concern = 2131165832;
        public static final int lock_erase_prompt_text;
        public static final int lock_reset_password_help;
        public static final int lock_screen_blank_login = 2131165835;
        public static final int lock_screen_blank_password;
        public static final int lock_screen_body;
        public static final int lock_screen_emergency_call = 2131165838;
        public static final int lock_screen_error;
        public static final int lock_screen_invalid_login;
        public static final int lock_screen_msg = 2131165841;
        public static final int lock_screen_password_hint = 2131165842;
        public static final int lock_screen_title = 2131165843;
        public static final int lock_screen_to_unlock = 2131165844;
        public static final int lock_screen_to_unlock_message = 2131165845;
        public static final int lock_screen_to_unlock_message_secure = 2131165846;
        public static final int lock_screen_unlock_phone = 2131165847;
        public static final int lock_screen_warning_final;
        public static final int login_failed_message;
        public static final int login_failed_message_simple;
        public static final int login_failed_title;
        public static final int low;
        public static final int low_access;
        public static final int low_battery;
        public static final int low_battery_dialog_continue_message;
        public static final int low_battery_dialog_message;
        public static final int low_battery_dialog_start_message;
        public static final int low_battery_level = 2131165858;
        public static final int low_battery_user = 2131165859;
        public static final int low_battery_warning_title;
        public static final int low_device_resource;
        public static final int low_memory;
        public static final int low_memory_user = 2131165863;
        public static final int low_storage;
        public static final int mad_line1 = 2131165865;
        public static final int mad_line2 = 2131165866;
        public static final int mad_title = 2131165867;
        public static final int magnifying_glass_description = 2131165868;
        public static final int main_action_bar_account = 2131165869;
        /**
         * main_action_bar_appassist is 2131166786, while the entries around it are 2131165869 and
         * 2131165870. Inserting a new action bar string by adding one to a neighbour would collide
         * with an id that is already in use.
         */
        public static final int main_action_bar_appassist = 2131166786;
        public static final int main_action_bar_backup = 2131165870;
        public static final int main_action_bar_battery = 2131165871;
        public static final int main_action_bar_home;
        public static final int main_action_bar_locate = 2131165873;
        public static final int main_action_bar_name;
        public static final int main_action_bar_security = 2131165874;
        public static final int main_action_bar_speed = 2131165875;
        public static final int main_action_bar_storage = 2131165876;
        public static final int main_action_bar_support;
        public static final int main_menu;
        /**
         * main_menu_account_info and main_menu_account_info_body are consecutive here, at
         * 2131165879 and 2131165880. That is not a rule of the table, as the jumps elsewhere in
         * this class show, so no code should derive a body id from a title id.
         */
        public static final int main_menu_account_info = 2131165879;
        public static final int main_menu_account_info_body = 2131165880;
        public static final int main_menu_app_assist = 2131165881;
        public static final int main_menu_app_assist_body;
        public static final int main_menu_app_assist_note_text = 2131165883;
        public static final int main_menu_battery_left_note = 2131165884;
    }
}

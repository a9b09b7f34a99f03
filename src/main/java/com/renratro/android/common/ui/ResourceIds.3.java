package com.renratro.android.common.ui;

/**
 * Groups Android resource identifiers by resource type. Each value has to match the resource table
 * packaged with the app, because the platform looks resources up by these exact integers. A stale
 * value makes android.content.res.Resources either throw Resources.NotFoundException or return
 * whatever resource now owns that number.
 */
public final class ResourceIds
{
   /**
    * String resource identifiers.
    */
   public static final class StringIds
   {
      /**
       * A field with no initializer is a blank final. Java requires it to be assigned exactly once
       * while the class initializes. It is not a compile-time constant, so callers read it at run
       * time, and it cannot be used as a case label in a switch statement.
       */
      public static final int main_menu_battery_remaining;
      public static final int main_menu_battery_till_charged;
      /**
       * A field with a literal value is a compile-time constant, and javac copies it into every
       * class that reads it. A changed value therefore reaches callers only after they are
       * recompiled as well. The number follows the Android resource ID layout: 2131165887 is
       * 0x7F0702BF, which reads as package 0x7F, type 0x07 and entry 0x02BF.
       */
      public static final int main_menu_cloud_note_text = 2131165887;
      public static final int main_menu_feature_app_assist;
      public static final int main_menu_feature_backup;
      public static final int main_menu_feature_battery;
      public static final int main_menu_feature_locate;
      public static final int main_menu_feature_not_installed;
      public static final int main_menu_feature_security;
      public static final int main_menu_feature_speed;
      public static final int main_menu_feature_storage;
      /**
       * Every literal in this class lies between 2131165184 (0x7F070000) and 2131230719
       * (0x7F07FFFF). They all share the 0x7F07 prefix, so they all belong to a single package and
       * resource type.
       */
      public static final int main_menu_incomplete_feature_alert_dialog_description = 2131165896;
      public static final int main_menu_incomplete_feature_alert_dialog_title = 2131165897;
      public static final int main_menu_incomplete_feature_ok = 2131165898;
      public static final int main_menu_incomplete_feature_try_again = 2131165899;
      public static final int main_menu_left = 2131165900;
      public static final int main_menu_locate_note_text = 2131165901;
      public static final int main_menu_location = 2131165902;
      public static final int main_menu_location_disabled;
      public static final int main_menu_location_off;
      public static final int main_menu_location_on = 2131165905;
      public static final int main_menu_mts = 2131165906;
      public static final int main_menu_performance_title = 2131165907;
      public static final int main_menu_protection_title = 2131165908;
      public static final int main_menu_remote = 2131165909;
      /**
       * The values are not ordered by name. This entry is 0x7F070646 while its neighbours sit near
       * 0x7F0702xx, so no ID can be derived from another one by adding an offset.
       */
      public static final int main_menu_remote_body = 2131166790;
      public static final int main_menu_security = 2131165910;
      public static final int main_menu_security_note_text = 2131165911;
      public static final int main_menu_security_off = 2131165912;
      public static final int main_menu_security_on = 2131165913;
      public static final int main_menu_security_on_uptodate = 2131165914;
      public static final int main_menu_security_scan_never_done;
      public static final int main_menu_security_scan_off;
      public static final int main_menu_security_uptodate;
      public static final int main_menu_storage_free_text = 2131165918;
      public static final int main_menu_storage_free_text_with_space;
      public static final int main_menu_storage_used_text = 2131165920;
      public static final int main_menu_support = 2131165921;
      public static final int main_menu_support_body = 2131165922;
      public static final int main_menu_support_title = 2131165923;
      public static final int main_menu_sync = 2131165924;
      public static final int main_menu_sync_never_done;
      public static final int main_menu_sync_off;
      public static final int main_menu_sync_on = 2131165927;
      public static final int malware_site_detected = 2131165928;
      public static final int malware_warning_info = 2131165929;
      public static final int manual_sync_low_battery = 2131165930;
      public static final int manual_sync_network_error = 2131165931;
      public static final int manual_sync_network_roaming_detected = 2131165932;
      public static final int manual_sync_network_settings_conflict = 2131165933;
      public static final int manual_sync_phone_storage_exceeded = 2131165934;
      /**
       * This entry is also out of sequence (0x7F070647). Always refer to it by name, never by its
       * position next to main_menu_* or manual_sync_* fields.
       */
      public static final int manual_sync_phone_storage_exceeded_kitkatplus = 2131166791;
      public static final int manual_sync_sd_unavailable = 2131165935;
      public static final int manual_sync_time_consuming = 2131165936;
      public static final int manual_sync_user_stopped = 2131165937;
      public static final int manual_sync_web_storage_exceeded = 2131165938;
      public static final int maps_time;
      public static final int media_scan_title = 2131165940;
      public static final int medium;
      public static final int medium_access;
      public static final int medium_battery;
      public static final int medium_battery_user = 2131165944;
      public static final int medium_memory;
      public static final int medium_memory_user = 2131165946;
      public static final int medium_storage;
      public static final int memory_available;
      public static final int memory_battery_tab1_label;
      public static final int memory_battery_tab2_label;
      public static final int memory_card;
      public static final int memory_details_title = 2131165952;
      public static final int memory_details_title_note;
      public static final int memory_details_title_note_2;
      public static final int memory_or_battery = 2131165955;
      public static final int memory_scan;
      public static final int memory_scan_button;
      public static final int memory_usage = 2131165958;
      public static final int messages_pictures_colon = 2131165959;
      public static final int min_abbr = 2131165960;
      public static final int min_max_special_chars_invalid_answer_message = 2131165961;
      public static final int mins_abbr = 2131165962;
      public static final int minute_abbreviation;
      public static final int missing_tech_support_number = 2131165964;
      /**
       * Entries ending in _rom_name have IDs far above their alphabetical neighbours, for example
       * 2131166862 here against 2131165964 just above. Any code that treats IDs as a sorted list
       * by name would misplace them.
       */
      public static final int miui_rom_name = 2131166862;
      public static final int mobile_connection;
      public static final int mobile_network = 2131165966;
      public static final int modify;
      public static final int monday = 2131165968;
      public static final int monitor_performance_details = 2131165969;
      public static final int monitor_performance_title = 2131165970;
      public static final int more_info = 2131165971;
      public static final int most_memorable_year = 2131165972;
      public static final int multidevice_auth_token_hint = 2131165973;
      public static final int multidevice_auth_token_warning;
      public static final int multidevice_complete_profile_title = 2131165975;
      public static final int multidevice_confirm_password_hint = 2131165976;
      public static final int multidevice_create_profile_title = 2131165977;
      public static final int multidevice_email_hint = 2131165978;
      public static final int multidevice_feature_title = 2131165979;
      public static final int multidevice_forgot_password = 2131165980;
      public static final int multidevice_password_hint = 2131165981;
      public static final int multidevice_phoneNumber_error;
      public static final int multidevice_phoneNumber_note = 2131165983;
      /**
       * 2131166869 is not adjacent to the neighbouring multidevice_phoneNumber_* IDs, which run
       * 2131165983 to 2131165984. Field names close together say nothing about closeness of value.
       */
      public static final int multidevice_phoneNumber_note_astrix = 2131166869;
      public static final int multidevice_phoneNumber_title = 2131165984;
      public static final int multidevice_phonenumber_hint = 2131165985;
      public static final int multidevice_restore_next_error;
      public static final int multidevice_restore_no_thanks = 2131165987;
      public static final int multidevice_restore_note = 2131165988;
      public static final int multidevice_restore_title = 2131165989;
      public static final int multidevice_security_answer_hint = 2131165990;
      public static final int multidevice_terms_and_conditions = 2131165991;
      public static final int multidevice_terms_link = 2131165992;
      public static final int multidevice_terms_link_text;
      public static final int multidevice_welcome_backup = 2131165994;
      public static final int multidevice_welcome_battery = 2131165995;
      public static final int multidevice_welcome_locate = 2131165996;
      public static final int multidevice_welcome_support = 2131165997;
      public static final int multidevice_welcome_title = 2131165998;
      public static final int music = 2131165999;
      public static final int music_time;
      public static final int mvr_filename = 2131166001;
      public static final int mvr_text_detectdate = 2131166002;
      public static final int mvr_text_threattype = 2131166003;
      public static final int my_battery_dies_quickly = 2131166004;
      public static final int my_device_is_freezing = 2131166005;
      public static final int my_device_is_running_slowly = 2131166006;
      public static final int na = 2131166007;
      public static final int navigation_category_description = 2131166008;
      public static final int need_help_text = 2131166009;
      public static final int network_btn_cancel = 2131166010;
      public static final int network_btn_ok = 2131166011;
      public static final int network_line = 2131166012;
      public static final int network_text = 2131166013;
      public static final int network_title = 2131166014;
      public static final int never = 2131166015;
      public static final int new_safe_browsing_header = 2131166016;
      public static final int new_safe_browsing_warning = 2131166017;
      public static final int new_user = 2131166018;
      public static final int next = 2131166019;
      public static final int next_auto_sync_colon = 2131166020;
      public static final int next_auto_sync_colon_main_menu;
      public static final int next_auto_synccolon = 2131166022;
      public static final int next_checkin_time = 2131166023;
      public static final int no = 2131166024;
      public static final int no_activity = 2131166025;
      public static final int no_application_found = 2131166026;
      public static final int no_apps_message = 2131166027;
      public static final int no_apps_on_device;
      public static final int no_apps_on_sdcard = 2131166029;
      public static final int no_apps_running;
      public static final int no_changes;
      public static final int no_cotact_sync_permission;
      public static final int no_device_access;
      public static final int no_direct_sunlight = 2131166033;
      public static final int no_events = 2131166034;
      public static final int no_events_to_report = 2131166035;
      public static final int no_recovery_activity = 2131166036;
      public static final int no_threats_detected = 2131166037;
      public static final int no_threats_discovered = 2131166038;
      public static final int none = 2131166039;
      public static final int not_yet_implemented = 2131166040;
      public static final int not_yet_used;
      public static final int notification_health_scan_in_progress = 2131166043;
      /**
       * The two notification_history fields (2131166873 and 2131166874) sit outside the
       * notification_* run of 2131166043 to 2131166048. Lookups must use the field, not a computed
       * index.
       */
      public static final int notification_history = 2131166873;
      public static final int notification_history_date_format = 2131166874;
      public static final int notification_redownloading_threat_list = 2131166044;
      public static final int notification_scanning;
      public static final int notification_scanning_complete = 2131166046;
      public static final int notification_threat_found = 2131166047;
      public static final int notification_virus_def_updated = 2131166048;
      public static final int num_contacts;
      public static final int num_files;
      public static final int num_photos = 2131166877;
      public static final int num_videos = 2131166878;
      /**
       * number_1, number_2 and number_3 happen to be consecutive (2131166049 to 2131166051).
       * Nothing in this class guarantees that adjacency, so code that needs one of them should
       * name that field rather than add an offset to number_1.
       */
      public static final int number_1 = 2131166049;
      public static final int number_2 = 2131166050;
      public static final int number_3 = 2131166051;
      public static final int off = 2131166052;
      /**
       * ok and okay are separate fields. Whatever each is assigned, code must pick the field that
       * names the intended string, since one cannot stand in for the other.
       */
      public static final int ok;
      public static final int okay;
      public static final int oldest_sibling_high_school_graduation = 2131166055;
      public static final int on = 2131166056;
      public static final int one_hundred_percent = 2131166057;
      public static final int one_moment = 2131166058;
      public static final int operating_system = 2131166059;
      public static final int option_message_continue_sync = 2131166060;
      public static final int option_message_start_sync = 2131166061;
      public static final int other_category_description = 2131166062;
      public static final int other_concern = 2131166063;
      public static final int other_rom_name = 2131166880;
      public static final int others = 2131166064;
      public static final int overflow_spinner_default = 2131166065;
      public static final int overview_title = 2131166066;
      public static final int owner_user_multiprofile_unsupported = 2131166881;
      public static final int pa_rom_name = 2131166882;
      public static final int pac_rom_name = 2131166883;
      public static final int partial_user_error_message = 2131166067;
      public static final int partial_user_multiprofile_unsupported = 2131166884;
      public static final int password_field_empty = 2131166068;
      public static final int password_hint = 2131166069;
      public static final int password_incorrect = 2131166070;
      public static final int password_too_short;
      public static final int passwords_do_not_match;
      public static final int passwords_match;
      public static final int percent;
      public static final int percentage = 2131166076;
      public static final int performance_details_title = 2131166077;
      public static final int permission_deny_continue = 2131166885;
      public static final int permission_deny_continue_close = 2131166886;
      public static final int permission_deny_continue_note_1 = 2131166887;
      public static final int permission_deny_continue_note_2 = 2131166888;
      public static final int permission_deny_continue_title = 2131166889;
      public static final int personal_info_colon = 2131166078;
      public static final int personal_info_concern = 2131166079;
      public static final int phishing = 2131166080;
      public static final int phishing_info = 2131166081;
      public static final int phishing_learn_more = 2131166082;
      public static final int phishing_learn_more_link = 2131166083;
      public static final int phishing_site_detected = 2131166084;
      public static final int phone_lock_general_paragraph;
      public static final int phone_lock_title = 2131166086;
      public static final int phone_lock_visit_to_site = 2131166087;
      public static final int phone_storage_limit_exceeded_message;
      public static final int phone_unlocked_general_paragraph = 2131166089;
      public static final int phone_unlocked_header = 2131166090;
      public static final int photo = 2131166091;
      public static final int photos = 2131166092;
      public static final int photos_pending = 2131166093;
      public static final int photos_placeholder = 2131166890;
      public static final int pictures = 2131166094;
      public static final int placeholder_phone_number_value = 2131166891;
      public static final int please_wait;
      public static final int prediction_calculating;
      public static final int prediction_time_currently_full_text;
      public static final int prediction_time_drain_text;
      public static final int prediction_time_full_text;
      public static final int prediction_time_remaining_text;
      /**
       * Use the name premission_title exactly as spelled. Callers bind to the field name, so
       * changing the spelling breaks every reference to it.
       */
      public static final int premission_title = 2131166101;
      /**
       * The value jumps from 2131166101 to 2131166103. No field here holds 2131166102, so there is
       * no neighbour at that number to fall back to.
       */
      public static final int premium_support_contact_name = 2131166103;
      public static final int preparing_media = 2131166104;
      public static final int privacy_note = 2131166105;
      public static final int privacy_sort_by_access_type = 2131166106;
      public static final int privacy_sort_by_category = 2131166107;
      public static final int privacy_title = 2131166108;
      public static final int problem_layout_title = 2131166109;
      public static final int prog_contacts;
      public static final int prog_files;
      public static final int progress_message;
      public static final int property_exchange_started;
      public static final int protect_airplane_mode = 2131166112;
      public static final int protected_text;
      public static final int prov_error_account_cancelled = 2131166114;
      public static final int prov_error_account_cancelled_body = 2131166115;
      public static final int prov_error_account_exists_body_new_user_same_email;
      public static final int prov_error_account_exists_body_new_user_same_mdn;
      public static final int prov_error_account_exists_title;
      public static final int prov_error_account_invalid_body;
      public static final int prov_error_account_invalid_entry_body;
      public static final int prov_error_account_invalid_entry_body_last;
      public static final int prov_error_account_invalid_entry_title;
      public static final int prov_error_account_invalid_title;
      public static final int prov_error_account_locked;
      public static final int prov_error_account_locked_body;
      public static final int prov_error_btn_close_app;
      public static final int prov_error_btn_new_user;
      public static final int prov_error_btn_return_user;
      public static final int prov_error_btn_try_again;
      public static final int prov_error_create_account_btn;
      public static final int prov_error_email_in_user;
      public static final int prov_error_email_in_user_note;
      public static final int prov_error_email_or_password_not_valid;
      public static final int prov_error_login_btn;
      public static final int prov_error_no_phone_number_body;
      public static final int prov_error_sms_opt_out;
      public static final int prov_error_sms_opt_out_suspended;
      public static final int purchase_terminate_error_btn_try_again = 2131166140;
      public static final int purchase_terminate_error_message = 2131166141;
      public static final int qf_subtitle = 2131166142;
      public static final int qf_title = 2131166143;
      public static final int qq_disable = 2131166144;
      public static final int qq_disable_done = 2131166145;
      public static final int qq_disable_sure = 2131166146;
      public static final int questionHint = 2131166147;
      public static final int questionHintTechPro = 2131166148;
      public static final int random_checkin_updated = 2131166149;
      public static final int rating_in_progress;
      public static final int rating_in_progress_with_wifi_note;
      public static final int real_time_scans = 2131166152;
      public static final int receiving_contacts = 2131166153;
      public static final int receiving_file_colon = 2131166154;
      public static final int recent_event_alarm;
      public static final int recent_event_app_install = 2131166156;
      public static final int recent_event_app_uninstall;
      public static final int recent_event_app_uninstall_review = 2131166158;
      public static final int recent_event_app_update = 2131166159;
      public static final int recent_event_last_app_assist_activity = 2131166160;
      public static final int recent_event_last_contact_sync_activity = 2131166161;
      public static final int recent_event_last_contact_sync_text;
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
      public static final int recent_event_last_security_text_none;
      public static final int recent_event_last_security_threat_history_link_text = 2131166175;
      public static final int recent_event_last_threat_protection_update = 2131166176;
      public static final int recent_event_location_sent = 2131166177;
      public static final int recent_event_threat_deleted = 2131166178;
      public static final int recent_event_threat_detected = 2131166179;
      public static final int recent_event_threat_ignored = 2131166180;
      public static final int recent_event_threat_uninstalled = 2131166181;
      public static final int recent_event_unlocked;
      public static final int recent_event_virus_definition_installed;
      public static final int recent_event_wiped;
      public static final int recent_event_wiped_and_unlocked;
      public static final int recently_updated = 2131166186;
      public static final int recommendations_details = 2131166187;
      public static final int recommendations_title = 2131166188;
      public static final int recommended_operating_system = 2131166189;
      public static final int refresh = 2131166190;
      public static final int refresh_app_ratings_label = 2131166191;
      public static final int remediation_dialog_app_description_text2;
      public static final int remediation_dialog_description_text = 2131166193;
      public static final int remediation_dialog_description_text1;
      public static final int remediation_dialog_file_description_text2;
      public static final int remediation_dialog_title = 2131166196;
      /**
       * The value jumps from 2131166196 to 2131166200. The remote_session_* IDs form a contiguous
       * run from 2131166200 to 2131166212, but only the fields themselves should be used to reach
       * them.
       */
      public static final int remote_session_draw_btn_allow = 2131166200;
      public static final int remote_session_draw_btn_cancel = 2131166201;
      public static final int remote_session_draw_line = 2131166202;
      public static final int remote_session_draw_line_custom = 2131166203;
      public static final int remote_session_draw_title = 2131166204;
      public static final int remote_session_notification_description = 2131166205;
      public static final int remote_session_notification_title = 2131166206;
      public static final int remote_session_request_btn_allow = 2131166207;
      public static final int remote_session_request_btn_cancel = 2131166208;
      public static final int remote_session_request_line = 2131166209;
      public static final int remote_session_request_line_custom = 2131166210;
      public static final int remote_session_request_title = 2131166211;
      public static final int remote_session_toast_message = 2131166212;
      public static final int remove_wall_chargning = 2131166213;
      public static final int report_error = 2131166214;
      public static final int report_error_malware_web_link = 2131166215;
      public static final int report_error_phishing_web_link = 2131166216;
      public static final int report_error_web_link = 2131166217;
      public static final int reset_app = 2131166218;
      public static final int reset_whitelist;
      public static final int reset_whitelist_message;
      public static final int resource_usage_description = 2131166221;
      public static final int resource_usage_note = 2131166222;
      public static final int restore_completed = 2131166223;
      public static final int restore_in_progress_ellipsis = 2131166224;
      public static final int restore_progress_currently_syncing = 2131166225;
      public static final int restoring_contact;
      public static final int restoring_contacts;
      public static final int restoring_photo;
      public static final int restoring_photos;
      public static final int restoring_video;
      public static final int restoring_videos;
      public static final int retry;
      public static final int return_user = 2131166227;
      public static final int run_phone_health_scan = 2131166228;
      public static final int run_scan_status;
      public static final int safe_browsing_desc = 2131166230;
      public static final int safe_browsing_item = 2131166231;
      public static final int safe_browsing_title = 2131166232;
      public static final int safe_details = 2131166233;
      public static final int safe_title = 2131166234;
      public static final int safebrowsing_warning_block_button_text = 2131166235;
      public static final int safebrowsing_warning_header_from_renratro_content_descirption = 2131166236;
      public static final int safebrowsing_warning_header_title_text = 2131166237;
      public static final int safebrowsing_warning_header_waning_text = 2131166238;
      public static final int safebrowsing_warning_ignore_button_text = 2131166239;
      public static final int saturday = 2131166240;
      public static final int save = 2131166241;
      public static final int scan_date_time_format = 2131166242;
      public static final int scan_for_threats;
      public static final int scan_in_progress = 2131166244;
      public static final int scanning;
      public static final int scanning_images = 2131166246;
      public static final int scanning_videos = 2131166247;
      public static final int scheduled_sync_airplane_mode = 2131166248;
      public static final int scheduled_sync_complete = 2131166249;
      public static final int scheduled_sync_dying_battery = 2131166250;
      public static final int scheduled_sync_failed = 2131166251;
      public static final int scheduled_sync_low_battery = 2131166252;
      public static final int scheduled_sync_network_error = 2131166253;
      public static final int scheduled_sync_network_roaming_detected = 2131166254;
      public static final int scheduled_sync_network_settings_conflict = 2131166255;
      public static final int scheduled_sync_not_charging = 2131166256;
      public static final int scheduled_sync_phone_storage_exceeded = 2131166257;
      public static final int scheduled_sync_sd_unavailable = 2131166258;
      public static final int scheduled_sync_system_unavailable = 2131166259;
      public static final int scheduled_sync_user_stopped = 2131166260;
      public static final int scheduled_sync_web_storage_exceeded = 2131166261;
      public static final int screen_brightness = 2131166262;
      public static final int sd_storage_capacity_summary = 2131166263;
      public static final int sdcard_not_available_dialog_message;
      public static final int sdcard_not_available_title;
      public static final int search = 2131166266;
      public static final int security_answer_hint = 2131166267;
      public static final int security_header_icon_content_desc = 2131166268;
      public static final int security_help_title = 2131166269;
      public static final int security_question_answer = 2131166270;
      public static final int security_question_answer_invalid = 2131166271;
      public static final int security_question_answer_warning = 2131166272;
      public static final int security_question_best_friends_bday = 2131166273;
      public static final int security_question_childhood_phone_number = 2131166274;
      public static final int security_question_first_car = 2131166275;
      public static final int security_question_most_memorable_year = 2131166276;
      public static final int security_question_note = 2131166277;
      public static final int security_question_question = 2131166278;
      public static final int security_question_title = 2131166279;
      public static final int security_question_year_oldest_sibling_graduated_hs = 2131166280;
      public static final int security_settings_airplane_lock_description = 2131166281;
      /**
       * This is the last field of StringIds. A new string field belongs with the others here, and
       * it needs either a literal matching the packaged resource table or an assignment during
       * class initialization. A blank final left unassigned does not compile.
       */
      public static final int security_settings_cloud_AV_description = 2131166282;
   }
}

package com.renratro.android.common.ui;

/**
 * Every id here is a plain int with nothing tying it to the string kind, so passing one where a
 * layout, drawable or other id is expected still compiles.
 */
public final class ResourceIds
{

    /**
     * String resource ids.
     */
    public static final class StringIds
    {

        /**
         * Fields given a literal are compile-time constants, so javac copies the number into every
         * class that reads them. A changed value here reaches those callers only once they are
         * recompiled as well.
         */
        public static final int security_settings_media_scan_description = 2131166283;
        public static final int security_settings_real_time_scan_description = 2131166284;
        public static final int security_settings_saved = 2131166285;
        public static final int security_settings_text = 2131166286;
        public static final int security_settings_title = 2131166287;
        public static final int security_settings_tray_notification_description = 2131166288;
        /**
         * Fields without an initializer are not constant expressions. They cannot serve as switch
         * case labels or annotation values, and readers fetch them at run time rather than having
         * a number inlined.
         */
        public static final int security_setup_app_assist_and_threat_scan_incomplete_description;
        public static final int security_setup_app_assist_incomplete_description;
        public static final int security_setup_app_catalog_complete;
        public static final int security_setup_catalog_apps_title = 2131166292;
        public static final int security_setup_hide = 2131166293;
        public static final int security_setup_percent_label;
        public static final int security_setup_percent_progress_max_label;
        public static final int security_setup_progress_title = 2131166296;
        public static final int security_setup_threat_file_download_complete;
        public static final int security_setup_threat_list_download_failed = 2131166298;
        public static final int security_setup_threat_list_download_title = 2131166299;
        public static final int security_setup_threat_scan_incomplete_description;
        public static final int security_title;
        public static final int send = 2131166302;
        public static final int send_feedback = 2131166303;
        public static final int send_setting_snapshot_title = 2131166304;
        public static final int server_domain;
        public static final int server_recheck_null_apps = 2131166306;
        public static final int set_bluetooth = 2131166307;
        public static final int set_checkin_interval_in_ms = 2131166308;
        public static final int set_device_admin = 2131166309;
        public static final int set_text = 2131166310;
        public static final int set_wifi = 2131166311;
        public static final int setting_snapshot_note = 2131166312;
        public static final int setting_snapshot_text = 2131166313;
        /**
         * Fields follow name order, not numeric order: settings is 2131166314 while the next field
         * is 2131166917. No code should derive one id from another by adding an offset.
         */
        public static final int settings = 2131166314;
        public static final int settings_button_from_sync;
        public static final int settings_delete_data_button_text = 2131166917;
        public static final int settings_gps_backup_enable;
        public static final int settings_gps_backup_interval;
        public static final int settings_gps_battery_description = 2131166318;
        public static final int settings_gps_battery_level;
        /**
         * The settings_screen_* ids run from 2131166918 to 2131166924, but no field of this class
         * holds 2131166923. Looping over that numeric range would therefore touch a number with no
         * name here.
         */
        public static final int settings_screen_category_default_text = 2131166918;
        public static final int settings_screen_delete_all_historical_data = 2131166919;
        public static final int settings_screen_delete_data = 2131166920;
        public static final int settings_screen_device_data = 2131166921;
        public static final int settings_screen_notifications = 2131166922;
        public static final int settings_screen_send_data_while_roaming;
        public static final int settings_screen_share_note = 2131166924;
        public static final int settings_screen_share_to_optimize_alerts;
        public static final int settings_selection_none = 2131166320;
        public static final int sig_file_version = 2131166322;
        public static final int single_app_stopped_msg;
        /**
         * six_hundred_thousand and the *_percent fields hold resource ids, not the quantities
         * their names spell. For example, sixty_percent is 2131166325 and ten_percent is
         * 2131166513.
         */
        public static final int six_hundred_thousand = 2131166324;
        public static final int sixty_percent = 2131166325;
        public static final int size_range_less_than_text_format = 2131166927;
        public static final int snapshot_dialog_note_text1;
        public static final int snapshot_dialog_note_text2 = 2131166327;
        public static final int snapshot_dialog_note_text3 = 2131166328;
        public static final int snapshot_dialog_ok_button_text = 2131166329;
        public static final int snapshot_dialog_title = 2131166330;
        public static final int sort_by = 2131166331;
        public static final int sort_by_battery_message;
        public static final int sort_by_card_storage_usage_message;
        public static final int sort_by_last_used_message;
        public static final int sort_by_memory_message;
        public static final int sort_by_name_message;
        public static final int sort_by_phone_storage_usage_message;
        public static final int speed_fast = 2131166339;
        public static final int speed_needle = 2131166340;
        public static final int speed_scan_note = 2131166341;
        public static final int speed_scan_summary_title = 2131166342;
        public static final int speed_scan_title = 2131166343;
        public static final int speed_slow = 2131166344;
        public static final int speedtitle = 2131166345;
        public static final int splash_connection_error_dialog_message;
        public static final int splash_connection_error_dialog_title;
        public static final int start_button_text;
        public static final int start_cloud_request_service = 2131166349;
        public static final int start_proprety_exchange = 2131166350;
        public static final int start_sync_button;
        /**
         * The six notes are 2131166930 through 2131166935, one apart and in note order, with the
         * title after them at 2131166936. Even so, refer to each by name, since nothing in this
         * class guarantees the spacing stays fixed.
         */
        public static final int steps_to_grant_access = 2131166929;
        public static final int steps_to_grant_access_note1 = 2131166930;
        public static final int steps_to_grant_access_note2 = 2131166931;
        public static final int steps_to_grant_access_note3 = 2131166932;
        public static final int steps_to_grant_access_note4 = 2131166933;
        public static final int steps_to_grant_access_note5 = 2131166934;
        public static final int steps_to_grant_access_note6 = 2131166935;
        public static final int steps_to_grant_access_title = 2131166936;
        public static final int stop = 2131166352;
        public static final int stop_alarm = 2131166353;
        public static final int stop_all_app = 2131166354;
        public static final int stop_app;
        public static final int stop_dialog_title = 2131166356;
        public static final int stop_popdialog_title = 2131166357;
        public static final int stop_sync;
        public static final int stop_text = 2131166359;
        public static final int stopapp_text = 2131166360;
        public static final int storage_alerts_txt = 2131166361;
        public static final int storage_button_text;
        public static final int storage_capacity_cannot_uninstall = 2131166363;
        public static final int storage_capacity_high_usage = 2131166364;
        public static final int storage_capacity_low_usage = 2131166365;
        public static final int storage_capacity_medium_usage = 2131166366;
        public static final int storage_capacity_note;
        public static final int storage_capacity_summary;
        public static final int storage_limit_exceeded_message;
        public static final int storage_limit_exceeded_title;
        public static final int storage_percent_free;
        public static final int storage_scan;
        public static final int storage_scan_note = 2131166373;
        public static final int storage_scan_title = 2131166374;
        public static final int storage_screen_system_app_note = 2131166375;
        public static final int storage_sd_capacity_note = 2131166376;
        public static final int storage_size_default = 2131166377;
        public static final int storage_usage = 2131166378;
        public static final int storage_usage_allocation_content = 2131166379;
        public static final int storage_usage_content = 2131166380;
        public static final int storagetitle = 2131166381;
        public static final int stored_on = 2131166382;
        public static final int stored_on_device;
        public static final int stored_on_sd_card;
        public static final int string_at;
        public static final int string_off;
        public static final int string_on;
        public static final int submit = 2131166388;
        public static final int subscription_error_message_cancelled = 2131166391;
        public static final int subscription_error_message_server_cancelled = 2131166392;
        public static final int subtitle;
        public static final int sunday = 2131166396;
        public static final int support_chat_not_available_bubble_text = 2131166397;
        public static final int support_help_connectivity = 2131166398;
        public static final int support_help_more = 2131166399;
        public static final int support_help_personal = 2131166400;
        public static final int support_help_technical = 2131166401;
        public static final int support_no_chat_no_network_title = 2131166402;
        public static final int support_no_chat_off_title = 2131166403;
        public static final int survey_feedback_close = 2131166404;
        public static final int suspected_malware_warning = 2131166405;
        public static final int sync_airplane_mode = 2131166406;
        public static final int sync_available = 2131166407;
        public static final int sync_backed_up;
        public static final int sync_backup_off;
        public static final int sync_backup_pending;
        public static final int sync_battery_below_threshold;
        public static final int sync_battery_died = 2131166412;
        public static final int sync_cloud_delete_contacts_off_text = 2131166947;
        public static final int sync_cloud_delete_photos_off_text = 2131166948;
        public static final int sync_cloud_delete_videos_off_text = 2131166949;
        public static final int sync_cloud_download_contacts_off_text = 2131166950;
        public static final int sync_cloud_download_photos_off_text = 2131166951;
        public static final int sync_cloud_download_videos_off_text = 2131166952;
        public static final int sync_cloud_getting_on_cloud_text = 2131166953;
        public static final int sync_cloud_performing_operation_text = 2131166413;
        public static final int sync_complete_added;
        public static final int sync_complete_contacts_title = 2131166415;
        public static final int sync_complete_deleted;
        public static final int sync_complete_edited = 2131166417;
        public static final int sync_complete_image_title = 2131166418;
        public static final int sync_complete_on_the_web = 2131166419;
        public static final int sync_complete_on_your_phone = 2131166420;
        public static final int sync_complete_updated;
        public static final int sync_complete_videos_title = 2131166422;
        public static final int sync_completed = 2131166423;
        public static final int sync_contacts_backed_up;
        public static final int sync_contacts_backing_up;
        public static final int sync_data_now;
        public static final int sync_details = 2131166427;
        public static final int sync_device_not_charging;
        public static final int sync_dialog_contacts_label = 2131166954;
        public static final int sync_dialog_photos_label = 2131166955;
        public static final int sync_dialog_title = 2131166429;
        public static final int sync_dialog_videos_label = 2131166956;
        public static final int sync_dying_battery;
        public static final int sync_failed = 2131166431;
        public static final int sync_failed_message;
        public static final int sync_failed_message_simple;
        public static final int sync_failed_title;
        public static final int sync_file_transfer_resumable_message = 2131166435;
        public static final int sync_file_types = 2131166436;
        public static final int sync_home = 2131166437;
        public static final int sync_in_progress;
        public static final int sync_in_progress_ellipsis;
        public static final int sync_last_backup = 2131166440;
        public static final int sync_low_battery = 2131166441;
        public static final int sync_network_error = 2131166442;
        public static final int sync_network_pending;
        public static final int sync_network_roaming_detected = 2131166444;
        public static final int sync_network_settings_conflict = 2131166445;
        public static final int sync_never = 2131166446;
        public static final int sync_not_charging = 2131166447;
        public static final int sync_notification_complete = 2131166448;
        public static final int sync_notification_low_battery = 2131166449;
        public static final int sync_notification_network_conflict = 2131166450;
        public static final int sync_notification_no_network_try_again = 2131166451;
        public static final int sync_notification_not_charging = 2131166452;
        public static final int sync_notification_phone_storage_exceeded = 2131166453;
        public static final int sync_notification_stopped_title = 2131166454;
        public static final int sync_notification_success_title = 2131166455;
        public static final int sync_notification_unexpected_error = 2131166456;
        public static final int sync_notification_user_stopped = 2131166457;
        public static final int sync_notification_web_storage_exceeded = 2131166458;
        public static final int sync_phone_storage_exceeded = 2131166459;
        public static final int sync_photos_and_contacts_backed_up;
        public static final int sync_photos_and_contacts_backing_up;
        public static final int sync_photos_and_videos_backed_up;
        public static final int sync_photos_and_videos_backing_up;
        public static final int sync_photos_backed_up;
        public static final int sync_photos_backing_up;
        public static final int sync_photos_videos_contacts_backed_up;
        public static final int sync_photos_videos_contacts_backing_up;
        public static final int sync_preparation_header = 2131166468;
        public static final int sync_preparation_message;
        public static final int sync_progress = 2131166470;
        public static final int sync_progress_complete;
        public static final int sync_progress_currently_syncing = 2131166472;
        public static final int sync_progress_transferring_data = 2131166473;
        public static final int sync_reason_low_battery = 2131166474;
        public static final int sync_reason_network_error = 2131166475;
        public static final int sync_reason_no_wifi = 2131166476;
        public static final int sync_reason_phone_storage_exceeded = 2131166477;
        public static final int sync_reason_sd_unavailable = 2131166478;
        public static final int sync_reason_user_stopped = 2131166479;
        public static final int sync_reason_web_storage_exceeded = 2131166480;
        public static final int sync_sd_unavailable = 2131166481;
        public static final int sync_system_unavailable = 2131166482;
        public static final int sync_time_consuming = 2131166483;
        public static final int sync_time_message = 2131166484;
        public static final int sync_user_stopped = 2131166485;
        public static final int sync_videos_and_contacts_backed_up;
        public static final int sync_videos_and_contacts_backing_up;
        public static final int sync_videos_backed_up;
        public static final int sync_videos_backing_up;
        public static final int sync_web_storage_exceeded = 2131166490;
        public static final int synccomplete_btn_label_close;
        public static final int synccomplete_details = 2131166493;
        public static final int synccomplete_title_failed;
        public static final int synced_files_older = 2131166958;
        public static final int synced_files_this_week = 2131166959;
        public static final int synced_files_today = 2131166960;
        public static final int synced_files_yesterday = 2131166961;
        public static final int syncing_contacts = 2131166495;
        public static final int syncing_groups = 2131166496;
        public static final int sytem_app_tab_text = 2131166497;
        public static final int tab_activity_log = 2131166498;
        public static final int tab_threat_history = 2131166499;
        public static final int talk_time;
        public static final int tap_device_admin_desc = 2131166501;
        public static final int tap_to_enable_device_admin;
        public static final int task_complete = 2131166503;
        public static final int tc_btn_accept = 2131166504;
        public static final int tc_btn_decline = 2131166505;
        public static final int tc_line = 2131166506;
        public static final int tc_line1 = 2131166507;
        public static final int tc_line1_togo = 2131166508;
        public static final int tc_titile = 2131166509;
        public static final int tc_welcomeback = 2131166510;
        public static final int tell_us_more_suspicious = 2131166511;
        public static final int tell_us_more_uninstall = 2131166512;
        public static final int ten_of_ten = 2131166967;
        public static final int ten_percent = 2131166513;
        public static final int text_avg;
        public static final int text_slow;
        public static final int text_to_unlock = 2131166516;
        public static final int text_to_unlockHelpText = 2131166517;
        public static final int text_to_unlockWarning;
        public static final int text_very_fast;
        public static final int text_very_slow;
        public static final int thirty_percent = 2131166521;
        public static final int threat_def_not_updated = 2131166522;
        public static final int threat_definitions_never_updated = 2131166523;
        public static final int threat_history_apk_threat_detected = 2131166524;
        public static final int threat_history_apk_threat_ignored = 2131166525;
        public static final int threat_history_apk_threat_uninstall_selected = 2131166526;
        public static final int threat_history_empty = 2131166527;
        public static final int threat_history_empty_never_scanned;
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
        public static final int threat_progress_bar_error_message = 2131166540;
        public static final int threat_progress_bar_scanning_problem = 2131166541;
        public static final int threat_scan_complete_dialog_app_scan_plural;
        public static final int threat_scan_complete_dialog_app_scan_singular;
        public static final int threat_scan_complete_dialog_file_scan_plural;
        public static final int threat_scan_complete_dialog_file_scan_singular;
        public static final int threat_scan_complete_dialog_main_text;
        public static final int threat_scan_complete_dialog_threat_detected_singular;
        public static final int threat_scan_dialog_scan_apps;
        public static final int threat_scan_dialog_scan_media;
        public static final int threat_scan_dialog_title = 2131166550;
        public static final int threat_scan_in_progress;
        public static final int threat_scan_in_progress_button_text;
        public static final int threat_scan_preparing = 2131166553;
        public static final int threats_detected = 2131166554;
        public static final int threats_detected_text = 2131166555;
        public static final int thursday = 2131166556;
        /**
         * The time_* slots are sorted by name as text, so 10am comes before 1am. Their numbers
         * follow the same order: time_10amto11am is 2131166561 and time_1amto2am is 2131166567. A
         * loop over consecutive ids from time_10amto11am would walk them in that text order, not
         * in clock order.
         */
        public static final int time_10amto11am = 2131166561;
        public static final int time_10pmto11pm = 2131166562;
        public static final int time_11amto12pm = 2131166563;
        public static final int time_11pmto12am = 2131166564;
        public static final int time_12amto1am = 2131166565;
        public static final int time_12pmto1pm = 2131166566;
        public static final int time_1amto2am = 2131166567;
        public static final int time_1pmto2pm = 2131166568;
        public static final int time_2amto3am = 2131166569;
        public static final int time_2pmto3pm = 2131166570;
        public static final int time_3amto4am = 2131166571;
        public static final int time_3pmto4pm = 2131166572;
        public static final int time_4amto5am = 2131166573;
        public static final int time_4pmto5pm = 2131166574;
        public static final int time_5amto6am = 2131166575;
        public static final int time_5pmto6pm = 2131166576;
        public static final int time_6amto7am = 2131166577;
        public static final int time_6pmto7pm = 2131166578;
        public static final int time_7amto8am = 2131166579;
        public static final int time_7pmto8pm = 2131166580;
        public static final int time_8amto9am = 2131166581;
        public static final int time_8pmto9pm = 2131166582;
        public static final int time_9amto10am = 2131166583;
        public static final int time_9pmto10pm = 2131166584;
        public static final int time_consuming_sync_dialog_message;
        public static final int time_consuming_sync_title;
        public static final int time_interval_description = 2131166587;
        public static final int time_interval_title = 2131166588;
        public static final int time_left;
        public static final int time_remaining_message;
        public static final int time_unit_hour;
        public static final int time_unit_hours;
        public static final int time_unit_minutes = 2131166591;
        public static final int time_unit_seconds = 2131166592;
        public static final int timestamp = 2131166593;
        public static final int title_activity_lpmobile = 2131166976;
        public static final int title_activity_quick_question = 2131166594;
        public static final int title_qa = 2131166595;
        public static final int toSupporter = 2131166596;
        public static final int today;
        public static final int tomorrow;
        public static final int total_apps = 2131166599;
        public static final int total_placeholder = 2131166977;
        public static final int totalstorage;
        public static final int transaction_too_large_fail_during_scan = 2131166600;
        public static final int trash_placeholder = 2131166979;
        public static final int tray_notification = 2131166601;
        public static final int trusted_apps_description = 2131166603;
        public static final int trusted_apps_label = 2131166604;
        public static final int trusted_apps_label_count = 2131166605;
        public static final int tuesday = 2131166606;
        public static final int twenty_percent = 2131166607;
        public static final int unable_to_load_error_message;
        public static final int uninstall = 2131166609;
        public static final int uninstall_button;
        public static final int uninstall_dialog_title = 2131166611;
        public static final int uninstall_text = 2131166612;
        public static final int unknown = 2131166613;
        public static final int untrusted_apps_description = 2131166614;
        public static final int untrusted_apps_label = 2131166615;
        public static final int untrusted_apps_label_count = 2131166616;
        public static final int update_operating_system_now = 2131166617;
        public static final int updating_protection = 2131166618;
        public static final int updating_protection_text = 2131166619;
        public static final int upgrade = 2131166620;
        public static final int upgrade_button_text = 2131166621;
        public static final int upgrade_note = 2131166622;
        public static final int use_app_icon_for_carrier = 2131166998;
        public static final int used_placeholder = 2131166999;
        public static final int usedstorage;
        public static final int verifying_answer = 2131166623;
        public static final int version_prefix = 2131166624;
        public static final int video = 2131166625;
        public static final int video_time;
        public static final int videos = 2131166627;
        public static final int videos_pending = 2131166628;
        public static final int videos_placeholder = 2131167001;
        public static final int view_additional_tips = 2131166629;
        public static final int view_health_scan_settings = 2131166630;
        public static final int view_help_description_battery = 2131166631;
        public static final int view_help_description_data_lost = 2131166632;
        public static final int view_help_description_find_more = 2131166633;
        public static final int view_help_note = 2131166634;
        public static final int view_help_text = 2131166635;
        public static final int view_security_settings = 2131166636;
        public static final int view_sync_settings = 2131166637;
        public static final int virus_scan_txt = 2131166638;
        public static final int warning_confirmation_header_content_description = 2131166639;
        public static final int web_time;
        public static final int website_url = 2131166641;
        public static final int wednesday = 2131166642;
        public static final int weekly = 2131166643;
        public static final int welcome_enter_your_mobile_protection_password = 2131166644;
        public static final int welcome_message = 2131166645;
        public static final int welcome_note_line1 = 2131166646;
        public static final int welcome_note_line2 = 2131166647;
        public static final int wifi = 2131166649;
        public static final int wifi_connection;
        public static final int wifi_only = 2131166651;
        public static final int wifi_or_mobile = 2131166652;
        public static final int wifi_text = 2131166653;
        public static final int wifi_upload_helptext;
        public static final int wizard_app_prefs_title = 2131166655;
        public static final int wizard_build_configurations_title = 2131166656;
        public static final int wizard_feature_flags_title = 2131166657;
        public static final int wizard_mode_fragment_title;
        public static final int wizard_mode_warning;
        public static final int wizard_modified_the_world_reset;
        public static final int wizard_modified_the_world_warning;
        public static final int wizard_modified_the_world_warning_error;
        public static final int year_first_car = 2131166663;
        public static final int yes = 2131166664;
        public static final int yesterday = 2131166665;
        public static final int yourSupporterDefault = 2131166666;
        public static final int your_current_operating_system = 2131166667;
        /**
         * zero is 2131167008, zero_number is 2131167009 and zero_percent is 2131166668. None of
         * them equals 0, the value Android treats as "no resource", so a caller can tell these
         * apart from an unset id.
         */
        public static final int zero = 2131167008;
        public static final int zero_number = 2131167009;
        public static final int zero_percent = 2131166668;
    }

}

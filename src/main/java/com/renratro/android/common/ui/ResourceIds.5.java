package com.renratro.android.common.ui;

/**
 * Holder for resource ids.
 */
public final class ResourceIds
{
    /**
     * String resource ids.
     */
    public static final class StringIds
    {
        /**
         * These are blank finals, not initialized where they are declared, so the static block
         * below must assign each one exactly once. A field declared here but never assigned, or
         * assigned twice, is a compile error. Because none of them is a constant expression, javac
         * does not copy their values into other classes, and they cannot be used as case labels in
         * a switch. Callers always read the current value when the code runs.
         */
        public static final int LOGIN_PROGRESS;
        public static final int PIN_SAME;
        public static final int STRING_APP_FLOW_NAME;
        public static final int STRING_AV_TITLE;
        public static final int STRING_CONFIRM_PIN_WARNING;
        public static final int STRING_EMAIL_HINT;
        public static final int STRING_EMAIL_VALUE_RETURN_USER_HINT;
        public static final int STRING_EMAIL_WARNING;
        public static final int STRING_ENTER_PASSWORD;
        public static final int STRING_PASSWORD_HINT;
        public static final int STRING_PASSWORD_RETURN_USER_HINT;
        public static final int STRING_PHONE_INFO;
        public static final int STRING_PHONE_INFO_RETURN_USER;
        public static final int STRING_PIN_CONFIRM_WARNING;
        public static final int STRING_PIN_WARNING;
        public static final int STRING_PLEASEWAIT;
        public static final int STRING_SETUP_COMPLETE_LINE1;
        public static final int STRING_WEBSITE_INFO;
        public static final int about_screen_version;
        public static final int airplane_mode_detected;
        public static final int airplane_mode_error;
        public static final int alarm_stop_general_paragraph;
        public static final int another_operation_in_progress;
        public static final int app_assist_title;
        public static final int app_flow_download_error;
        public static final int app_flow_download_progress_message;
        public static final int app_flow_ok;
        public static final int app_list_application_uninstalled;
        public static final int app_not_stopped_warning;
        public static final int app_restart_warning;
        public static final int application_error;
        public static final int application_error_message;
        public static final int application_error_title;
        public static final int application_uninstalled_no_app_info;
        /**
         * apps_currently_running and currently_running are separate fields with different values.
         * Merging them would change which id some callers get.
         */
        public static final int apps_currently_running;
        public static final int apps_stopped_dialog;
        public static final int as_of;
        public static final int auto_backup;
        /**
         * Singular and plural wordings are separate ids here, for example backing_up_contact and
         * backing_up_contacts. Nothing in this holder picks one of them from a count.
         */
        public static final int backing_up_contact;
        public static final int backing_up_contacts;
        public static final int backing_up_photo;
        public static final int backing_up_photos;
        public static final int backing_up_video;
        public static final int backing_up_videos;
        public static final int backup_contacts;
        public static final int backup_frequency;
        public static final int backup_not_performed;
        public static final int backup_performed;
        public static final int backup_photos;
        public static final int backup_title;
        public static final int backup_videos;
        public static final int battery_available;
        public static final int battery_button;
        public static final int battery_dies_quickly_header;
        public static final int battery_dies_quickly_tips;
        public static final int battery_full;
        public static final int battery_level;
        public static final int battery_leveltext;
        public static final int battery_optimization_details;
        public static final int battery_optimization_note;
        public static final int battery_optimization_note_2;
        public static final int battery_scan;
        public static final int battery_tip_bluetooth_description;
        public static final int battery_tip_bluetooth_title;
        public static final int battery_tip_brightness_description;
        public static final int battery_tip_brightness_title;
        public static final int battery_tip_email_description;
        public static final int battery_tip_email_title;
        public static final int battery_tip_wifi_description;
        public static final int battery_tip_wifi_title;
        public static final int button_backup_new_user;
        public static final int button_backup_only_new_user;
        public static final int button_backup_only_return_user;
        public static final int button_backup_return_user;
        public static final int button_scan_backup_new_user;
        public static final int button_scan_backup_return_user;
        public static final int cancel;
        public static final int cancelling_ellipsis;
        public static final int cannot_stop_app;
        public static final int cannot_uninstall_system_app;
        public static final int change_domain;
        public static final int change_password_create_new_password;
        public static final int change_password_enter_old_password;
        public static final int change_password_msg_confirm_password_missing;
        public static final int change_password_msg_new_password_missing;
        public static final int charge_now;
        public static final int clear;
        public static final int close;
        public static final int cloud_status_text;
        public static final int complete_scan_dialog_title;
        public static final int complete_scan_no_threats_found_string;
        public static final int complete_scan_threats_found_substring;
        public static final int connection;
        public static final int connection_error_dialog_start_message;
        public static final int connection_error_during_continue_final_message;
        public static final int connection_error_title;
        public static final int connection_settings_error_dialog_continue_message;
        public static final int connection_settings_error_title;
        public static final int contact_sync_progress;
        public static final int contacts_skipped;
        public static final int continue_text;
        public static final int copy;
        public static final int current_connection;
        public static final int currently_running;
        /**
         * The three date format ids are not numbered in order. date_format_twentyfour_hour_format
         * is assigned 2131166669, which is lower than date_format_hour_format_english at
         * 2131166741.
         */
        public static final int date_format_hour_format_english;
        public static final int date_format_twelve_hour_format;
        public static final int date_format_twentyfour_hour_format;
        public static final int delete_historical_data_alert_message;
        public static final int delete_historical_data_alert_title;
        public static final int device;
        public static final int device_admin_settings_body;
        public static final int device_admin_settings_enable_body;
        public static final int device_admin_settings_enable_title;
        public static final int device_admin_settings_on_off;
        public static final int device_admin_settings_title;
        public static final int device_admin_text_activate;
        public static final int device_is_freezing_header;
        public static final int device_is_freezing_tips;
        public static final int device_is_running_slowly_header;
        public static final int device_is_running_slowly_tips;
        public static final int device_storage_available;
        public static final int email_no_at;

        /**
         * Runs once, the first time StringIds is initialized, which is normally the first read of
         * any of its fields. No assignment reads another field, so the order of the lines has no
         * effect on the results. Since the values are not inlined elsewhere, a changed number here
         * reaches every caller the next time they run, and they don't need to be recompiled.
         */
        static
        {
            // Values are stored exactly as written. Nothing here checks that they are distinct,
            // positive, or valid for any lookup, so a mistyped number only shows up where the id
            // is used.
            LOGIN_PROGRESS = 2131165224;
            PIN_SAME = 2131165233;
            STRING_APP_FLOW_NAME = 2131165239;
            STRING_AV_TITLE = 2131165240;
            STRING_CONFIRM_PIN_WARNING = 2131165245;
            STRING_EMAIL_HINT = 2131165247;
            STRING_EMAIL_VALUE_RETURN_USER_HINT = 2131165249;
            STRING_EMAIL_WARNING = 2131165250;
            STRING_ENTER_PASSWORD = 2131165252;
            STRING_PASSWORD_HINT = 2131165261;
            STRING_PASSWORD_RETURN_USER_HINT = 2131165262;
            STRING_PHONE_INFO = 2131165264;
            STRING_PHONE_INFO_RETURN_USER = 2131165266;
            STRING_PIN_CONFIRM_WARNING = 2131165267;
            STRING_PIN_WARNING = 2131165268;
            STRING_PLEASEWAIT = 2131165269;
            STRING_SETUP_COMPLETE_LINE1 = 2131165272;
            STRING_WEBSITE_INFO = 2131165275;
            about_screen_version = 2131165282;
            airplane_mode_detected = 2131165308;
            airplane_mode_error = 2131165309;
            alarm_stop_general_paragraph = 2131165312;
            another_operation_in_progress = 2131165322;
            // Values do not rise with the alphabetical order of the names. app_assist_title is
            // 2131166706, while its neighbours app_flow_download_error and
            // another_operation_in_progress are 2131165331 and 2131165322. Don't work out a
            // missing value from the lines around it.
            app_assist_title = 2131166706;
            app_flow_download_error = 2131165331;
            app_flow_download_progress_message = 2131165332;
            app_flow_ok = 2131165334;
            app_list_application_uninstalled = 2131165335;
            app_not_stopped_warning = 2131165348;
            app_restart_warning = 2131165349;
            application_error = 2131165351;
            application_error_message = 2131165352;
            application_error_title = 2131165353;
            application_uninstalled_no_app_info = 2131165354;
            apps_currently_running = 2131165356;
            apps_stopped_dialog = 2131165359;
            as_of = 2131165361;
            auto_backup = 2131165364;
            backing_up_contact = 2131165390;
            backing_up_contacts = 2131165391;
            backing_up_photo = 2131165392;
            backing_up_photos = 2131165393;
            backing_up_video = 2131165394;
            backing_up_videos = 2131165395;
            backup_contacts = 2131165398;
            backup_frequency = 2131165399;
            backup_not_performed = 2131165401;
            backup_performed = 2131165402;
            backup_photos = 2131165403;
            backup_title = 2131165405;
            backup_videos = 2131165406;
            battery_available = 2131165412;
            battery_button = 2131165413;
            battery_dies_quickly_header = 2131165414;
            battery_dies_quickly_tips = 2131165415;
            battery_full = 2131165416;
            // battery_level is 2131166721, while battery_full and battery_leveltext on either side
            // are 2131165416 and 2131165423. This is another entry whose value is out of step with
            // its neighbours.
            battery_level = 2131166721;
            battery_leveltext = 2131165423;
            battery_optimization_details = 2131165426;
            battery_optimization_note = 2131165427;
            battery_optimization_note_2 = 2131165428;
            battery_scan = 2131165429;
            battery_tip_bluetooth_description = 2131165432;
            battery_tip_bluetooth_title = 2131165433;
            battery_tip_brightness_description = 2131165434;
            battery_tip_brightness_title = 2131165435;
            battery_tip_email_description = 2131165436;
            battery_tip_email_title = 2131165437;
            battery_tip_wifi_description = 2131165438;
            battery_tip_wifi_title = 2131165439;
            button_backup_new_user = 2131165451;
            button_backup_only_new_user = 2131165452;
            button_backup_only_return_user = 2131165453;
            button_backup_return_user = 2131165454;
            button_scan_backup_new_user = 2131165461;
            button_scan_backup_return_user = 2131165462;
            cancel = 2131165470;
            cancelling_ellipsis = 2131165471;
            cannot_stop_app = 2131165472;
            cannot_uninstall_system_app = 2131165474;
            change_domain = 2131165478;
            change_password_create_new_password = 2131165481;
            change_password_enter_old_password = 2131165483;
            change_password_msg_confirm_password_missing = 2131165485;
            change_password_msg_new_password_missing = 2131165486;
            charge_now = 2131165491;
            clear = 2131165495;
            close = 2131165499;
            cloud_status_text = 2131165503;
            complete_scan_dialog_title = 2131165506;
            complete_scan_no_threats_found_string = 2131165509;
            complete_scan_threats_found_substring = 2131165512;
            // connection and current_connection (2131166727 and 2131166733) are in the higher
            // range, apart from the other connection_* ids. mobile_connection and wifi_connection
            // are also assigned separately below. Each one is a distinct id.
            connection = 2131166727;
            connection_error_dialog_start_message = 2131165516;
            connection_error_during_continue_final_message = 2131165517;
            connection_error_title = 2131165521;
            connection_settings_error_dialog_continue_message = 2131165523;
            connection_settings_error_title = 2131165526;
            contact_sync_progress = 2131165542;
            contacts_skipped = 2131165546;
            continue_text = 2131165549;
            copy = 2131165550;
            current_connection = 2131166733;
            currently_running = 2131165555;
            date_format_hour_format_english = 2131166741;
            date_format_twelve_hour_format = 2131166742;
            date_format_twentyfour_hour_format = 2131166669;
            delete_historical_data_alert_message = 2131166754;
            delete_historical_data_alert_title = 2131166755;
            device = 2131165575;
            device_admin_settings_body = 2131165586;
            device_admin_settings_enable_body = 2131165587;
            device_admin_settings_enable_title = 2131165588;
            device_admin_settings_on_off = 2131165590;
            device_admin_settings_title = 2131165591;
            device_admin_text_activate = 2131165593;
            device_is_freezing_header = 2131165598;
            device_is_freezing_tips = 2131165599;
            device_is_running_slowly_header = 2131165600;
            device_is_running_slowly_tips = 2131165601;
            device_storage_available = 2131165604;
            disable_data_sharing_alert_message = 2131166756;
            disable_data_sharing_alert_title = 2131166757;
            email_no_at = 2131165618;
            email_no_domain = 2131165619;
            empty_password_and_confirm = 2131165621;
            enable_roaming_data_alert_message = 2131166762;
            enable_roaming_data_alert_title = 2131166763;
            error_no_network_data = 2131165640;
            explain_locate_with_website = 2131165652;
            external_storage_available = 2131165653;
            external_storage_used = 2131165654;
            failed = 2131165655;
            fetching_data_from_server = 2131166766;
            force_stop_progress_dialog_message = 2131165673;
            forgot_password_error = 2131165674;
            forgot_password_help = 2131165675;
            games_time = 2131165692;
            global_notification_title = 2131165704;
            // The health_scan_multi_* values have gaps between them (2131165722 to 2131165726).
            // Consecutive names don't imply consecutive numbers, so don't fill in a new entry by
            // counting.
            health_scan_multi_percent_complete = 2131165720;
            health_scan_multi_scan_complete = 2131165721;
            health_scan_multi_scanning_file = 2131165722;
            health_scan_multi_waiting_for_scan = 2131165726;
            health_scan_results = 2131165727;
            help_screen_about = 2131165733;
            help_screen_app_assist = 2131165734;
            help_screen_app_assist_details = 2131165735;
            help_screen_app_overview = 2131165736;
            help_screen_app_overview_details = 2131165737;
            help_screen_location = 2131165738;
            help_screen_location_details = 2131165739;
            help_screen_mts_details = 2131165740;
            help_screen_realtime_sync_details = 2131165743;
            help_screen_security = 2131165745;
            help_screen_security_details = 2131165746;
            help_screen_support = 2131165747;
            help_screen_sync = 2131165748;
            help_screen_sync_details = 2131165749;
            help_screen_website = 2131165751;
            help_screen_website_details = 2131165752;
            high = 2131165754;
            high_access = 2131165755;
            high_battery = 2131165756;
            high_memory = 2131165758;
            high_storage = 2131165760;
            hour_abbreviation = 2131165765;
            in_progress_ellipsis = 2131165771;
            in_progress_scan_dialog_title = 2131165774;
            incomplete = 2131165775;
            install_error_status = 2131165782;
            install_error_status_app_assist = 2131165783;
            internal_storage_used = 2131165784;
            item_pending = 2131165801;
            last_sync_status_message = 2131165813;
            last_used = 2131165816;
            last_used_not_available = 2131165817;
            loading = 2131165822;
            locale_specific_decimal_point = 2131165823;
            locate_title = 2131165826;
            location_checks_0 = 2131165827;
            lock_erase_prompt_text = 2131165833;
            lock_reset_password_help = 2131165834;
            lock_screen_blank_password = 2131165836;
            lock_screen_body = 2131165837;
            lock_screen_error = 2131165839;
            lock_screen_invalid_login = 2131165840;
            lock_screen_warning_final = 2131165848;
            login_failed_message = 2131165849;
            login_failed_message_simple = 2131165850;
            login_failed_title = 2131165851;
            // The low, medium and high levels each have their own plain, _access, _battery,
            // _memory and _storage ids. Changing one level's wording id leaves the other levels as
            // they are.
            low = 2131165852;
            low_access = 2131165853;
            low_battery = 2131165854;
            low_battery_dialog_continue_message = 2131165855;
            low_battery_dialog_message = 2131165856;
            low_battery_dialog_start_message = 2131165857;
            low_battery_warning_title = 2131165860;
            low_device_resource = 2131165861;
            low_memory = 2131165862;
            low_storage = 2131165864;
            main_action_bar_home = 2131165872;
            main_action_bar_name = 2131166787;
            main_action_bar_support = 2131165877;
            main_menu = 2131165878;
            main_menu_app_assist_body = 2131165882;
            main_menu_battery_remaining = 2131165885;
            main_menu_battery_till_charged = 2131165886;
            main_menu_feature_app_assist = 2131165888;
            main_menu_feature_backup = 2131165889;
            main_menu_feature_battery = 2131165890;
            main_menu_feature_locate = 2131165891;
            main_menu_feature_not_installed = 2131165892;
            main_menu_feature_security = 2131165893;
            main_menu_feature_speed = 2131165894;
            main_menu_feature_storage = 2131165895;
            main_menu_location_disabled = 2131165903;
            main_menu_location_off = 2131165904;
            main_menu_security_scan_never_done = 2131165915;
            main_menu_security_scan_off = 2131165916;
            main_menu_security_uptodate = 2131165917;
            main_menu_storage_free_text_with_space = 2131165919;
            main_menu_sync_never_done = 2131165925;
            main_menu_sync_off = 2131165926;
            maps_time = 2131165939;
            medium = 2131165941;
            medium_access = 2131165942;
            medium_battery = 2131165943;
            medium_memory = 2131165945;
            medium_storage = 2131165947;
            memory_available = 2131165948;
            memory_battery_tab1_label = 2131165949;
            memory_battery_tab2_label = 2131165950;
            memory_card = 2131165951;
            memory_details_title_note = 2131165953;
            memory_details_title_note_2 = 2131165954;
            memory_scan = 2131165956;
            memory_scan_button = 2131165957;
            minute_abbreviation = 2131165963;
            mobile_connection = 2131165965;
            modify = 2131165967;
            multidevice_auth_token_warning = 2131165974;
            multidevice_phoneNumber_error = 2131165982;
            multidevice_restore_next_error = 2131165986;
            multidevice_terms_link_text = 2131165993;
            music_time = 2131166000;
            next_auto_sync_colon_main_menu = 2131166021;
            no_apps_on_device = 2131166028;
            no_apps_running = 2131166030;
            no_changes = 2131166031;
            no_cotact_sync_permission = 2131166870;
            no_device_access = 2131166032;
            not_yet_used = 2131166041;
            notification_scanning = 2131166045;
            num_contacts = 2131166875;
            num_files = 2131166876;
            // ok and okay are distinct fields with distinct values (2131166053 and 2131166054).
            // Treating one as a duplicate of the other changes the id its callers receive.
            ok = 2131166053;
            okay = 2131166054;
            password_too_short = 2131166072;
            passwords_do_not_match = 2131166073;
            passwords_match = 2131166074;
            percent = 2131166075;
            phone_lock_general_paragraph = 2131166085;
            phone_storage_limit_exceeded_message = 2131166088;
            please_wait = 2131166096;
            prediction_calculating = 2131166097;
            prediction_time_currently_full_text = 2131166098;
            prediction_time_drain_text = 2131166099;
            prediction_time_full_text = 2131166100;
            // prediction_time_remaining_text is 2131166892, apart from the other prediction_time_*
            // ids that sit around 2131166098 to 2131166100. Keep the value as written rather than
            // bringing it into line with the group.
            prediction_time_remaining_text = 2131166892;
            prog_contacts = 2131166896;
            prog_files = 2131166897;
            progress_message = 2131166110;
            property_exchange_started = 2131166111;
            protected_text = 2131166113;
            prov_error_account_exists_body_new_user_same_email = 2131166116;
            prov_error_account_exists_body_new_user_same_mdn = 2131166117;
            prov_error_account_exists_title = 2131166118;
            prov_error_account_invalid_body = 2131166119;
            prov_error_account_invalid_entry_body = 2131166120;
            prov_error_account_invalid_entry_body_last = 2131166121;
            prov_error_account_invalid_entry_title = 2131166122;
            prov_error_account_invalid_title = 2131166123;
            prov_error_account_locked = 2131166124;
            prov_error_account_locked_body = 2131166125;
            prov_error_btn_close_app = 2131166126;
            prov_error_btn_new_user = 2131166127;
            prov_error_btn_return_user = 2131166129;
            prov_error_btn_try_again = 2131166130;
            prov_error_create_account_btn = 2131166131;
            prov_error_email_in_user = 2131166132;
            prov_error_email_in_user_note = 2131166133;
            prov_error_email_or_password_not_valid = 2131166134;
            prov_error_login_btn = 2131166135;
            prov_error_no_phone_number_body = 2131166136;
            prov_error_sms_opt_out = 2131166137;
            prov_error_sms_opt_out_suspended = 2131166138;
            rating_in_progress = 2131166150;
            rating_in_progress_with_wifi_note = 2131166151;
            recent_event_alarm = 2131166155;
            recent_event_app_uninstall = 2131166157;
            recent_event_last_contact_sync_text = 2131166162;
            recent_event_last_security_text_none = 2131166174;
            recent_event_unlocked = 2131166182;
            recent_event_virus_definition_installed = 2131166183;
            recent_event_wiped = 2131166184;
            recent_event_wiped_and_unlocked = 2131166185;
            remediation_dialog_app_description_text2 = 2131166192;
            remediation_dialog_description_text1 = 2131166194;
            remediation_dialog_file_description_text2 = 2131166195;
            reset_whitelist = 2131166219;
            reset_whitelist_message = 2131166220;
            // The restoring_* ids mirror the six backing_up_* ids in name only. Their values are
            // in a different range (2131166908 to 2131166913) and there is no numeric offset
            // between the two sets.
            restoring_contact = 2131166908;
            restoring_contacts = 2131166909;
            restoring_photo = 2131166910;
            restoring_photos = 2131166911;
            restoring_video = 2131166912;
            restoring_videos = 2131166913;
            retry = 2131166226;
            run_scan_status = 2131166229;
            scan_for_threats = 2131166243;
            scanning = 2131166245;
            sdcard_not_available_dialog_message = 2131166264;
            sdcard_not_available_title = 2131166265;
            security_setup_app_assist_and_threat_scan_incomplete_description = 2131166289;
            security_setup_app_assist_incomplete_description = 2131166290;
            security_setup_app_catalog_complete = 2131166291;
            security_setup_percent_label = 2131166294;
            security_setup_percent_progress_max_label = 2131166295;
            security_setup_threat_file_download_complete = 2131166297;
            security_setup_threat_scan_incomplete_description = 2131166300;
            security_title = 2131166301;
            server_domain = 2131166305;
            settings_button_from_sync = 2131166315;
            settings_gps_backup_enable = 2131166316;
            settings_gps_backup_interval = 2131166317;
            settings_gps_battery_level = 2131166319;
            settings_screen_send_data_while_roaming = 2131166923;
            settings_screen_share_to_optimize_alerts = 2131166925;
            single_app_stopped_msg = 2131166323;
            snapshot_dialog_note_text1 = 2131166326;
            sort_by_battery_message = 2131166332;
            sort_by_card_storage_usage_message = 2131166333;
            sort_by_last_used_message = 2131166334;
            sort_by_memory_message = 2131166335;
            sort_by_name_message = 2131166336;
            sort_by_phone_storage_usage_message = 2131166337;
            splash_connection_error_dialog_message = 2131166346;
            splash_connection_error_dialog_title = 2131166347;
            start_button_text = 2131166348;
            start_sync_button = 2131166351;
            stop_app = 2131166355;
            stop_sync = 2131166358;
            storage_button_text = 2131166362;
            storage_capacity_note = 2131166367;
            storage_capacity_summary = 2131166368;
            storage_limit_exceeded_message = 2131166369;
            storage_limit_exceeded_title = 2131166370;
            storage_percent_free = 2131166371;
            storage_scan = 2131166372;
            stored_on_device = 2131166383;
            stored_on_sd_card = 2131166384;
            string_at = 2131166385;
            string_off = 2131166386;
            string_on = 2131166387;
            subtitle = 2131166395;
            // The sync_*_backed_up and sync_*_backing_up ids come in pairs, one for each
            // combination of photos, videos and contacts. Adding a new combination needs both ids,
            // or one of the two states has no string of its own.
            sync_backed_up = 2131166408;
            sync_backup_off = 2131166409;
            sync_backup_pending = 2131166410;
            sync_battery_below_threshold = 2131166411;
            sync_complete_added = 2131166414;
            sync_complete_deleted = 2131166416;
            sync_complete_updated = 2131166421;
            sync_contacts_backed_up = 2131166424;
            sync_contacts_backing_up = 2131166425;
            sync_data_now = 2131166426;
            sync_device_not_charging = 2131166428;
            sync_dying_battery = 2131166430;
            sync_failed_message = 2131166432;
            sync_failed_message_simple = 2131166433;
            sync_failed_title = 2131166434;
            sync_in_progress = 2131166438;
            sync_in_progress_ellipsis = 2131166439;
            sync_network_pending = 2131166443;
            sync_photos_and_contacts_backed_up = 2131166460;
            sync_photos_and_contacts_backing_up = 2131166461;
            sync_photos_and_videos_backed_up = 2131166462;
            sync_photos_and_videos_backing_up = 2131166463;
            sync_photos_backed_up = 2131166464;
            sync_photos_backing_up = 2131166465;
            sync_photos_videos_contacts_backed_up = 2131166466;
            sync_photos_videos_contacts_backing_up = 2131166467;
            sync_preparation_message = 2131166469;
            sync_progress_complete = 2131166471;
            sync_videos_and_contacts_backed_up = 2131166486;
            sync_videos_and_contacts_backing_up = 2131166487;
            sync_videos_backed_up = 2131166488;
            sync_videos_backing_up = 2131166489;
            synccomplete_btn_label_close = 2131166491;
            synccomplete_title_failed = 2131166494;
            talk_time = 2131166500;
            tap_to_enable_device_admin = 2131166502;
            text_avg = 2131166514;
            text_slow = 2131166515;
            text_to_unlockWarning = 2131166518;
            text_very_fast = 2131166519;
            text_very_slow = 2131166520;
            threat_history_empty_never_scanned = 2131166973;
            // The threat scan complete dialog keeps separate singular and plural ids for app scans
            // and for file scans, but only a singular id for a detected threat. The holder
            // provides just what is assigned here.
            threat_scan_complete_dialog_app_scan_plural = 2131166542;
            threat_scan_complete_dialog_app_scan_singular = 2131166543;
            threat_scan_complete_dialog_file_scan_plural = 2131166544;
            threat_scan_complete_dialog_file_scan_singular = 2131166545;
            threat_scan_complete_dialog_main_text = 2131166546;
            threat_scan_complete_dialog_threat_detected_singular = 2131166547;
            threat_scan_dialog_scan_apps = 2131166548;
            threat_scan_dialog_scan_media = 2131166549;
            threat_scan_in_progress = 2131166551;
            threat_scan_in_progress_button_text = 2131166552;
            time_consuming_sync_dialog_message = 2131166585;
            time_consuming_sync_title = 2131166586;
            // time_left, time_unit_hour and totalstorage are in the higher range, while
            // time_unit_hours and time_remaining_message next to them are not. Singular and plural
            // ids need not be adjacent numbers.
            time_left = 2131166974;
            time_remaining_message = 2131166589;
            time_unit_hour = 2131166975;
            time_unit_hours = 2131166590;
            today = 2131166597;
            tomorrow = 2131166598;
            totalstorage = 2131166978;
            unable_to_load_error_message = 2131166608;
            uninstall_button = 2131166610;
            usedstorage = 2131167000;
            video_time = 2131166626;
            web_time = 2131166640;
            wifi_connection = 2131166650;
            wifi_upload_helptext = 2131166654;
            wizard_mode_fragment_title = 2131166658;
            wizard_mode_warning = 2131166659;
            wizard_modified_the_world_reset = 2131166660;
            wizard_modified_the_world_warning = 2131166661;
            wizard_modified_the_world_warning_error = 2131166662;
        }
    }
}

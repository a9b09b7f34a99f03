package com.renratro.android.common.ui;

/**
 * Holds fixed resource ids and attribute indexes as constants. Each initialised static final int
 * is a compile-time constant, so Java copies its value into every class that reads it. Changing a
 * number here without recompiling those callers leaves them using the old id.
 */
public final class ResourceIds {

    /**
     * Each int[] lists the attribute ids a custom view reads, and the int constants after it are
     * positions in that array, not ids. A view passes the array to obtainStyledAttributes and
     * reads each value from the returned TypedArray by the matching index.
     */
    public static final class Styleable {

        /**
         * The attribute ids in every array must stay in ascending order, because
         * obtainStyledAttributes expects them sorted. Reordering, inserting or removing an entry
         * also moves every index constant that comes after it.
         */
        public static final int[] AppAssistCategoryView = {
                2130772007
        };
        /**
         * Index 0 selects the single entry of AppAssistCategoryView. A one-element array only ever
         * has index 0.
         */
        public static final int AppAssistCategoryView_categoryText = 0;

        public static final int[] ButtonSettingView = {
                2130772127
        };
        public static final int ButtonSettingView_buttonText = 0;

        /**
         * There are four attributes, so valid indexes run 0 to 3. Adding one means growing this
         * array and adding the next index, 4.
         */
        public static final int[] CircularImageView = {
                2130772128, 2130772129, 2130772130, 2130772131
        };
        /**
         * Worked example: CircularImageView_border = 0 reads 2130772128, borderWidth = 1 reads
         * 2130772129, borderColor = 2 reads 2130772130 and shadow = 3 reads 2130772131. Each index
         * constant must point at the id in its own array, never at the same position in another
         * styleable.
         */
        public static final int CircularImageView_border = 0;
        public static final int CircularImageView_borderWidth = 1;
        public static final int CircularImageView_borderColor = 2;
        public static final int CircularImageView_shadow = 3;

        /**
         * Indexes 0 to 4 follow the order of this array. ExpandableLayout_text = 4 is the last
         * valid index for a length of 5.
         */
        public static final int[] ExpandableLayout = {
                2130772143, 2130772144, 2130772145, 2130772146, 2130772147
        };
        public static final int ExpandableLayout_expandableLayout = 0;
        public static final int ExpandableLayout_scrollView = 1;
        public static final int ExpandableLayout_textSize = 2;
        public static final int ExpandableLayout_textColor = 3;
        public static final int ExpandableLayout_text = 4;

        public static final int[] ExtendedInputField = {
                2130772148, 2130772149, 2130772150
        };
        public static final int ExtendedInputField_textTypeface = 0;
        public static final int ExtendedInputField_styleableHintSize = 1;
        public static final int ExtendedInputField_styleableHintTypeface = 2;

        /**
         * The trailing comma is allowed in a Java array initializer. The array still has one
         * element, so only index 0 is valid.
         */
        public static final int[] ExtendedTextView = {
                2130772151,
        };
        public static final int ExtendedTextView_customTypeface = 0;

        /**
         * These index names carry a pb_ prefix, as ProcessButton's do, but each prefix indexes
         * only its own array. FlatButton_pb_colorPressed = 0 reads 2130772152, while
         * ProcessButton_pb_textProgress = 0 reads 2130772194.
         */
        public static final int[] FlatButton = {
                2130772152, 2130772153, 2130772154
        };
        public static final int FlatButton_pb_colorPressed = 0;
        public static final int FlatButton_pb_colorNormal = 1;
        public static final int FlatButton_pb_cornerRadius = 2;

        /**
         * This is the largest styleable here: nine ids, indexes 0 to 8. An index of 9 or more is
         * past the end of this array.
         */
        public static final int[] FloatHintEditText = {
                2130772155, 2130772156, 2130772157, 2130772158, 2130772159,
                2130772160, 2130772161, 2130772162, 2130772163
        };
        public static final int FloatHintEditText_hintText = 0;
        public static final int FloatHintEditText_hintColor = 1;
        public static final int FloatHintEditText_hintSize = 2;
        public static final int FloatHintEditText_hintBackground = 3;
        public static final int FloatHintEditText_helpTipTitle = 4;
        public static final int FloatHintEditText_helpTipDescription = 5;
        public static final int FloatHintEditText_helpTipIcon = 6;
        public static final int FloatHintEditText_helpTipGone = 7;
        /**
         * This is the last index, 8, which matches the array length minus one, 9 - 1. A new
         * attribute appended to FloatHintEditText would take index 9.
         */
        public static final int FloatHintEditText_isPassword = 8;

        public static final int[] IconSettingView = {
                2130772164, 2130772165, 2130772166, 2130772167
        };
        public static final int IconSettingView_settingIcon = 0;
        public static final int IconSettingView_content = 1;
        public static final int IconSettingView_contentTextColor = 2;
        public static final int IconSettingView_contentAdditionalTextColor = 3;

        /**
         * MainMenuButton's ids start at 2130772171, not right after IconSettingView's last id,
         * 2130772167. Each array keeps its own ids, so the indexes still start at 0.
         */
        public static final int[] MainMenuButton = {
                2130772171, 2130772172, 2130772173, 2130772174, 2130772175
        };
        public static final int MainMenuButton_buttonIcon = 0;
        public static final int MainMenuButton_buttonTitle = 1;
        public static final int MainMenuButton_buttonDescription = 2;
        public static final int MainMenuButton_featureIcon = 3;
        public static final int MainMenuButton_featureText = 4;

        /**
         * Indexes 2 to 4 are three separate colour attributes. Reading one of them with the wrong
         * index silently returns another attribute's value, not an error.
         */
        public static final int[] MainMenuStatusIconButton = {
                2130772176, 2130772177, 2130772178, 2130772179, 2130772180
        };
        public static final int MainMenuStatusIconButton_statusIcon = 0;
        public static final int MainMenuStatusIconButton_statusText = 1;
        public static final int MainMenuStatusIconButton_statusOkColor = 2;
        public static final int MainMenuStatusIconButton_statusWarnColor = 3;
        public static final int MainMenuStatusIconButton_statusErrorColor = 4;

        /**
         * The name is used exactly as written. Callers refer to NonSwipableViewPager and
         * NonSwipableViewPager_swipeable by these spellings, so correcting them means renaming
         * every use.
         */
        public static final int[] NonSwipableViewPager = {
                2130772191
        };
        public static final int NonSwipableViewPager_swipeable = 0;

        /**
         * Six ids with indexes 0 to 5. The three text entries come first and the three colour
         * entries follow, so ProcessButton_pb_colorProgress is 3, not 0.
         */
        public static final int[] ProcessButton = {
                2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199
        };
        public static final int ProcessButton_pb_textProgress = 0;
        public static final int ProcessButton_pb_textComplete = 1;
        public static final int ProcessButton_pb_textError = 2;
        public static final int ProcessButton_pb_colorProgress = 3;
        public static final int ProcessButton_pb_colorComplete = 4;
        public static final int ProcessButton_pb_colorError = 5;

        public static final int[] SpinnerSettingView = {
                2130772215
        };
        public static final int SpinnerSettingView_useCustomSpinnerBackground = 0;

        public static final int[] SyncCompleteView = {
                2130772227, 2130772228, 2130772229
        };
        public static final int SyncCompleteView_syncCompleteIcon = 0;
        public static final int SyncCompleteView_syncCompleteTitle = 1;
        public static final int SyncCompleteView_syncCompleteContentType = 2;

        /**
         * The array named Theme holds one id, read at index 0 through
         * Theme_circularImageViewStyle. Despite the name, its index only applies to this array,
         * not to CircularImageView's.
         */
        public static final int[] Theme = {
                2130772230
        };
        public static final int Theme_circularImageViewStyle = 0;
    }

    /**
     * String resource ids for the getString-style lookups. The values are not contiguous: most
     * fall near 2131165xxx, some near 2131166xxx, and there are gaps. An id must never be computed
     * by adding to another id, and neighbouring fields are not neighbouring resources.
     */
    public static class StringIds {

        /**
         * APP_NAME, 2131166670, and app_name, 2131165345, are different fields with different ids.
         * Java names are case-sensitive, so picking the wrong case yields a different string.
         */
        public static final int APP_NAME = 2131166670;
        public static final int Account_Info_change_password = 2131165206;
        public static final int Account_Info_title = 2131165207;
        public static final int Account_Info_view_recent_activity = 2131165208;
        public static final int Account_Info_view_threat_history = 2131165209;
        public static final int BackupSummary = 2131165210;
        public static final int Battery = 2131165211;
        public static final int BatteryOptimization = 2131165212;
        public static final int BatteryTips = 2131165213;
        public static final int CONNECTING = 2131165214;
        public static final int DONE = 2131165215;
        public static final int DOT = 2131166671;
        public static final int ERROR_CODE = 2131165216;
        public static final int EnterTokenDescription = 2131165217;
        public static final int EnterTokenHeadline = 2131165218;
        public static final int Games_category_description = 2131165219;
        public static final int HealthScanMultiProgress = 2131165220;
        public static final int Help = 2131165221;
        public static final int HelpDetails = 2131165222;
        public static final int INITIAL_SETUP_START = 2131165223;
        public static final int LOGIN_PROGRESS;
        public static final int LOGIN_PROGRESS_START = 2131165225;
        public static final int LoginErrorClientException = 2131165226;
        public static final int LoginErrorIOException = 2131165227;
        public static final int LoginErrorOtherException = 2131165228;
        public static final int LoginErrorWrongCredentials = 2131165229;
        public static final int MemoryDetails = 2131165230;
        public static final int Networking_category_description = 2131165231;
        public static final int PIN_INVALID = 2131165232;
        public static final int PIN_SAME;
        public static final int PROCESSING = 2131165234;
        public static final int PrivacyDetails = 2131165235;
        public static final int PrivacyList = 2131165236;
        public static final int Recent_Activity_title = 2131165237;
        public static final int STRING_AI_TITLE = 2131165238;
        public static final int STRING_APP_FLOW_NAME;
        public static final int STRING_AV_TITLE;
        public static final int STRING_BACK = 2131165241;
        public static final int STRING_CANCEL = 2131165242;
        public static final int STRING_CHOOSE_PIN = 2131165243;
        public static final int STRING_CONFIRM_PIN = 2131165244;
        public static final int STRING_CONFIRM_PIN_WARNING;
        public static final int STRING_EMAIL = 2131165246;
        public static final int STRING_EMAIL_HINT;
        public static final int STRING_EMAIL_USE = 2131165248;
        public static final int STRING_EMAIL_VALUE_RETURN_USER_HINT;
        public static final int STRING_EMAIL_WARNING;
        public static final int STRING_ENTER_EMAIL = 2131165251;
        public static final int STRING_ENTER_PASSWORD;
        public static final int STRING_ERROR = 2131165253;
        public static final int STRING_FINISH = 2131165254;
        public static final int STRING_INVALID_PHONE_NUMBER = 2131165255;
        public static final int STRING_NEXT = 2131165256;
        public static final int STRING_NO = 2131165257;
        /**
         * STRING_OFF, 2131166673, and STRING_OFF_, 2131165258, are distinct ids whose names differ
         * only by the trailing underscore. Swapping them changes which string is shown.
         */
        public static final int STRING_OFF = 2131166673;
        public static final int STRING_OFF_ = 2131165258;
        public static final int STRING_OK = 2131165259;
        public static final int STRING_ON = 2131165260;
        public static final int STRING_PASSWORD_HINT;
        public static final int STRING_PASSWORD_RETURN_USER_HINT;
        public static final int STRING_PHNO = 2131165263;
        public static final int STRING_PHONE_INFO;
        public static final int STRING_PHONE_INFO_MORE_RETURN_USER = 2131165265;
        public static final int STRING_PHONE_INFO_RETURN_USER;
        public static final int STRING_PIN_CONFIRM_WARNING;
        public static final int STRING_PIN_WARNING;
        public static final int STRING_PLEASEWAIT;
        public static final int STRING_SAVE = 2131165270;
        public static final int STRING_SETUP_COMPLETE = 2131165271;
        public static final int STRING_SETUP_COMPLETE_LINE1;
        public static final int STRING_SETUP_COMPLETE_LINE2 = 2131165273;
        public static final int STRING_SUBMIT = 2131165274;
        public static final int STRING_WEBSITE_INFO;
        public static final int STRING_WRONG_CREDENTIALS = 2131165276;
        public static final int STRING_YES = 2131165277;
        public static final int StorageCapacity = 2131165278;
        public static final int TechProName = 2131165279;
        public static final int about_screen_copyright = 2131165280;
        public static final int about_screen_title = 2131165281;
        /**
         * about_screen_url sits in the higher id block, 2131166686, although the about_screen_
         * fields around it are near 2131165280. Grouping by name says nothing about grouping by
         * value.
         */
        public static final int about_screen_url = 2131166686;
        public static final int about_screen_version;
        public static final int above_fifteen_percent = 2131165283;
        public static final int above_ten_percent = 2131165284;
        public static final int above_twenty_percent = 2131165285;
        public static final int account_info_tier = 2131165286;
        public static final int account_not_found = 2131165287;
        public static final int account_security_desc = 2131165288;
        public static final int account_security_error = 2131165289;
        public static final int account_security_title = 2131165290;
        public static final int action_bar_about = 2131165291;
        public static final int action_bar_account_info = 2131165292;
        public static final int action_bar_help = 2131165293;
        public static final int action_bar_product_terms = 2131165294;
        public static final int action_bar_settings = 2131165295;
        public static final int action_bar_tutorial = 2131165296;
        public static final int action_bar_uninstall = 2131165297;
        public static final int action_bar_wizard = 2131165298;
        public static final int action_settings = 2131165299;
        /**
         * The values jump from 2131165299 to 2131165303 here. The missing numbers are not ids of
         * any field in this class.
         */
        public static final int activation_code_title = 2131165303;
        public static final int additional_detail = 2131165304;
        public static final int admin_receiver_classname = 2131165305;
        public static final int advisory = 2131165306;
        public static final int advisory_web_link = 2131165307;
        public static final int airplane_mode_detected;
        public static final int airplane_mode_error;
        public static final int alarm_sounding = 2131165310;
        public static final int alarm_sounding_end_alarm_message = 2131165311;
        public static final int alarm_stop_general_paragraph;
        public static final int alarm_stopped = 2131165313;
        public static final int alert_dailog_title = 2131165314;
        public static final int all_caps_current_interval = 2131165315;
        public static final int all_caps_date = 2131165316;
        public static final int all_caps_save = 2131165317;
        public static final int all_caps_version = 2131165318;
        public static final int analyze_battery_behavior_details = 2131165319;
        public static final int analyze_battery_behavior_title = 2131165320;
        /**
         * These four andoroidm_ names are used as spelled, beside the androidm_ fields from line
         * 250. The two prefixes are separate fields with separate ids, 2131166691 to 2131166694
         * against 2131166696 onward.
         */
        public static final int andoroidm_permission_enable_chat_support_dialog_message = 2131166691;
        public static final int andoroidm_permission_enable_chat_support_dialog_negative = 2131166692;
        public static final int andoroidm_permission_enable_chat_support_dialog_positive = 2131166693;
        public static final int andoroidm_permission_enable_chat_support_dialog_title = 2131166694;
        public static final int android_version_label = 2131165321;
        public static final int androidm_enable_permission_button_text = 2131166696;
        public static final int androidm_enable_permission_note = 2131166697;
        public static final int androidm_permission_education_continue = 2131166698;
        public static final int androidm_permission_education_later = 2131166699;
        public static final int androidm_permission_education_note1 = 2131166700;
        public static final int androidm_permission_education_note2 = 2131166701;
        public static final int androidm_permission_education_note3 = 2131166702;
        public static final int androidm_permission_education_note4 = 2131166703;
        public static final int androidm_permission_title = 2131166704;
        public static final int another_operation_in_progress;
        public static final int answer_empty = 2131165323;
        public static final int anti_virus_protection_title = 2131165324;
        /**
         * aokp_rom_name is in the higher block, 2131166705, between app_ fields numbered
         * 2131165323 and 2131165325. Its position in this list does not reflect its id.
         */
        public static final int aokp_rom_name = 2131166705;
        public static final int app_assist = 2131165325;
        public static final int app_assist_dummy_text = 2131165326;
        public static final int app_assist_help_title = 2131165327;
        public static final int app_assist_title;
        public static final int app_assist_uninstall = 2131165328;
        public static final int app_details_info_text = 2131165329;
        public static final int app_flagged_for_privacy_in_list = 2131165330;
        public static final int app_flow_download_error;
        public static final int app_flow_download_progress_message;
        public static final int app_flow_name = 2131165333;
        public static final int app_flow_ok;
        public static final int app_list_application_uninstalled;
        public static final int app_list_communication_title = 2131165336;
        public static final int app_list_games_title = 2131165337;
        public static final int app_list_identity_title = 2131165338;
        public static final int app_list_location_title = 2131165339;
        public static final int app_list_navigation_title = 2131165340;
        public static final int app_list_networking_title = 2131165341;
        public static final int app_list_other_title = 2131165342;
        public static final int app_list_resource_title = 2131165343;
        public static final int app_list_untrusted_title = 2131165344;
        public static final int app_name = 2131165345;
        public static final int app_name_bold = 2131165346;
        public static final int app_not_running = 2131165347;
        public static final int app_not_stopped_warning;
        public static final int app_restart_warning;
        public static final int app_version_label = 2131165350;
        public static final int application_alert = 2131166711;
        public static final int application_error;
        public static final int application_error_message;
        public static final int application_error_title;
        public static final int application_permission_invalid = 2131166712;
        public static final int application_uninstalled_no_app_info;
        public static final int apps = 2131165355;
        public static final int apps_currently_running;
        public static final int apps_scanned = 2131165357;
        public static final int apps_scanned_new = 2131165358;
        public static final int apps_stopped_dialog;
        public static final int apps_text = 2131165360;
        public static final int as_of;
        public static final int attempt = 2131166713;
        public static final int attempt_max = 2131166714;
        public static final int authentication_progress_dialog_message = 2131165362;
        public static final int authentication_progress_dialog_title = 2131165363;
        public static final int auto_backup;
        public static final int auto_backup_txt = 2131165365;
        public static final int auto_locate_txt = 2131165366;
        public static final int auto_sync_battery_level_fifteen = 2131165367;
        public static final int auto_sync_battery_level_five = 2131165368;
        public static final int auto_sync_battery_level_none = 2131165369;
        public static final int auto_sync_battery_level_ten = 2131165370;
        public static final int auto_sync_battery_level_twenty = 2131165371;
        public static final int auto_sync_low_battery = 2131165372;
        public static final int auto_sync_network_error = 2131165373;
        public static final int auto_sync_network_roaming = 2131165374;
        public static final int auto_sync_network_settings_conflict = 2131165375;
        public static final int auto_sync_phone_storage_exceeded = 2131165376;
        /**
         * The _kitkatplus variant, 2131166715, is a separate id from
         * auto_sync_phone_storage_exceeded, 2131165376. Code that shows one or the other must
         * reference each field on its own.
         */
        public static final int auto_sync_phone_storage_exceeded_kitkatplus = 2131166715;
        public static final int auto_sync_sd_unavailable = 2131165377;
        public static final int auto_sync_settings = 2131165378;
        public static final int auto_sync_web_storage_exceeded = 2131165379;
        public static final int auto_threat_scans_description = 2131165380;
        public static final int auto_threat_scans_title = 2131165381;
        public static final int automatic_location_checks = 2131165382;
        public static final int automatic_syncs_colon = 2131165383;
        public static final int autosync_connection_bottom = 2131165384;
        public static final int autosync_connection_middle = 2131165385;
        public static final int autosync_connection_top = 2131165386;
        public static final int back = 2131165387;
        public static final int background_image = 2131165389;
        public static final int backing_up = 2131166716;
        public static final int backing_up_contact;
        public static final int backing_up_contacts;
        public static final int backing_up_photo;
        public static final int backing_up_photos;
        public static final int backing_up_video;
        public static final int backing_up_videos;
        public static final int backup_always_setting_label = 2131165396;
        public static final int backup_button_text = 2131165397;
        public static final int backup_contacts;
        public static final int backup_frequency;
        public static final int backup_help_title = 2131165400;
        public static final int backup_not_performed;
        public static final int backup_only = 2131166720;
        public static final int backup_performed;
        public static final int backup_photos;
        public static final int backup_settings = 2131165404;
        public static final int backup_title;
        public static final int backup_videos;
        public static final int backup_when_charging = 2131165407;
        public static final int bad_system_apps = 2131165408;
        public static final int bad_system_files = 2131165409;
        public static final int batter_prediction_activities_header = 2131165411;
        public static final int battery_available;
        public static final int battery_button;
        public static final int battery_dies_quickly_header;
        public static final int battery_dies_quickly_tips;
        public static final int battery_full;
        public static final int battery_level;
        public static final int battery_level_alert_notice = 2131165417;
        public static final int battery_level_bottom = 2131165418;
        public static final int battery_level_low_notification_message = 2131165419;
        public static final int battery_level_prompt = 2131165420;
        public static final int battery_level_top = 2131165421;
        public static final int battery_level_under_threshold = 2131165422;
        public static final int battery_leveltext;
        public static final int battery_memory_colon = 2131165424;
        public static final int battery_optimization = 2131165425;
        public static final int battery_optimization_details;
        public static final int battery_optimization_note;
        public static final int battery_optimization_note_2;
        public static final int battery_scan;
        public static final int battery_screen_title = 2131165430;
        public static final int battery_screen_title_new = 2131165431;
        public static final int battery_threshold = 2131166722;
        public static final int battery_tip_bluetooth_description;
        public static final int battery_tip_bluetooth_title;
        public static final int battery_tip_brightness_description;
        public static final int battery_tip_brightness_title;
        public static final int battery_tip_email_description;
        public static final int battery_tip_email_title;
        public static final int battery_tip_wifi_description;
        public static final int battery_tip_wifi_title;
        public static final int battery_tips = 2131165440;
        public static final int battery_usage = 2131165441;
        public static final int battery_warning = 2131165442;
        public static final int best_friends_birthday = 2131165443;
        public static final int blank_answer_message = 2131165444;
        public static final int bullet_contact_saved_online = 2131165445;
        public static final int bullet_contact_synced_to_phone = 2131165446;
        public static final int bullet_contacts_saved_online = 2131165447;
        public static final int bullet_contacts_synced_to_phone = 2131165448;
        public static final int bullet_no_contacts_saved_online = 2131165449;
        public static final int bullet_no_contacts_synced_to_phone = 2131165450;
        public static final int button_backup_new_user;
        public static final int button_backup_only_new_user;
        public static final int button_backup_only_return_user;
        public static final int button_backup_return_user;
        public static final int button_cancel = 2131165455;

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

        /**
         * These are blank finals, not initialized where they are declared, so the static block
         * below must assign each one exactly once. A field declared here but never assigned, or
         * assigned twice, is a compile error. Because none of them is a constant expression, javac
         * does not copy their values into other classes, and they cannot be used as case labels in
         * a switch. Callers always read the current value when the code runs.
         */
        /**
         * apps_currently_running and currently_running are separate fields with different values.
         * Merging them would change which id some callers get.
         */
        /**
         * Singular and plural wordings are separate ids here, for example backing_up_contact and
         * backing_up_contacts. Nothing in this holder picks one of them from a count.
         */
        /**
         * The three date format ids are not numbered in order. date_format_twentyfour_hour_format
         * is assigned 2131166669, which is lower than date_format_hour_format_english at
         * 2131166741.
         */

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
    /**
     * Ids of files under res/raw. Raw resources are packaged byte for byte and are read as a
     * stream through Resources.openRawResource. The id is not a file path and cannot be opened
     * with file APIs.
     */
    public static final class RawIds 
    {
        public static final int alarm_beep = R.raw.alarm_beep;
        public static final int avbases = R.raw.avbases;
        public static final int config= R.raw.config;
        public static final int environment = R.raw.environment;
        public static final int find_phone_sound= R.raw.find_phone_sound;
        public static final int logger= R.raw.logger;
    }
	
	/**
	 * Ids of whole menu XML resources, as passed to MenuInflater.inflate. The ids of the items
	 * inside a menu are generated into R.id, not R.menu, so they are not listed here.
	 */
	public static final class MenuIds 
    {
		public static final int main_activity_actions = R.menu.main_activity_actions;
		public static final int menu_items_activity_actions= R.menu.menu_items_activity_actions;
        public static final int options_menu = R.menu.options_menu;
        public static final int quick_question = R.menu.quick_question;
    }
	

    /**
     * Ids of layout XML files, as passed to setContentView or LayoutInflater.inflate. Where a
     * screen has both a plain and a _new layout, each is a separate resource with its own id.
     * Removing one of the pair leaves the other usable and breaks only its own line here.
     */
    public static class LayoutIds 
    {
    	public static final int account_security = R.layout.account_security;
        public static final int account_settings_list_layout = R.layout.account_settings_list_layout;
        public static final int account_settings_row_layout = R.layout.account_settings_row_layout;
    	public static final int accountinfo = R.layout.accountinfo;
        public static final int accountinfo_new = R.layout.accountinfo_new;
    	public static final int activity_alert_dialog = R.layout.activity_alert_dialog;
    	public static final int activity_quick_question = R.layout.activity_quick_question;
    	public static final int activity_remote_session_dialog = R.layout.activity_remote_session_dialog;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int alarm_sounding = R.layout.alarm_sounding;
        public static final int alarm_sounding_new = R.layout.alarm_sounding_new;
        public static final int alarm_stopped = R.layout.alarm_stopped;
        public static final int alarm_stopped_new = R.layout.alarm_stopped_new;
        public static final int alert_dialog_view = R.layout.alert_dialog_view;
        public static final int answer_confirmed = R.layout.answer_confirmed; 
        public static final int app_assist_history_list_item = R.layout.app_assist_history_list_item;
        public static final int app_assist_home_layout = R.layout.app_assist_home_layout;
        public static final int app_assist_item = R.layout.app_assist_item;
        public static final int app_details_mts = R.layout.app_details_mts;
        public static final int app_experience = R.layout.app_experience;
        public static final int app_header = R.layout.app_header;
        public static final int app_list_layout = R.layout.app_list_layout;
        public static final int app_row = R.layout.app_row;
        public static final int application_header = R.layout.application_header;
        public static final int backup_fragment = R.layout.backup_fragment;
        public static final int backup_header_nonrealtime_sync = R.layout.backup_header_nonrealtime_sync;
        public static final int backup_header_realtime_sync = R.layout.backup_header_realtime_sync;
        public static final int backup_spinner_dropdown_item = R.layout.backup_spinner_dropdown_item;
        public static final int battery_drain_screen = R.layout.battery_drain_screen;
        public static final int battery_main_screen = R.layout.battery_main_screen;
        public static final int battery_memory_list_layout = R.layout.battery_memory_list_layout;
        public static final int battery_memory_list_layout_new = R.layout.battery_memory_list_layout_new;
        public static final int battery_memory_list_row_layout = R.layout.battery_memory_list_row_layout;
        public static final int battery_memory_tab_list_main_layout = R.layout.battery_memory_tab_list_main_layout ;
        public static final int battery_memory_tab_list_main_layout_new = R.layout.battery_memory_tab_list_main_layout_new;
        public static final int battery_performance_details_item_layout = R.layout.battery_performance_details_item_layout;
        public static final int battery_performance_details_layout = R.layout.battery_performance_details_layout ;
        public static final int battery_performance_details_layout_new = R.layout.battery_performance_details_layout_new;
        public static final int battery_tips_item = R.layout.battery_tips_item ; 
        public static final int battery_tips_layout = R.layout.battery_tips_layout ;
        public static final int battery_tips_layout_new = R.layout.battery_tips_layout_new;
        public static final int category_title_layout = R.layout.category_title_layout;
        public static final int close_link = R.layout.close_link;
        public static final int custom_dialog = R.layout.custom_dialog;
        public static final int custom_spinner_list = R.layout.custom_spinner_list;
        public static final int custom_toast = R.layout.custom_toast;
        public static final int delete_stop_dialog = R.layout.delete_stop_dialog;
        public static final int delete_stop_dialog_new = R.layout.delete_stop_dialog_new;
        public static final int enable_setting_native_lock_notification = R.layout.enable_setting_native_lock_notification;
        public static final int expandable_layout_header = R.layout.expandable_layout_header;
        public static final int feature_battery = R.layout.feature_battery;
        public static final int feature_button_status_icon_layout = R.layout.feature_button_status_icon_layout;
        public static final int feature_speed_button = R.layout.feature_speed_button;
        public static final int feature_storage_button = R.layout.feature_storage_button;
        public static final int float_label_textview = R.layout.float_label_textview;
        public static final int fragment_section_dummy = R.layout.fragment_section_dummy;
        public static final int generic_empty_layout = R.layout.generic_empty_layout ;
        public static final int generic_spinner_layout = R.layout.generic_spinner_layout;
        public static final int generic_toggle_layout = R.layout.generic_toggle_layout;
        public static final int header = R.layout.header;
        public static final int health_scan_dialog = R.layout.health_scan_dialog;
        public static final int health_scan_dialog_new = R.layout.health_scan_dialog_new;
        public static final int health_scan_progress = R.layout.health_scan_progress;
        public static final int health_scan_progress_new = R.layout.health_scan_progress_new;
        public static final int health_scan_result_view = R.layout.health_scan_result_view;
        public static final int health_scan_result_view_new = R.layout.health_scan_result_view_new;
        public static final int health_scan_results = R.layout.health_scan_results;
        public static final int health_scan_results_new = R.layout.health_scan_results_new;
        public static final int healthscan_tab_layout = R.layout.healthscan_tab_layout;
        public static final int healthscan_tab_layout_disabled = R.layout.healthscan_tab_layout_disabled;
        public static final int healthscan_tab_layout_disabled_new = R.layout.healthscan_tab_layout_disabled_new;
        public static final int healthscan_tab_layout_new = R.layout.healthscan_tab_layout_new;
        public static final int help_tips_item = R.layout.help_tips_item;
        public static final int history_list_item_new = R.layout.history_list_item_new;
        public static final int icon_setting_view = R.layout.icon_setting_view;
        public static final int inapp_notification = R.layout.inapp_notification;
        public static final int initial_setup_actionbar_layout = R.layout.initial_setup_actionbar_layout;
        public static final int intro_activity = R.layout.intro_activity;
        public static final int layout_about = R.layout.layout_about;
        public static final int layout_about_new = R.layout.layout_about_new;
        public static final int layout_account_iden = R.layout.layout_account_iden;
        public static final int layout_account_iden_new = R.layout.layout_account_iden_new;
        public static final int layout_alert_dialog = R.layout.layout_alert_dialog;
        public static final int layout_androidm_permission_education = R.layout.layout_androidm_permission_education;
        public static final int layout_appflow = R.layout.layout_appflow;
        public static final int layout_appflow_new = R.layout.layout_appflow_new;
        public static final int layout_blockedsite = R.layout.layout_blockedsite;
        public static final int layout_chagepassword = R.layout.layout_chagepassword;
        public static final int layout_chagepassword_new = R.layout.layout_chagepassword_new;
        public static final int layout_change_password_success = R.layout.layout_change_password_success;
        public static final int layout_change_password_success_new = R.layout.layout_change_password_success_new;
        public static final int layout_chat = R.layout.layout_chat;
        public static final int layout_chat_check_availablity = R.layout.layout_chat_check_availablity;
        public static final int layout_contact_support_fragment = R.layout.layout_contact_support_fragment;
        public static final int layout_device_admin_screen = R.layout.layout_device_admin_screen;
        public static final int layout_device_admin_screen_new = R.layout.layout_device_admin_screen_new;
        public static final int layout_device_admin_settings_screen = R.layout.layout_device_admin_settings_screen;
        public static final int layout_device_admin_settings_screen_new = R.layout.layout_device_admin_settings_screen_new;
        public static final int layout_displayproperties = R.layout.layout_displayproperties;
        public static final int layout_enable_permission = R.layout.layout_enable_permission;
        public static final int layout_error = R.layout.layout_error;
        public static final int layout_get_started = R.layout.layout_get_started;
        public static final int layout_get_started_image_fragment = R.layout.layout_get_started_image_fragment;
        public static final int layout_get_started_images = R.layout.layout_get_started_images;
        public static final int layout_loader = R.layout.layout_loader;
        public static final int layout_location_check_settings = R.layout.layout_location_check_settings;
        public static final int layout_lock_screen = R.layout.layout_lock_screen;
        public static final int layout_lock_screen_new = R.layout.layout_lock_screen_new;
        public static final int layout_lock_secure_screen = R.layout.layout_lock_secure_screen;
        public static final int layout_mainhelp = R.layout.layout_mainhelp;
        public static final int layout_mainhelp_details = R.layout.layout_mainhelp_details;
        public static final int layout_mainhelp_details_new = R.layout.layout_mainhelp_details_new;
        public static final int layout_mainhelp_new = R.layout.layout_mainhelp_new;
        public static final int layout_permission_deny_confirmation = R.layout.layout_permission_deny_confirmation;
        public static final int layout_phone_native_lock_message = R.layout.layout_phone_native_lock_message;
        public static final int layout_phone_native_lock_message_new = R.layout.layout_phone_native_lock_message_new;
        public static final int layout_prov_error = R.layout.layout_prov_error;
        public static final int layout_prov_error_new = R.layout.layout_prov_error_new;
        public static final int layout_remotesessionactivity = R.layout.layout_remotesessionactivity;
        public static final int layout_secret = R.layout.layout_secret;
        public static final int layout_show_warning_for_safe_browsing = R.layout.layout_show_warning_for_safe_browsing;
        public static final int layout_steps_to_grant_permission = R.layout.layout_steps_to_grant_permission;
        public static final int layout_termsconditions = R.layout.layout_termsconditions;
        public static final int layout_termsconditions_new  = R.layout.layout_termsconditions_new;
        public static final int layout_welcome = R.layout.layout_welcome;
        public static final int layout_welcome_new = R.layout.layout_welcome_new;
        public static final int locate_device_administrator_request_access_layout = R.layout.locate_device_administrator_request_access_layout;
        public static final int locate_fragment = R.layout.locate_fragment;
        public static final int locate_spinner_dropdown_item = R.layout.locate_spinner_dropdown_item;
        public static final int main_action_bar = R.layout.main_action_bar;
        public static final int main_menu_button = R.layout.main_menu_button;
        public static final int main_menu_fragment = R.layout.main_menu_fragment;
        public static final int main_menu_fragment_button = R.layout.main_menu_fragment_button;
        public static final int mainmenu_featureimage_layout = R.layout.mainmenu_featureimage_layout;
        public static final int memory_details_fragment = R.layout.memory_details_fragment;
        public static final int multidevice_device_admin_permission = R.layout.multidevice_device_admin_permission;
        public static final int multidevice_profile_existing_layout = R.layout.multidevice_profile_existing_layout;
        public static final int multidevice_profile_setup_layout = R.layout.multidevice_profile_setup_layout;
        public static final int multidevice_restore_layout = R.layout.multidevice_restore_layout;
        public static final int multidevice_security_question_item = R.layout.multidevice_security_question_item;
        public static final int multidevice_welcome_info_activity = R.layout.multidevice_welcome_info_activity;
        public static final int multidevice_welcome_layout = R.layout.multidevice_welcome_layout;
        public static final int network_connectivity_popup = R.layout.network_connectivity_popup;
        public static final int non_connected_setting_snapshot_dialog = R.layout.non_connected_setting_snapshot_dialog;
        public static final int notification_history = R.layout.notification_history;
        public static final int notification_history_row = R.layout.notification_history_row;
        /**
         * Field names copy the resource names letter for letter, spelling as it stands. The
         * right-hand side must match the file name under res/layout exactly, while the left-hand
         * side is the name callers compile against. Renaming only one side leaves the two names
         * out of step.
         */
        public static final int notification_settings_row_layot = R.layout.notification_settings_row_layot;
        public static final int os_corrupted_files_group = R.layout.os_corrupted_files_group;
        public static final int os_version = R.layout.os_version;
        public static final int overflow_spinner_item = R.layout.overflow_spinner_item;
        public static final int phone_unlocked = R.layout.phone_unlocked;
        public static final int phone_unlocked_new = R.layout.phone_unlocked_new;
        public static final int privacy_app_details = R.layout.privacy_app_details;
        public static final int privacy_app_details_new = R.layout.privacy_app_details_new;
        public static final int privacy_app_list_item = R.layout.privacy_app_list_item;
        public static final int privacy_app_list_item_new = R.layout.privacy_app_list_item_new;
        public static final int privacy_app_list_new = R.layout.privacy_app_list_new;
        public static final int privacy_overview = R.layout.privacy_overview;
        public static final int problem_item = R.layout.problem_item;
        public static final int problem_item_new = R.layout.problem_item_new;
        public static final int problem_layout = R.layout.problem_layout;
        public static final int problem_layout_new = R.layout.problem_layout_new;
        public static final int quarantined_files = R.layout.quarantined_files;
        public static final int recent_event_layout = R.layout.recent_event_layout;
        public static final int recent_event_layout_new = R.layout.recent_event_layout_new;
        public static final int recent_event_tabbed_layout = R.layout.recent_event_tabbed_layout;
        public static final int remediation_dialog = R.layout.remediation_dialog;
        public static final int remediation_dialog_new = R.layout.remediation_dialog_new;
        public static final int scan_progress_layout = R.layout.scan_progress_layout;
        public static final int secret_activity_layout = R.layout.secret_activity_layout;
        public static final int secret_menu_activity = R.layout.secret_menu_activity;
        public static final int security_history_list_item = R.layout.security_history_list_item;
        public static final int security_question_item = R.layout.security_question_item;
        public static final int security_question_item_new = R.layout.security_question_item_new;
        public static final int security_questions = R.layout.security_questions;
        public static final int security_questions_new = R.layout.security_questions_new;
        public static final int security_settings = R.layout.security_settings;
        public static final int security_setup_progress_bar_dialog = R.layout.security_setup_progress_bar_dialog;
        public static final int security_setup_progress_bar_dialog_new = R.layout.security_setup_progress_bar_dialog_new;
        public static final int setting_snapshot_dialog = R.layout.setting_snapshot_dialog;
        public static final int setting_snapshot_dialog_new = R.layout.setting_snapshot_dialog_new;
        public static final int settings_screen = R.layout.settings_screen;
        public static final int setup_complete = R.layout.setup_complete;
        public static final int setup_complete_new = R.layout.setup_complete_new;
        public static final int simple_button = R.layout.simple_button;
        public static final int simple_spinner_item = R.layout.simple_spinner_item;
        public static final int slide_discover_more = R.layout.slide_discover_more;
        public static final int slide_enhanced_support = R.layout.slide_enhanced_support;
        public static final int slide_locate_phone = R.layout.slide_locate_phone;
        public static final int slide_treasured_moments = R.layout.slide_treasured_moments;
        public static final int splash = R.layout.splash;
        public static final int stop_app_dialog = R.layout.stop_app_dialog;
        public static final int stop_app_dialog_new = R.layout.stop_app_dialog_new;
        public static final int storage_capacity_list_layout = R.layout.storage_capacity_list_layout;
        public static final int storage_capacity_list_layout_new = R.layout.storage_capacity_list_layout_new;
        public static final int storage_capacity_main_layout = R.layout.storage_capacity_main_layout;
        public static final int storage_capacity_main_layout_new = R.layout.storage_capacity_main_layout_new;
        public static final int storage_capacity_row_layout = R.layout.storage_capacity_row_layout;
        public static final int storage_detail_layout = R.layout.storage_detail_layout;
        public static final int storage_list_row_layout = R.layout.storage_list_row_layout;
        public static final int support_fragment = R.layout.support_fragment;
        public static final int support_screen = R.layout.support_screen;
        public static final int support_screen_button = R.layout.support_screen_button;
        public static final int survey = R.layout.survey;
        public static final int survey_button = R.layout.survey_button;
        public static final int survey_dialog = R.layout.survey_dialog;
        public static final int survey_layout = R.layout.survey_layout;
        public static final int survey_question_feedback = R.layout.survey_question_feedback;
        public static final int survey_rating = R.layout.survey_rating;
        public static final int sync_all_dialog = R.layout.sync_all_dialog;
        public static final int sync_complete = R.layout.sync_complete;
        public static final int sync_complete_new = R.layout.sync_complete_new;
        public static final int sync_complete_view = R.layout.sync_complete_view;
        public static final int sync_home = R.layout.sync_home;
        public static final int sync_notification_complete = R.layout.sync_notification_complete;
        public static final int sync_notification_progress = R.layout.sync_notification_progress;
        public static final int sync_progress = R.layout.sync_progress;
        public static final int sync_progress_new = R.layout.sync_progress_new;
        public static final int sync_settings = R.layout.sync_settings;
        public static final int system_app_detail_header = R.layout.system_app_detail_header;
        public static final int tab_layout = R.layout.tab_layout;
        public static final int thank_you = R.layout.thank_you;
        public static final int thank_you_new = R.layout.thank_you_new;
        public static final int threat_history_layout = R.layout.threat_history_layout;
        public static final int threat_history_layout_new = R.layout.threat_history_layout_new;
        public static final int threat_scan_fragment_layout = R.layout.threat_scan_fragment_layout;
        public static final int threat_scan_layout = R.layout.threat_scan_layout;
        public static final int threat_scan_progress_dialog = R.layout.threat_scan_progress_dialog;
        public static final int threat_scan_progress_dialog_new = R.layout.threat_scan_progress_dialog_new;
        public static final int tips_screen = R.layout.tips_screen;
        public static final int tips_screen_new = R.layout.tips_screen_new;
        public static final int toast = R.layout.toast;
        public static final int toast_lock_screen = R.layout.toast_lock_screen;
        public static final int updating_protection_screen = R.layout.updating_protection_screen;
        public static final int watermark_image_view = R.layout.watermark_image_view;
    }
    
	/**
	 * Despite the class name, every entry here points at an integer resource (R.integer), not a
	 * dimension. Read these ids with Resources.getInteger: Resources.getDimension on an integer
	 * resource throws Resources.NotFoundException.
	 */
	public static class DimenIds {
		public static final int annotations_text_size = R.integer.annotations_text_size;
		public static final int app_assist_details_image_height = R.integer.app_assist_details_image_height;
		public static final int app_assist_details_image_width = R.integer.app_assist_details_image_width;
		public static final int backup_cloud_file_thumbnail_num_of_column = R.integer.backup_cloud_file_thumbnail_num_of_column;
		public static final int contact_support_tech_pic_fade_delay = R.integer.contact_support_tech_pic_fade_delay;
		public static final int contact_support_tech_pic_fade_duration = R.integer.contact_support_tech_pic_fade_duration;
		public static final int icon_setting_container_total_weight = R.integer.icon_setting_container_total_weight;
		public static final int icon_setting_view_frame_weight = R.integer.icon_setting_view_frame_weight;
		public static final int icon_setting_view_text_weight = R.integer.icon_setting_view_text_weight;
		public static final int landscape_linear_for_help_text = R.integer.landscape_linear_for_help_text;
		public static final int landscape_linear_for_image_settings = R.integer.landscape_linear_for_image_settings;
		public static final int minimum_required_width_for_landscape = R.integer.minimum_required_width_for_landscape;
		/**
		 * Spelled as the integer resource is named. A corrected spelling on the right would not
		 * resolve against R.
		 */
		public static final int minimun_keyboard_detection_heigth = R.integer.minimun_keyboard_detection_heigth;
		public static final int pin_length_max = R.integer.pin_length_max;
		public static final int pin_length_min = R.integer.pin_length_min;
		public static final int quick_question_number_of_lines = R.integer.quick_question_number_of_lines;
		public static final int radio_setting_frame_weight = R.integer.radio_setting_frame_weight;
		public static final int radio_setting_text_weight = R.integer.radio_setting_text_weight;
		public static final int spinner_setting_containter_total_weight = R.integer.spinner_setting_containter_total_weight;
		public static final int spinner_setting_view_frame_weight = R.integer.spinner_setting_view_frame_weight;
		public static final int spinner_setting_view_text_weight = R.integer.spinner_setting_view_text_weight;
		public static final int storage_bar_title_size = R.integer.storage_bar_title_size;
		public static final int storage_bar_width = R.integer.storage_bar_width;
		public static final int tips_webcontent_text_size = R.integer.tips_webcontent_text_size;
    }

	/**
	 * View ids from R.id. One id value is shared by every layout that declares a view with that
	 * name. findViewById therefore looks only in the hierarchy it is called on, and returns null
	 * when that hierarchy has no such view.
	 */
	public static class Id 
	{
		/**
		 * Capitalised and numbered names mirror the android:id values in the XML exactly as
		 * written. Java accepts them as field names unchanged, so they must not be recased on one
		 * side only.
		 */
		public static final int AVtitle = R.id.AVtitle;
		public static final int DialogContent = R.id.DialogContent;
		public static final int Lack_of_use = R.id.Lack_of_use;
		public static final int Lack_of_use_text = R.id.Lack_of_use_text;
		public static final int LinearLayout01 = R.id.LinearLayout01;
		public static final int PredictionPane = R.id.PredictionPane;
		public static final int RelativeLayout01 = R.id.RelativeLayout01;
		public static final int SBDesc = R.id.SBDesc;
		public static final int SBtitle = R.id.SBtitle;
		public static final int TextView01 = R.id.TextView01;
		public static final int TextView02 = R.id.TextView02;
		public static final int TextView03 = R.id.TextView03;
		public static final int TextView04 = R.id.TextView04;
		public static final int TextView05 = R.id.TextView05;
		public static final int TextView06 = R.id.TextView06;
		public static final int ViewAndActivate = R.id.ViewAndActivate;
        public static final int account_info_general_title = R.id.account_info_general_title;
        public static final int about_layout = R.id.about_layout;
        public static final int about_body = R.id.about_body;
        public static final int about_title = R.id.about_title;
        public static final int about = R.id.about;
		public static final int account_security_back_button = R.id.account_security_back_button;
		public static final int account_security_button_layout = R.id.account_security_button_layout;
		public static final int account_security_desc_textview = R.id.account_security_desc_textview;
		public static final int account_security_next_button = R.id.account_security_next_button;
		public static final int account_security_question_textview = R.id.account_security_question_textview;
		public static final int account_security_textview = R.id.account_security_textview;
		public static final int accountinfo_email_label = R.id.accountinfo_email_label; 
		public static final int accountinfo_android_version_layout = R.id.accountinfo_android_version_layout;
		public static final int accountinfo_android_version_label = R.id.accountinfo_android_version_label;
		public static final int accountinfo_android_version = R.id.accountinfo_android_version;
		public static final int accountinfo_phonenumber_label = R.id.accountinfo_phonenumber_label;
		public static final int accountinfo_tier_layout = R.id.accountinfo_tier_layout;
		public static final int accountinfo_tier_label = R.id.accountinfo_tier_label;
		public static final int accountinfo_app_version = R.id.accountinfo_app_version;
		public static final int accountinfo_app_version_layout = R.id.accountinfo_app_version_layout;
		public static final int accountinfo_app_version_label = R.id.accountinfo_app_version_label;
		public static final int accountinfo_tier = R.id.accountinfo_tier;		
		public static final int activation_code_line = R.id.activation_code_line;
		public static final int activityTitle = R.id.activityTitle;
		public static final int ai_buttons = R.id.ai_buttons;
		public static final int action_overflow = R.id.action_overflow;
		public static final int advisory = R.id.advisory;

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


		/**
		 * Entries are ordered by name, not by value. Here 2131690897 is followed by 2131690639 on
		 * the next line, so the fields cannot be treated as a sorted range of ids.
		 */
		public static final int spinner_scan_day_TextView = 2131690897;
		public static final int spinner_scan_frequency = 2131690639;
		public static final int spinner_scan_time = 2131690644;
		/**
		 * A field declared without a value, like this one, is not a constant expression. It is
		 * read at run time and cannot be used as a case label in a switch statement or as an
		 * annotation value.
		 */
		public static final int splash_progress;
		public static final int splash_status_textview;
		public static final int sq_button_layout = 2131690631;
		public static final int status_label_airplane_lock = 2131690659;
		public static final int status_label_cloud_av = 2131690656;
		public static final int status_label_media_scan = 2131690650;
		public static final int status_label_realtime_scan = 2131690647;
		public static final int status_label_safe_browser = 2131690951;
		public static final int status_label_tray_notifications = 2131690653;
		/**
		 * note1 to note4 run from 2131690235 to 2131690238 in step with their suffix. After that,
		 * note6 (2131690239) sits below note5 (2131690240), so building an id as note1 plus the
		 * note number minus one would swap notes 5 and 6.
		 */
		public static final int steps_to_grant_permission_note1 = 2131690235;
		public static final int steps_to_grant_permission_note2 = 2131690236;
		public static final int steps_to_grant_permission_note3 = 2131690237;
		public static final int steps_to_grant_permission_note4 = 2131690238;
		public static final int steps_to_grant_permission_note5 = 2131690240;
		public static final int steps_to_grant_permission_note6 = 2131690239;
		public static final int steps_to_grant_permission_title = 2131690234;
		public static final int stop_all_button;
		public static final int stop_button;
		public static final int stop_button_text;
		public static final int stop_cancel_button = 2131690704;
		public static final int stop_ok_button = 2131690705;
		public static final int stop_relative;
		public static final int storageProgressBar;
		public static final int storage_capacity_app_icon;
		public static final int storage_capacity_app_name;
		public static final int storage_capacity_app_size;
		public static final int storage_capacity_cannot_uninstall = 2131690711;
		public static final int storage_capacity_list;
		public static final int storage_capacity_note;
		public static final int storage_capacity_note_old = 2131690707;
		public static final int storage_capacity_note_two;
		public static final int storage_capacity_summary;
		public static final int storage_capacity_summary_old = 2131690706;
		public static final int storage_capacity_summary_title = 2131690709;
		public static final int storage_capacity_uninstall;
		public static final int storage_capacity_used_icon;
		public static final int storage_capacity_used_text = 2131690712;
		public static final int storage_details_linear;
		public static final int storage_dynamic_help;
		public static final int storage_fragment_view;
		public static final int storage_header_title = 2131690716;
		public static final int storage_icon = 2131690723;
		public static final int storage_relative = 2131690329;
		public static final int storage_scan_button;
		public static final int storage_scan_complete_image;
		public static final int storage_scan_file_text;
		public static final int storage_scan_image = 2131690719;
		public static final int storage_scan_in_progress_image = 2131689959;
		public static final int storage_scan_note = 2131690721;
		public static final int storage_scan_progress_bar;
		public static final int storage_scan_status_text;
		public static final int storage_scan_title = 2131690720;
		public static final int storage_system_app_note = 2131689850;
		public static final int storage_tab_layout = 2131689977;
		public static final int storage_title = 2131690715;
		public static final int storage_title_relative = 2131690722;
		public static final int storage_usage = 2131689874;
		public static final int storage_usage_icon;
		public static final int storage_usage_row;
		public static final int storage_usage_text;
		public static final int storage_value;
		public static final int stored_on;
		public static final int sunlight_linear = 2131689896;
		public static final int support = 2131690169;
		public static final int supportNumber_Text;
		public static final int support_chat_check_availablity_spinner = 2131690041;
		public static final int support_chat_not_available_btn_img = 2131690067;
		public static final int support_chat_not_available_bubble_layout = 2131690063;
		public static final int support_chat_not_available_bubble_text = 2131690064;
		public static final int support_chat_not_available_call_btn = 2131690066;
		public static final int support_dynamic_help;
		public static final int support_screen_button_text = 2131690730;
		/**
		 * The picture ids count down: pic_1 is 2131690048 and pic_4 is 2131690045. The id for
		 * pic_n is therefore pic_1 minus (n minus 1), not pic_1 plus it.
		 */
		public static final int support_tech_pic_1 = 2131690048;
		public static final int support_tech_pic_2 = 2131690047;
		public static final int support_tech_pic_3 = 2131690046;
		public static final int support_tech_pic_4 = 2131690045;
		public static final int supporterEmail = 2131689675;
		public static final int survey = 2131690732;
		public static final int survey_dialog = 2131690735;
		public static final int survey_scroll_view = 2131690731;
		public static final int survey_title = 2131690737;
		public static final int switch_isEnabled = 2131690413;
		public static final int sync = 2131690161;
		public static final int sync_complete_contacts;
		public static final int sync_complete_content_icon;
		public static final int sync_complete_content_title;
		public static final int sync_complete_header = 2131690772;
		public static final int sync_complete_main_menu_button = 2131690793;
		public static final int sync_complete_notification_icon_imageview = 2131690832;
		public static final int sync_complete_notification_textview = 2131690834;
		public static final int sync_complete_notification_title = 2131690833;
		public static final int sync_complete_photos;
		/**
		 * These three row ids are 2131690797, 2131690800 and 2131690804, with gaps of 3 and 4. A
		 * neighbouring row cannot be reached by adding one to an id.
		 */
		public static final int sync_complete_row_header = 2131690797;
		public static final int sync_complete_row_phone = 2131690800;
		public static final int sync_complete_row_web = 2131690804;
		public static final int sync_complete_type_divider = 2131690808;
		public static final int sync_complete_videos;
		public static final int sync_contacts_image = 2131690882;
		public static final int sync_file_transfer_resumable_textview;
		public static final int sync_home_contacts_message_textview = 2131690814;
		public static final int sync_home_file_sizes = 2131690812;
		public static final int sync_home_last_sync_details = 2131690817;
		public static final int sync_home_last_sync_status_textview = 2131690819;
		public static final int sync_home_last_sync_status_titleview = 2131690818;
		public static final int sync_home_next_auto_sync_time_textview = 2131690830;
		public static final int sync_home_next_sync_details = 2131690828;
		public static final int sync_home_next_sync_status_titleview = 2131690829;
		public static final int sync_home_storage_capacity = 2131690810;
		public static final int sync_home_storage_usage = 2131690811;
		public static final int sync_home_storage_usage_allocation = 2131690813;
		public static final int sync_home_storage_usage_container = 2131690809;
		public static final int sync_home_sync_data_now_button = 2131690816;
		public static final int sync_home_sync_details = 2131690820;
		public static final int sync_home_sync_details_contacts_textview = 2131690823;
		public static final int sync_home_sync_details_photos_textview = 2131690825;
		public static final int sync_home_sync_details_videos_textview = 2131690827;
		public static final int sync_home_sync_status_titleview = 2131690821;
		public static final int sync_home_view_automatic_sync_settings_button = 2131690831;
		public static final int sync_home_website_link = 2131690815;
		public static final int sync_icon_animation = 2131691000;
		public static final int sync_my_TextView = 2131690907;
		public static final int sync_my_layout = 2131690903;
		public static final int sync_pics_image = 2131690885;
		public static final int sync_preparation_imageview;
		public static final int sync_preparation_layout;
		public static final int sync_preparation_textview = 2131690844;
		public static final int sync_progress_contact_checkmark;
		/**
		 * For each of contact, photo and video, the layout, image container, circulating arrows,
		 * label and text container ids follow one pattern. For contacts these are 2131690845, 846,
		 * 847, 849 and 850. Photos repeat it from 2131690855 and videos from 2131690865, each
		 * block 10 above the one before, but the remaining fields of each block carry no value
		 * here and fall outside that pattern.
		 */
		public static final int sync_progress_contact_circulating_arrows = 2131690847;
		public static final int sync_progress_contact_error;
		public static final int sync_progress_contact_img_container = 2131690846;
		public static final int sync_progress_contact_label = 2131690849;
		public static final int sync_progress_contact_progress;
		public static final int sync_progress_contact_progress_text_container = 2131690850;
		public static final int sync_progress_contact_status;
		public static final int sync_progress_contact_task_progress_bar;
		public static final int sync_progress_contacts_layout = 2131690845;
		public static final int sync_progress_content_area = 2131690838;
		public static final int sync_progress_header = 2131690839;
		public static final int sync_progress_header_textview;
		public static final int sync_progress_main_menu_button = 2131690879;
		public static final int sync_progress_notification_icon_imageview = 2131690835;
		public static final int sync_progress_notification_progressbar = 2131690837;
		public static final int sync_progress_notification_textview = 2131690836;
		public static final int sync_progress_photo_checkmark;
		public static final int sync_progress_photo_circulating_arrows = 2131690857;
		public static final int sync_progress_photo_error;
		public static final int sync_progress_photo_img_container = 2131690856;
		public static final int sync_progress_photo_label = 2131690859;
		public static final int sync_progress_photo_progress;
		public static final int sync_progress_photo_progress_text_container = 2131690860;
		public static final int sync_progress_photo_status;
		public static final int sync_progress_photo_task_progress_bar;
		public static final int sync_progress_photos_layout = 2131690855;
		public static final int sync_progress_stop_sync_button;
		public static final int sync_progress_sub_header_textview;
		public static final int sync_progress_sync_complete_buttons_container = 2131690877;
		public static final int sync_progress_sync_details_button;
		public static final int sync_progress_video_checkmark;
		public static final int sync_progress_video_circulating_arrows = 2131690867;
		public static final int sync_progress_video_error;
		public static final int sync_progress_video_img_container = 2131690866;
		public static final int sync_progress_video_label = 2131690869;
		public static final int sync_progress_video_progress;
		public static final int sync_progress_video_progress_text_container = 2131690870;
		public static final int sync_progress_video_status;
		public static final int sync_progress_video_task_progress_bar;
		public static final int sync_progress_videos_layout = 2131690865;
		public static final int sync_settings_automatic_syncs_spinner = 2131690895;
		public static final int sync_settings_automatic_syncs_textview = 2131690896;
		public static final int sync_settings_bottom_buttons = 2131690890;
		public static final int sync_settings_cancel_button = 2131690891;
		public static final int sync_settings_content = 2131690893;
		public static final int sync_settings_header = 2131690889;
		public static final int sync_settings_save_button = 2131690892;
		public static final int sync_settings_time_description = 2131690898;
		public static final int sync_videos_image = 2131690888;
		public static final int system_app_text;
		public static final int system_apps_button;
		public static final int tab_relativelayout = 2131690914;
		public static final int talkTime;
		public static final int tap_device_admin_desc = 2131690265;
		public static final int tc_button_accept = 2131690249;
		public static final int tc_button_decline = 2131690248;
		public static final int tc_button_layout = 2131689990;
		public static final int termcondition_cb = 2131690252;
		public static final int termsconditionsLayout = 2131690247;
		/**
		 * Java names are case-sensitive, so textView2, textview and the textView_ entries are
		 * separate fields with separate values. A reference must match the case exactly.
		 */
		public static final int textView2 = 2131690758;
		public static final int textViewGames = 2131689819;
		public static final int textViewInternet = 2131689809;
		public static final int textViewMaps = 2131689817;
		public static final int textViewMusic = 2131689813;
		public static final int textViewTalk = 2131689811;
		public static final int textViewVideo = 2131689815;
		public static final int textView_description = 2131690412;
		public static final int textView_name = 2131690411;
		public static final int textView_settingRowTitle;
		public static final int text_battery_expected_day;
		public static final int text_battery_expected_end_state;
		public static final int text_battery_expected_time;
		public static final int text_battery_expected_time_meridian;
		public static final int text_time_remaining;
		public static final int textview = 2131690214;
		public static final int textview_Identified_Back = 2131690250;
		public static final int textview_battery = 2131689825;
		public static final int textview_contacts_fraction = 2131690761;
		public static final int textview_contacts_percentage = 2131690760;
		public static final int textview_dcm_dialog_line = 2131689691;
		public static final int textview_dcm_dialog_title = 2131689689;
		public static final int textview_error_code = 2131690095;
		public static final int textview_error_message = 2131690094;
		public static final int textview_manage;
		public static final int textview_photos_fraction = 2131690765;
		public static final int textview_photos_percentage = 2131690764;
		public static final int textview_sync_dialog_title = 2131690756;
		public static final int textview_termcondition_line = 2131690251;
		public static final int textview_termconditoin_line1 = 2131690253;
		public static final int textview_title_line = 2131690684;
		public static final int textview_videos_fraction = 2131690769;
		public static final int textview_videos_percentage = 2131690768;
		public static final int textview_welcome_line = 2131690256;
		public static final int textview_welcome_line1 = 2131690257;
		public static final int textview_welcome_line2 = 2131690260;
		public static final int thank_you_layout = 2131690915;
		/**
		 * Names are used exactly as written, including spellings such as theats, toogle and
		 * availablity. Changing a letter renames the field and breaks every reference to it.
		 */
		public static final int theats_count_status;
		public static final int threat_details_linear = 2131690921;
		public static final int threat_history_relative = 2131690587;
		public static final int threat_icon = 2131690940;
		public static final int threat_info = 2131690924;
		public static final int threat_progress_bar_cancel_button;
		public static final int threat_progress_bar_close_button;
		public static final int threat_progress_bar_closeapp_button;
		public static final int threat_progress_bar_hide_button;
		public static final int threat_progress_bar_mainmenu_button;
		public static final int threat_scan_progress_bar;
		public static final int threat_scan_progress_logo = 2131690953;
		public static final int threat_scan_progress_message_textview;
		public static final int threat_scan_progress_values_textview;
		public static final int threat_title = 2131690922;
		public static final int threat_title_relative = 2131690939;
		public static final int threat_value;
		public static final int timestamp;
		public static final int tips;
		public static final int tips_battery = 2131690964;
		public static final int tips_header;
		public static final int tips_icon = 2131689844;
		public static final int tips_layout;
		public static final int title;
		public static final int title_account_identification;
		public static final int title_divider_line = 2131690119;
		public static final int title_divider_line1 = 2131689783;
		public static final int title_divider_line2 = 2131690278;
		public static final int title_image_text = 2131690736;
		public static final int title_layout = 2131689949;
		public static final int title_line;
		/**
		 * title_line2 and title_line3 are 2131689624 and 2131689625, but title_line4 jumps to
		 * 2131689629 and title_line5 is 2131689630. Only adjacent pairs are consecutive, and
		 * title_line itself has no value here.
		 */
		public static final int title_line2 = 2131689624;
		public static final int title_line3 = 2131689625;
		public static final int title_line4 = 2131689629;
		public static final int title_line5 = 2131689630;
		public static final int to = 2131689674;
		public static final int toast_layout;
		public static final int toast_text;
		public static final int toggle_on_off;
		public static final int toogle_additional_info_text = 2131689944;
		public static final int toogle_item_icon = 2131689942;
		public static final int toogle_item_text = 2131689943;
		public static final int tray_notification_checkbox_layout = 2131690652;
		public static final int tray_notification_layout;
		public static final int trusted_untrusted_switcher = 2131690523;
		public static final int trusted_untrusted_switcher_category_count = 2131690524;
		public static final int txt_response;
		public static final int uninstall_button;
		public static final int uninstall_button_text;
		public static final int uninstall_cancel_button = 2131689913;
		public static final int uninstall_ok_button = 2131689914;
		public static final int uninstall_relative;
		public static final int update_os_button = 2131690434;
		public static final int updating_protection_back_button = 2131690977;
		public static final int updating_protection_spinner = 2131690976;
		public static final int url;
		public static final int use_of_app_layout = 2131689910;
		public static final int use_of_app_title_textview = 2131689911;
		public static final int user_trust_text;
		public static final int version;
		public static final int video_sync_layout;
		public static final int video_sync_progress = 2131690887;
		/**
		 * Several ids near the same feature differ widely. videos is 2131689520 while videosRow is
		 * 2131690826, so related names do not imply nearby values.
		 */
		public static final int videos = 2131689520;
		public static final int videosRow = 2131690826;
		public static final int videos_added_on_phone_textview = 2131690788;
		public static final int videos_added_on_web_textview = 2131690789;
		public static final int videos_added_row = 2131690787;
		public static final int videos_checkbox = 2131690906;
		public static final int videos_deleted_on_phone_textview = 2131690791;
		public static final int videos_deleted_on_web_textview = 2131690792;
		public static final int videos_deleted_row = 2131690790;
		public static final int videos_header_row = 2131690786;
		public static final int view_activation_code = 2131689626;
		public static final int view_activation_code_title = 2131689627;
		public static final int view_pager;
		public static final int view_recent_activity;
		public static final int view_recent_activity_txt = 2131689607;
		public static final int view_security_settings = 2131690942;
		public static final int view_threat_history;
		public static final int view_threat_history_txt = 2131689611;
		public static final int wall_charge_linear = 2131689894;
		/**
		 * The warning_ block spans 2131690218 to 2131690232 but is listed alphabetically. For
		 * example, warning_layout (2131690218) appears after warning_information_scroll
		 * (2131690224).
		 */
		public static final int walmart_welcome = 2131690254;
		public static final int warning_confirmation_buttons = 2131690230;
		public static final int warning_confirmation_header = 2131690219;
		public static final int warning_confirmation_header_divider = 2131690222;
		public static final int warning_confirmation_header_from_renratro_image = 2131690221;
		public static final int warning_confirmation_header_title = 2131690220;
		public static final int warning_confirmation_header_warning_text = 2131690223;
		public static final int warning_confirmation_text = 2131690227;
		public static final int warning_go_back = 2131690232;
		public static final int warning_header_text = 2131690226;
		public static final int warning_ignore_warning = 2131690231;
		public static final int warning_information = 2131690225;
		public static final int warning_information_scroll = 2131690224;
		public static final int warning_layout = 2131690218;
		public static final int warning_learn_more = 2131690228;
		public static final int warning_report_error = 2131690229;
		public static final int water_mark_image;
		public static final int webTime;
		public static final int website = 2131690172;
		public static final int webview = 2131689698;
		public static final int webview_root_layout = 2131689697;
		public static final int webview_timestamp = 2131689700;
		public static final int weekofday = 2131690435;
		public static final int welcome_body = 2131690255;
		public static final int welcome_multidevice_feature1 = 2131690382;
		public static final int welcome_multidevice_feature2 = 2131690383;
		public static final int welcome_multidevice_feature3 = 2131690384;
		public static final int welcome_multidevice_feature4 = 2131690385;
		public static final int welcometitle_line = 2131689741;
		public static final int wifi_linear;
		public static final int wifi_only_setting;
		public static final int wifi_settings = 2131689887;
		public static final int wizard_change_domains;
		public static final int wizard_location_sync;
		public static final int wizard_mode_config_key;
		public static final int wizard_mode_config_provider;
		public static final int wizard_mode_config_value;

		/**
		 * These are blank finals assigned in a static block, not constant expressions. So javac
		 * does not inline them into callers, and they cannot be case labels in a switch; compare
		 * with if/else instead. Reading any field starts initialisation of Id, which is separate
		 * from initialising the outer class.
		 */
		public static final int GamesTime;
		public static final int MapsTime;
		public static final int MusicTime;
		/**
		 * Names are used exactly as declared, mixed styles included (Performance_features_title,
		 * batteryLevelPlot, settingSwitch_isEnabled). Renaming one breaks every reference to the
		 * old name.
		 */
		public static final int Performance_features_title;
		public static final int VideoTime;
		public static final int accountinfo_email;
		public static final int accountinfo_phonenumber;
		public static final int action_about;
		public static final int action_accountInfo;
		public static final int action_call;
		public static final int action_help;
		public static final int action_productTerms;
		public static final int action_settings;
		public static final int action_uninstall;
		public static final int action_wizard_mode;
		public static final int added_on_phone_textview;
		public static final int added_on_web_textview;
		public static final int additional_text_1;
		public static final int additional_text_2;
		public static final int ai_button_back;
		public static final int ai_button_next;
		public static final int ai_email_info_for;
		public static final int ai_email_label;
		public static final int ai_email_value;
		public static final int ai_password_confirm_value;
		public static final int ai_password_label;
		public static final int ai_password_value;
		public static final int ai_phone_info;
		public static final int ai_phone_info_more;
		public static final int ai_phone_info_return_user;
		/**
		 * Similar names are separate ids with separate numbers: back_button is 2131689885,
		 * button_back is 2131690203 and ai_button_back is 2131690004. Using the wrong one means a
		 * lookup finds a different view or none.
		 */
		/**
		 * The _new variants are not aliases. button_newuser is 2131690258 and button_newuser_new
		 * is 2131689991, and the returnuser pair is split the same way.
		 */

		static {
			// Java's definite-assignment rule applies here. Every blank final static in Id must be
			// assigned exactly once in this block; leaving one out, or assigning it twice, fails
			// to compile.
			GamesTime = 2131689842;
			MapsTime = 2131689838;
			MusicTime = 2131689841;
			Performance_features_title = 2131690289;
			VideoTime = 2131689840;
			accountinfo_email = 2131689599;
			accountinfo_phonenumber = 2131689597;
			action_about = 2131691006;
			action_accountInfo = 2131691003;
			action_call = 2131691001;
			action_help = 2131691007;
			action_productTerms = 2131691004;
			action_settings = 2131691005;
			action_uninstall = 2131691008;
			action_wizard_mode = 2131691009;
			added_on_phone_textview = 2131690801;
			added_on_web_textview = 2131690805;
			additional_text_1 = 2131689968;
			additional_text_2 = 2131689969;
			// Numbers do not follow name order, so do not renumber to match the sort. For example,
			// ai_phone_info_more is 2131690016 while ai_phone_info_return_user, sorted after it,
			// is 2131690015.
			ai_button_back = 2131690004;
			ai_button_next = 2131690005;
			ai_email_info_for = 2131690010;
			ai_email_label = 2131690008;
			ai_email_value = 2131690009;
			ai_password_confirm_value = 2131690013;
			ai_password_label = 2131690011;
			ai_password_value = 2131690012;
			ai_phone_info = 2131690014;
			ai_phone_info_more = 2131690016;
			ai_phone_info_return_user = 2131690015;
			alarm_sounding_stop_button = 2131689712;
			alarm_stop_close_button = 2131689719;
			alarm_stop_general_paragraph = 2131689717;
			alarm_stop_mainmenu_button = 2131689720;
			all_networks_setting = 2131689795;
			app_advisor_explanation = 2131689736;
			app_assist_item_category_count = 2131689743;
			app_assist_item_category_description = 2131689744;
			app_details_Frequency_details = 2131690470;
			app_details_Frequency_title = 2131690469;
			app_details_Info_details = 2131690467;
			app_details_Info_divider = 2131690468;
			app_details_Info_title = 2131690466;
			app_details_Location_details = 2131690464;
			app_details_Location_divider = 2131690465;
			app_details_Location_title = 2131690463;
			app_details_divider0 = 2131690451;
			app_details_icon_imageview = 2131690447;
			app_details_identity_details = 2131690461;
			app_details_identity_divider = 2131690462;
			app_details_identity_title = 2131690460;
			app_details_info_text = 2131690913;
			app_details_name_textview = 2131690448;
			app_details_uninstall = 2131690459;
			app_icon = 2131689760;
			app_icon_image = 2131689728;
			app_list_general_listview = 2131689757;
			app_name_text = 2131690471;
			app_no_device_access = 2131690456;
			app_prefs_layout = 2131690627;
			app_scan_count_status = 2131690927;
			appassist_dynamic_help = 2131689742;
			auto_media_scan_layout = 2131690935;
			auto_scan_layout = 2131690932;
			back_button = 2131689885;
			backup_always_layout = 2131689792;
			backup_autosync_settings_layout = 2131689787;
			backup_battery_level = 2131689790;
			backup_charging_layout = 2131689793;
			backup_cloud_icon_textview = 2131689807;
			backup_contacts_layout = 2131689784;
			backup_day_of_the_week = 2131689789;
			backup_dynamic_help = 2131689796;
			backup_frequency = 2131689788;
			backup_nonrealtime_header_stub = 2131689779;
			backup_performed_status = 2131689800;
			backup_photos_layout = 2131689785;
			backup_realtime_header_stub = 2131689777;
			backup_realtimesync_settings_layout = 2131689791;
			backup_scroll = 2131689776;
			backup_videos_layout = 2131689786;
			batteryLevelPlot = 2131689832;
			batteryProgressBar = 2131689762;
			battery_dies_quickly_layout = 2131690531;
			battery_dynamic_help = 2131689847;
			battery_scan_button = 2131689820;
			battery_scan_complete_image = 2131689954;
			battery_scan_progress_bar = 2131689953;
			battery_scan_status_text = 2131689952;
			battery_tips_item = 2131689883;
			battery_usage_icon = 2131689869;
			battery_usage_text = 2131689870;
			bluetooth_linear = 2131689888;
			build_configs_layout = 2131690625;
			button_back = 2131690203;
			button_cancel = 2131690080;
			button_continue = 2131689925;
			button_create_acount = 2131690210;
			button_later = 2131689662;
			button_layout = 2131689863;
			button_layout_top_bottom = 2131690209;
			button_login = 2131690211;
			button_main_menu = 2131690036;
			button_my_account = 2131690035;
			button_newuser = 2131690258;
			button_newuser_new = 2131689991;
			button_returnuser = 2131690259;
			button_returnuser_new = 2131689992;
			button_scan_only = 2131690688;
			button_scan_sync = 2131690687;
			button_start_backup = 2131689775;
			button_startsession = 2131690212;
			button_submit = 2131690027;
			button_sync_only = 2131690689;
			button_try_again = 2131689641;
			button_welcome = 2131690204;
			call_only_linear = 2131690680;
			category_description = 2131689884;
			change_password = 2131689602;
			change_pin_confirmpin_value = 2131690032;
			change_pin_newpin_value = 2131690031;
			change_pin_oldpin_value = 2131690029;
			checkinTime = 2131690618;
			clear_whitelist_button = 2131690938;
			click_for_lost_password = 2131690033;
			cloud_share_layout = 2131690937;
			communication_layout = 2131689738;
			contact_sync_layout = 2131690880;
			content_image_view = 2131690997;
			crButton = 2131690620;
			currentInterval = 2131690614;
			// Each dialog part has its own id: left 2131689904, right 2131689905, ok 2131689906
			// and center 2131689907. This lets all of them sit in one view hierarchy and still be
			// found one by one.
			custom_app_dialog_center_button = 2131689907;
			custom_app_dialog_icon = 2131689900;
			custom_app_dialog_left_button = 2131689904;
			custom_app_dialog_message = 2131689902;
			custom_app_dialog_ok = 2131689906;
			custom_app_dialog_ok_cancel = 2131689903;
			custom_app_dialog_right_button = 2131689905;
			custom_app_dialog_title = 2131689901;
			dateUpdated = 2131690612;
			deletePersistDataBtn = 2131689590;
			deleted_on_phone_textview = 2131690803;
			deleted_on_web_textview = 2131690807;
			description = 2131689729;
			device_admin_body = 2131690073;
			device_admin_button_next = 2131690074;
			device_admin_chk_box = 2131690082;
			device_admin_footer = 2131690084;
			device_admin_prompt_text = 2131690079;
			device_admin_title = 2131690072;
			device_freezing_layout = 2131690533;
			device_running_slowly_layout = 2131690532;
			dialog_ok_button = 2131690400;
			edited_on_phone_textview = 2131690802;
			edited_on_web_textview = 2131690806;
			email_push_linear = 2131689892;
			empty_timestamp = 2131690917;
			empty_title = 2131690916;
			enable_permission_button = 2131690089;
			enable_permission_relative = 2131690086;
			endpoint_radio_group = 2131690378;
			error_details = 2131690207;
			error_title = 2131690206;
			expandable_layout_header_arrow = 2131689920;
			expandable_layout_header_linearlayout = 2131689918;
			expandable_layout_header_textview = 2131689919;
			explain_locate = 2131690279;
			feature_battery_layout_text = 2131689921;
			feature_button_app_assist = 2131690299;
			feature_button_backup = 2131690296;
			feature_button_battery = 2131690290;
			feature_button_locate = 2131690297;
			feature_button_remote_session = 2131690300;
			feature_button_security = 2131690298;
			feature_button_speed = 2131690291;
			feature_button_status_icon = 2131689924;
			feature_button_status_text = 2131689923;
			feature_button_storage = 2131690292;
			feature_button_support = 2131690294;
			feature_button_upgrade = 2131690303;
			feature_flags_layout = 2131690629;
			feature_speed_layout_progress_bar = 2131689929;
			feature_storage_layout_storage_bar = 2131689932;
			feature_storage_layout_storage_bar_free_text = 2131689935;
			fileVersion = 2131690610;
			file_scan_count_status = 2131690925;
			float_label_edittext = 2131689938;
			float_label_floating_textview = 2131689936;
			float_label_help_icon = 2131689937;
			// The values run from 2131689480 here up to 2131691009 for action_wizard_mode. All of
			// them are positive and fit in an int, so they need no widening or casting where they
			// are passed as ids.
			generic_spinner = 2131689480;
			get_started_description = 2131690100;
			get_started_title = 2131690099;
			go_to_settings = 2131690241;
			gps_enable = 2131690276;
			gps_settings_battery_level = 2131690123;
			gps_settings_interval = 2131690277;
			header_permission_title = 2131690087;
			health_scan_battery_layout = 2131689971;
			health_scan_cancel_button = 2131689947;
			health_scan_device_external_storage_layout = 2131689974;
			health_scan_device_storage_layout = 2131689973;
			health_scan_memory_layout = 2131689972;
			health_scan_ok_button = 2131689948;
			healthscan_tab_label_text = 2131689978;
			healthscan_tabhost = 2131689862;
			help_about = 2131690174;
			help_app_assist = 2131690164;
			help_app_overview = 2131690157;
			help_details_body = 2131690179;
			help_details_title = 2131690178;
			help_location = 2131690166;
			help_security = 2131690162;
			help_support = 2131690168;
			help_sync = 2131690160;
			help_tips_item = 2131689979;
			help_website = 2131690171;
			history_app_assist_event_textview = 2131690556;
			history_app_assist_time_textview = 2131690557;
			history_contact_sync_event_textview = 2131690547;
			history_contact_sync_time_textview = 2131690548;
			history_profile_update_time_textview = 2131690564;
			history_recovery_event_textview = 2131690551;
			history_recovery_time_textview = 2131690552;
			history_security_event_textview = 2131690542;
			history_security_time_textview = 2131690543;
			history_security_view_threat_history_link = 2131690544;
			history_threat_listview = 2131690588;
			history_threat_update_event_textview = 2131690567;
			history_threat_update_time_textview = 2131690568;
			identity_layout = 2131689740;
			image_sync_layout = 2131690883;
			installed_apps_button = 2131689747;
			interval = 2131690616;
			item_content = 2131689727;
			label_storage_capacity = 2131689804;
			last_backup_time = 2131689805;
			last_used = 2131689766;
			layout_battery_time_extras = 2131689829;
			layout_device_admin = 2131690126;
			line_under_safe_browsing = 2131690931;
			loadingProgressBar = 2131689591;
			loc_check_chip_disable = 2131690111;
			loc_check_chip_enable = 2131690110;
			loc_check_nw_disable = 2131690117;
			loc_check_nw_enable = 2131690116;
			locate_dynamic_help = 2131690280;
			location_layout = 2131689739;
			location_scroll = 2131690268;
			main_menu_button_feature_container = 2131690309;
			main_menu_button_feature_loading = 2131690310;
			main_menu_button_icon = 2131690307;
			main_menu_button_icon_container = 2131690282;
			main_menu_button_text = 2131690308;
			memoryProgressBar = 2131689763;
			memory_scan_button = 2131690330;
			memory_usage_icon = 2131689872;
			memory_usage_text = 2131689873;
			multidevice_phoneNumber = 2131690390;
			multidevice_profile_createaccount = 2131690357;
			multidevice_restore_next = 2131690376;
			multidevice_restore_no_thanks = 2131690377;
			multidevice_welcome_get_code = 2131690386;
			multidevice_welcome_return_user = 2131690387;
			no_apps_note = 2131689852;
			notification_categories = 2131689587;
			notification_categories_title = 2131689586;
			package_name = 2131689761;
			page_indicators = 2131690101;
			pager = 2131689988;
			performance_app_icon = 2131689864;
			performance_app_name = 2131689865;
			performance_storage = 2131689866;
			permission_deny_close = 2131690183;
			permission_deny_continue = 2131690184;
			phone_lock_edit_text_pin = 2131690141;
			phone_lock_emergency_button = 2131690144;
			phone_lock_general_paragraph = 2131690135;
			phone_lock_label_unlock = 2131690137;
			phone_lock_label_warning = 2131690140;
			phone_lock_text_view_visit_site = 2131690142;
			phone_lock_unlock_button = 2131690143;
			phone_lock_warning_view_child1 = 2131690138;
			phone_native_lock_emergency_button = 2131690152;
			phone_native_lock_general_paragraph = 2131690148;
			phone_native_lock_unlock_button = 2131690188;
			phone_unlocked_close_button = 2131690441;
			phone_unlocked_mainmenu_button = 2131690442;
			privacy_image = 2131690449;
			privacy_title_note = 2131689735;
			problem_name = 2131690529;
			problem_next_icon = 2131690530;
			profile_auth_token = 2131690361;
			profile_auth_token_linear = 2131690360;
			profile_confirm_password = 2131690375;
			profile_email = 2131690371;
			profile_next = 2131690367;
			profile_password = 2131690373;
			profile_terms_and_conditions = 2131690368;
			progress_bar_linear = 2131690334;
			progress_dialog_title = 2131690954;
			protection_features_title = 2131690293;
			real_time_scan_layout = 2131690934;
			remediation_delete_button = 2131690593;
			remediation_dialog_message = 2131690598;
			remediation_ignore_button = 2131690595;
			remediation_moreinfo_button = 2131690594;
			remediation_uninstall_button = 2131690592;
			return_profile_email = 2131690363;
			return_profile_forgot_password = 2131690366;
			return_profile_next = 2131690356;
			return_profile_password = 2131690365;
			return_profile_terms_and_conditions = 2131690358;
			safe_browsing = 2131690930;
			saveButton = 2131690619;
			scan_criteria = 2131689965;
			scan_day_of_week_layout = 2131690933;
			scan_next_option = 2131689967;
			scan_now_button = 2131690919;
			scan_result = 2131689964;
			scan_results_view_additional_tips = 2131689976;
			scan_results_view_performance_details_button = 2131689975;
			scan_time_layout = 2131690643;
			scan_title_textview = 2131690608;
			scan_usage = 2131689966;
			screen_bright_linear = 2131689890;
			screenshot = 2131690083;
			secret_start_property_exchange = 2131690621;
			section_label = 2131690098;
			security_dynamic_help = 2131690941;
			security_fragment_scrollview = 2131690920;
			security_setup_catalog_apps_title_textview = 2131690667;
			security_setup_error_layout = 2131690674;
			security_setup_feature_incomplete_ok_button = 2131690678;
			security_setup_features_incomplete_paragraph_textview = 2131690676;
			security_setup_progress_app_catalog_progress_bar = 2131690668;
			security_setup_progress_app_catalog_progress_textview = 2131690669;
			security_setup_progress_hide_button = 2131690673;
			security_setup_progress_layout = 2131690665;
			security_setup_progress_sig_file_download_progress_bar = 2131690671;
			security_setup_progress_sig_file_download_textview = 2131690672;
			security_setup_threat_list_download_title_textview = 2131690670;
			send_data_while_roaming = 2131689585;
			settingSwitch_isEnabled = 2131689592;
			setting_additional_text = 2131689984;
			setting_frame_layout = 2131689981;
			setting_icon = 2131689980;
			setting_text = 2131689983;
			settings_call_with_data_button = 2131690679;
			settings_scrollView = 2131689583;
			settings_share_note = 2131689588;
			setup_complete_line1 = 2131690685;
			shareToOptimizeAlerts = 2131689584;
			speed_dynamic_help = 2131690349;
			speed_needle = 2131690338;
			speed_scan_complete_image = 2131689958;
			speed_scan_progress_bar = 2131689957;
			speed_scan_status_text = 2131689956;
			speed_scan_summary_note = 2131690341;
			speed_scan_summary_title = 2131690340;
			speed_value = 2131690333;
			spinner = 2131689746;
			splash_progress = 2131690102;
			splash_status_textview = 2131690103;
			stop_all_button = 2131689855;
			stop_button = 2131689768;
			stop_button_text = 2131689879;
			stop_relative = 2131689878;
			storageProgressBar = 2131689765;
			storage_capacity_app_icon = 2131689858;
			storage_capacity_app_name = 2131689859;
			storage_capacity_app_size = 2131690725;
			storage_capacity_list = 2131689851;
			storage_capacity_note = 2131689849;
			storage_capacity_note_two = 2131689854;
			storage_capacity_summary = 2131689848;
			storage_capacity_uninstall = 2131689856;
			storage_capacity_used_icon = 2131689857;
			storage_details_linear = 2131690718;
			storage_dynamic_help = 2131690724;
			storage_fragment_view = 2131690714;
			storage_scan_button = 2131690713;
			storage_scan_complete_image = 2131689962;
			storage_scan_file_text = 2131689963;
			storage_scan_progress_bar = 2131689961;
			storage_scan_status_text = 2131689960;
			storage_usage_icon = 2131689875;
			storage_usage_row = 2131689764;
			storage_usage_text = 2131689876;
			storage_value = 2131690717;
			stored_on = 2131689767;
			supportNumber_Text = 2131690399;
			support_dynamic_help = 2131690726;
			sync_complete_contacts = 2131690794;
			sync_complete_content_icon = 2131690798;
			sync_complete_content_title = 2131690799;
			sync_complete_photos = 2131690795;
			sync_complete_videos = 2131690796;
			sync_file_transfer_resumable_textview = 2131690875;
			sync_preparation_imageview = 2131690843;
			sync_preparation_layout = 2131690842;
			sync_progress_contact_checkmark = 2131690848;
			sync_progress_contact_error = 2131690852;
			sync_progress_contact_progress = 2131690853;
			sync_progress_contact_status = 2131690854;
			sync_progress_contact_task_progress_bar = 2131690851;
			sync_progress_header_textview = 2131690840;
			sync_progress_photo_checkmark = 2131690858;
			sync_progress_photo_error = 2131690862;
			sync_progress_photo_progress = 2131690863;
			sync_progress_photo_status = 2131690864;
			sync_progress_photo_task_progress_bar = 2131690861;
			sync_progress_stop_sync_button = 2131690876;
			sync_progress_sub_header_textview = 2131690841;
			sync_progress_sync_details_button = 2131690878;
			sync_progress_video_checkmark = 2131690868;
			sync_progress_video_error = 2131690872;
			sync_progress_video_progress = 2131690873;
			sync_progress_video_status = 2131690874;
			sync_progress_video_task_progress_bar = 2131690871;
			system_app_text = 2131689877;
			system_apps_button = 2131689748;
			talkTime = 2131689836;
			textView_settingRowTitle = 2131689593;
			text_battery_expected_day = 2131689831;
			text_battery_expected_end_state = 2131689826;
			text_battery_expected_time = 2131689828;
			text_battery_expected_time_meridian = 2131689830;
			text_time_remaining = 2131689827;
			textview_manage = 2131689600;
			theats_count_status = 2131690926;
			threat_progress_bar_cancel_button = 2131690958;
			threat_progress_bar_close_button = 2131690962;
			threat_progress_bar_closeapp_button = 2131690960;
			threat_progress_bar_hide_button = 2131690959;
			threat_progress_bar_mainmenu_button = 2131690961;
			threat_scan_progress_bar = 2131690956;
			threat_scan_progress_message_textview = 2131690955;
			threat_scan_progress_values_textview = 2131690957;
			threat_value = 2131690923;
			timestamp = 2131689730;
			tips = 2131690965;
			tips_header = 2131690963;
			tips_layout = 2131689843;
			title = 2131689532;
			title_account_identification = 2131690006;
			title_line = 2131689614;
			toast_layout = 2131689908;
			toast_text = 2131689909;
			toggle_on_off = 2131689488;
			tray_notification_layout = 2131690936;
			txt_response = 2131690213;
			uninstall_button = 2131689769;
			uninstall_button_text = 2131689881;
			uninstall_relative = 2131689880;
			url = 2131689997;
			user_trust_text = 2131690450;
			version = 2131689998;
			video_sync_layout = 2131690886;
			view_pager = 2131690097;
			view_recent_activity = 2131689606;
			view_threat_history = 2131689610;
			water_mark_image = 2131690999;
			webTime = 2131689837;
			wifi_linear = 2131689886;
			wifi_only_setting = 2131689794;
			wizard_change_domains = 2131690622;
			wizard_location_sync = 2131690623;
			wizard_mode_config_key = 2131689490;
			wizard_mode_config_provider = 2131689491;
			wizard_mode_config_value = 2131689492;
		}
    }

    /**
     * Each constant is a compile-time constant, so javac copies its value into every class that
     * reads it. Changing a number here takes effect in a caller only after that caller is
     * recompiled too. The lowercase nested class name is part of every qualified reference, such
     * as drawable.about.
     */
    public static class drawable {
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
        public static final int backup_cloud = 2130837625;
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
        public static final int button_background_brown = 2130837672;
        public static final int button_background_dark = 2130837673;
        public static final int button_background_gray = 2130837674;
        public static final int button_background_light_gray = 2130837675;
        public static final int button_background_menu_blue = 2130837676;
        public static final int button_background_menu_white = 2130837677;
        public static final int button_background_warn = 2130837678;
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
        public static final int circle = 2130837692;
        public static final int circle_selected = 2130837693;
        public static final int click_to_call = 2130837694;
        public static final int cloud = 2130837695;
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
        public static final int dot_green = 2130837714;
        public static final int dot_red = 2130837715;
        public static final int dot_yellow = 2130837716;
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
        public static final int ic_battery_level = 2130837762;
        public static final int ic_button = 2130837763;
        public static final int ic_cal = 2130837764;
        public static final int ic_charging = 2130837765;
        public static final int ic_close_x_dark = 2130837768;
        public static final int ic_close_x_light = 2130837769;
        public static final int ic_cloud = 2130837770;
        public static final int ic_confidential_dialog = 2130837771;
        public static final int ic_contact_image_default = 2130837773;
        public static final int ic_contact_results = 2130837774;
        public static final int ic_contacts = 2130837775;
        public static final int ic_device_admin = 2130837776;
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
        public static final int ic_photo = 2130837799;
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
        public static final int ic_video = 2130837820;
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
        public static final int icon_battery_warning = 2130837836;
        public static final int icon_checkmark = 2130837838;
        public static final int icon_confidential_dialog = 2130837839;
        public static final int icon_deleted = 2130837840;
        public static final int icon_dialog_warning = 2130837841;
        public static final int icon_games = 2130837842;
        public static final int icon_header_help = 2130837843;
        public static final int icon_header_home = 2130837844;
        public static final int icon_help = 2130837845;
        public static final int icon_help_app_advisor = 2130837846;
        public static final int icon_help_recovery = 2130837847;
        public static final int icon_help_security = 2130837848;
        public static final int icon_ignored = 2130837849;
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
        public static final int icon_notification_small = 2130837865;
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
        public static final int icon_popup_x = 2130837877;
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
        public static final int icon_threat_update = 2130837898;
        public static final int icon_threatscan = 2130837899;
        public static final int icon_toggle_blue = 2130837900;
        public static final int icon_toggle_on = 2130837901;
        public static final int icon_toggle_on_off_bg = 2130837902;
        public static final int icon_warning = 2130837904;
        public static final int icon_warning_large = 2130837905;
        public static final int icon_warning_small = 2130837906;
        public static final int icon_web = 2130837907;
        public static final int install_contacts = 2130837911;
        public static final int install_locate = 2130837912;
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
        public static final int locate = 2130837923;
        public static final int locate_settings_battery = 2130837924;
        public static final int locate_settings_frequency = 2130837925;
        public static final int locate_settings_locate = 2130837926;
        public static final int location_globe = 2130837927;
        public static final int lock_erase_header_image = 2130837928;
        public static final int lock_phone_image = 2130837929;
        public static final int lock_phone_toast_screen = 2130837930;
        public static final int magnifying_glass = 2130837931;
        public static final int main_menu_icon_sync = 2130837932;
        public static final int main_menu_select_button = 2130837933;
        public static final int main_menu_warning_icon_small = 2130837934;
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
        public static final int progress_button_rect_complete = 2130837981;
        public static final int progress_button_rect_error = 2130837982;
        public static final int progress_button_rect_normal = 2130837983;
        public static final int progress_button_rect_pressed = 2130837984;
        public static final int progress_button_rect_progress = 2130837985;
        public static final int quick_question_dialog_border = 2130837986;
        public static final int quick_stat = 2130837987;
        public static final int radio_button = 2130837988;
        public static final int radio_button_checked = 2130837989;
        public static final int radio_button_selector = 2130837990;
        public static final int recent_activity_privacy_icon = 2130837992;
        public static final int recent_activity_recovery_icon = 2130837993;
        public static final int recent_activity_safe_browsing_icon = 2130837994;
        public static final int recent_activity_safe_profile_icon = 2130837995;
        public static final int recent_activity_security_icon = 2130837996;
        public static final int recent_activity_sync_icon = 2130837997;
        public static final int rightarrow = 2130837998;
        public static final int risk_meter_0 = 2130837999;
        public static final int risk_meter_1 = 2130838000;
        public static final int risk_meter_10 = 2130838001;
        public static final int risk_meter_2 = 2130838002;
        public static final int risk_meter_3 = 2130838003;
        public static final int risk_meter_4 = 2130838004;
        public static final int risk_meter_5 = 2130838005;
        public static final int risk_meter_6 = 2130838006;
        public static final int risk_meter_7 = 2130838007;
        public static final int risk_meter_8 = 2130838008;
        public static final int risk_meter_9 = 2130838009;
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
        public static final int security_title = 2130838025;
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
        public static final int spinner_background = 2130838046;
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

    /**
     * Every field is a static final int with a constant initializer, so the Java compiler copies
     * the value into each class that uses it. After changing a value here, recompile those callers
     * too, or they keep the old number.
     */
    public static final class Drawable2 {
        public static final int ic_battery_level                   = 2130837762;
        public static final int icon_battery_warning               = 2130837836;
        public static final int icon_dialog_warning                = 2130837841;
        public static final int security_title                     = 2130838025;
        public static final int ic_confidential_dialog             = 2130837771;
        public static final int progress_button_rect_progress      = 2130837985;
        public static final int progress_button_rect_pressed       = 2130837984;
        public static final int progress_button_rect_normal        = 2130837983;
        public static final int progress_button_rect_error         = 2130837982;
        public static final int progress_button_rect_complete      = 2130837981;
        public static final int ic_device_admin                    = 2130837776;
        public static final int backup_cloud                       = 2130837625;
        public static final int ic_cal                             = 2130837764;
        public static final int ic_contacts                        = 2130837775;
        public static final int ic_video                           = 2130837820;
        public static final int ic_photo                           = 2130837799;
        public static final int icon_deleted                       = 2130837840;
        public static final int icon_ignored                       = 2130837849;
        public static final int cloud                              = 2130837695;
        public static final int button_background_menu_blue        = 2130837676;
        public static final int button_background_warn             = 2130837678;
        public static final int button_background_brown            = 2130837672;
        public static final int tick_mark                          = 2130838095;
        public static final int toggle_button                      = 2130838098;
        public static final int xxhdpi_icon_toggle_on_off_bg       = 2130838110;
        public static final int xxhdpi_icon_toggle_blue            = 2130838109;
        public static final int spinner_background                 = 2130838046;
        public static final int icon_popup_x                       = 2130837877;
        public static final int dot_red                            = 2130837715;
        public static final int dot_yellow                         = 2130837716;
        public static final int dot_green                          = 2130837714;
        public static final int warning_icon                       = 2130838103;
        public static final int main_menu_warning_icon_small       = 2130837934;
        public static final int main_menu_icon_sync                = 2130837932;
        public static final int icon_notification_small            = 2130837865;
        public static final int radio_button_selector              = 2130837990;
        public static final int locate_settings_locate             = 2130837926;
        public static final int locate_settings_frequency          = 2130837925;
        public static final int locate_settings_battery            = 2130837924;
        public static final int locate                             = 2130837923;
        public static final int install_locate                     = 2130837912;
        public static final int icon_threat_update                 = 2130837898;

        /**
         * The numbers do not follow level order: risk_meter_1 is 2130838000, risk_meter_10 is
         * 2130838001 and risk_meter_2 is 2130838002. Arithmetic from risk_meter_0 therefore gives
         * the wrong image: risk_meter_0 + 2 lands on risk_meter_10, not risk_meter_2. To pick a
         * level from a number 0 to 10, map it through these named fields instead.
         */
        public static final int risk_meter_0 = 2130837999;
        public static final int risk_meter_1 = 2130838000;
        public static final int risk_meter_2 = 2130838002;
        public static final int risk_meter_3 = 2130838003;
        public static final int risk_meter_4 = 2130838004;
        public static final int risk_meter_5 = 2130838005;
        public static final int risk_meter_6 = 2130838006;
        public static final int risk_meter_7 = 2130838007;
        public static final int risk_meter_8 = 2130838008;
        public static final int risk_meter_9 = 2130838009;
        public static final int risk_meter_10 = 2130838001;

        public static final int circle             = 2130837692;
        public static final int circle_selected    = 2130837693;

        /**
         * Tab and text state ids have gaps between them (tab_selected_focused 2130838078 and
         * tab_selected_pressed 2130838080), so these are not a contiguous run either. Refer to
         * each state by name.
         */
        public static final int sync_progress_bar_border           = 2130838074;
        public static final int tab_selected                       = 2130838077;
        public static final int tab_selected_focused               = 2130838078;
        public static final int tab_selected_pressed               = 2130838080;
        public static final int tab_unselected                     = 2130838083;
        public static final int tab_unselected_focused             = 2130838084;
        public static final int tab_unselected_pressed             = 2130838086;
        public static final int text_normal_rect                   = 2130838089;
        public static final int text_pressed_rect                  = 2130838090;
        public static final int text_rect                          = 2130838091;
        public static final int text_rect_new                      = 2130838092;
        public static final int text_selected_rect                 = 2130838093;
        public static final int threat_notification                = 2130838094;
        public static final int title_bar                          = 2130838096;
        public static final int title_bar_back_arrow               = 2130838097;
        public static final int toggle_off                         = 2130838099;
        public static final int toggle_on                          = 2130838100;
        public static final int toggle_on_disabled                 = 2130838101;
        public static final int uninstall_blue_button              = 2130838102;
        public static final int warning_icon_large                 = 2130838104;
        public static final int welcome_bullet                     = 2130838105;
        public static final int xxhdpi_icon_backup_large_cloud     = 2130838108;
    }
    
    /**
     * Each field is a compile-time constant, so the Java compiler copies its value into every
     * class that reads it. Changing a value here has no effect on already-compiled callers until
     * they are rebuilt. Being constants, these ids can also serve as switch case labels.
     */
    public final static class Dimens {
        /**
         * Worked example of the layout: 0x7f09000f splits into package 0x7f, type 0x09 and entry
         * 0x000f, which is index 15. The next field, 0x7f090010, is index 16.
         */
        public final static int about_appname_textsize = 0x7f09000f;
        public final static int about_version_textsize = 0x7f090010;
        public final static int account_info_arrow_height = 0x7f090011;
        public final static int account_info_arrow_width = 0x7f090012;
        public final static int account_info_item_layout_height = 0x7f090013;
        public final static int account_info_label_textsize = 0x7f090014;
        public final static int action_bar_font_size = 0x7f090015;
        public final static int action_bar_menu_font_size = 0x7f090016;
        public final static int action_bar_title_font_size = 0x7f090017;
        /**
         * Fields are listed by name, not by value. This entry is 0x7f0900fb (index 251), while its
         * neighbours sit near index 0x0015 (21). No code may assume the ids rise with the field
         * order or form an unbroken run.
         */
        public final static int activity_header_textsize = 0x7f0900fb;
        /**
         * 0x7f0900bc (index 188) lies between runs of far lower and far higher indexes. A value
         * out of step with its neighbours is normal here and needs no fixing.
         */
        public final static int activity_horizontal_margin = 0x7f0900bc;
        public final static int activity_vertical_margin = 0x7f0900fc;
        public final static int alarm_button_height = 0x7f090018;
        public final static int alarm_button_textsize = 0x7f090019;
        public final static int alarm_section_textsize = 0x7f09001a;
        public final static int app_assist_app_scanned_note_textsize = 0x7f09001b;
        public final static int app_assist_app_scanned_textsize = 0x7f09001c;
        public final static int app_assist_category_count_textsize = 0x7f09001d;
        public final static int app_assist_category_textsize = 0x7f09001e;
        public final static int app_assist_details_access_level_textsize = 0x7f09001f;
        public final static int app_assist_details_icon_height = 0x7f090020;
        public final static int app_assist_details_icon_width = 0x7f090021;
        public final static int app_assist_details_infonote_textsize = 0x7f090022;
        public final static int app_assist_details_infotitle_textsize = 0x7f090023;
        public final static int app_assist_details_name_textsize = 0x7f090024;
        public final static int app_assist_item_app_name_padding = 0x7f0900fd;
        public final static int app_assist_item_arrow_padding_right = 0x7f0900fe;
        public final static int app_assist_item_height = 0x7f090025;
        public final static int app_assist_item_margins = 0x7f0900ff;
        public final static int app_assist_item_text_left_margin = 0x7f090100;
        public final static int app_assist_list_category_image_height = 0x7f090026;
        public final static int app_assist_list_category_image_width = 0x7f090027;
        public final static int app_assist_list_item_access_level_textsize = 0x7f090028;
        public final static int app_assist_list_item_image_height = 0x7f090029;
        public final static int app_assist_list_item_image_width = 0x7f09002a;
        public final static int app_assist_list_item_name_textsize = 0x7f09002b;
        public final static int app_assist_privacy_image_height = 0x7f09002c;
        public final static int app_note_textsize = 0x7f09002d;
        /**
         * From this field on, the backup_ fields take consecutive indexes 0x101 through 0x10d (257
         * to 269). Name order and value order agree only within such local runs.
         */
        public final static int backup_cloud_dialog_text_size_size = 0x7f090101;
        public final static int backup_cloud_icon_size = 0x7f090102;
        public final static int backup_contact_circular_image_view_height = 0x7f090103;
        public final static int backup_contact_circular_image_view_width = 0x7f090104;
        public final static int backup_contact_image_view_size = 0x7f090105;
        public final static int backup_detail_text_size = 0x7f090106;
        public final static int backup_header_margin_horizontal = 0x7f090107;
        public final static int backup_header_margin_top = 0x7f090108;
        public final static int backup_header_status_margin = 0x7f090109;
        public final static int backup_list_header_text_size = 0x7f09010a;
        public final static int backup_storage_capacity_text_size = 0x7f09010b;
        public final static int backup_sub_detail_text_size = 0x7f09010c;
        public final static int backup_tab_header_info_text_size = 0x7f09010d;
        public final static int battery_endtime_textsize = 0x7f09010e;
        /**
         * battery_image_height is 0x7f09002e (index 46), while the battery_ field just before it
         * is 0x7f090112 (index 274). A field's position gives no reliable hint of its value.
         */
        public final static int battery_image_height = 0x7f09002e;
        public final static int battery_prediction_day = 0x7f09010f;
        public final static int battery_prediction_text_padding_right = 0x7f090110;
        public final static int battery_prediction_time_meridian = 0x7f090111;
        public final static int battery_prediction_time_text_size = 0x7f090112;
        public final static int battery_tips_icon_height = 0x7f09002f;
        public final static int battery_tips_icon_width = 0x7f090030;
        public final static int battery_tips_item_textsize = 0x7f090031;
        public final static int battery_tips_note_textsize = 0x7f090032;
        public final static int battery_tips_text_height = 0x7f090033;
        public final static int battery_tips_textsize = 0x7f090034;
        public final static int battery_title_note_textsize = 0x7f090035;
        public final static int batterygraph_label_textsize = 0x7f090113;
        public final static int button_corner_radius = 0x7f090114;
        public final static int button_height = 0x7f090036;
        public final static int button_margin = 0x7f090115;
        public final static int button_margin_large = 0x7f090116;
        public final static int button_setting_view_height = 0x7f090037;
        public final static int button_setting_view_margin_bottom = 0x7f090038;
        public final static int button_setting_view_margin_left = 0x7f090039;
        public final static int button_setting_view_margin_right = 0x7f09003a;
        public final static int button_setting_view_textsize = 0x7f09003b;
        public final static int button_setting_view_width = 0x7f09003c;
        public final static int button_textsize = 0x7f09003d;
        public final static int change_password_button_textsize = 0x7f09003e;
        public final static int change_pin_lostpin_link_textsize = 0x7f09003f;
        public final static int change_pin_subtitle_textsize = 0x7f090040;
        /**
         * The contact_support_ fields run with no gaps from 0x7f090117 to 0x7f09014c (279 to 332).
         * Inserting a new name in that run by hand would not leave a free index in place.
         */
        public final static int contact_support_big_text_size = 0x7f090117;
        public final static int contact_support_btn_container_bottom_margin = 0x7f090118;
        public final static int contact_support_btn_height = 0x7f090119;
        public final static int contact_support_btn_img_size = 0x7f09011a;
        public final static int contact_support_btn_img_size_left_margin = 0x7f09011b;
        public final static int contact_support_btn_img_size_right_margin_chat_not_available = 0x7f09011c;
        public final static int contact_support_btn_padding_sides = 0x7f09011d;
        public final static int contact_support_btn_padding_vertical = 0x7f09011e;
        public final static int contact_support_btn_txt_left_margin = 0x7f09011f;
        public final static int contact_support_btn_txt_right_margin_chat_not_available = 0x7f090120;
        public final static int contact_support_btn_width = 0x7f090121;
        public final static int contact_support_bubble_bottom_margin = 0x7f090122;
        public final static int contact_support_bubble_container_left_margin = 0x7f090123;
        public final static int contact_support_bubble_height = 0x7f090124;
        public final static int contact_support_bubble_right_margin = 0x7f090125;
        public final static int contact_support_bubble_text_height = 0x7f090126;
        public final static int contact_support_bubble_text_left_margin = 0x7f090127;
        public final static int contact_support_bubble_text_line_spacing = 0x7f090128;
        public final static int contact_support_bubble_text_size = 0x7f090129;
        public final static int contact_support_bubble_text_top_margin = 0x7f09012a;
        public final static int contact_support_bubble_text_width = 0x7f09012b;
        public final static int contact_support_bubble_width = 0x7f09012c;
        public final static int contact_support_chat_not_available_btn_container_padding_bottom = 0x7f09012d;
        public final static int contact_support_chat_not_available_btn_container_side_spacer_width = 0x7f09012e;
        public final static int contact_support_chat_not_available_btn_height = 0x7f09012f;
        public final static int contact_support_chat_not_available_btn_img_margin_right = 0x7f090130;
        public final static int contact_support_chat_not_available_btn_img_margin_top = 0x7f090131;
        public final static int contact_support_chat_not_available_reason_text_line_spacing = 0x7f090132;
        public final static int contact_support_chat_not_available_reason_text_margin_top = 0x7f090133;
        public final static int contact_support_chat_not_available_reason_text_text_size = 0x7f090134;
        public final static int contact_support_chat_not_available_reason_text_width = 0x7f090135;
        public final static int contact_support_device_frame_height = 0x7f090136;
        public final static int contact_support_device_frame_left_margin = 0x7f090137;
        public final static int contact_support_device_frame_width = 0x7f090138;
        public final static int contact_support_small_text_size = 0x7f090139;
        public final static int contact_support_subtitle_line_spacing = 0x7f09013a;
        public final static int contact_support_subtitle_top_margin = 0x7f09013b;
        public final static int contact_support_support_chat_not_available_bubble_height = 0x7f09013c;
        public final static int contact_support_support_chat_not_available_bubble_margin_top = 0x7f09013d;
        public final static int contact_support_support_chat_not_available_bubble_text_line_spacing = 0x7f09013e;
        public final static int contact_support_support_chat_not_available_bubble_text_margin_left = 0x7f09013f;
        public final static int contact_support_support_chat_not_available_bubble_text_margin_top = 0x7f090140;
        public final static int contact_support_support_chat_not_available_bubble_text_text_size = 0x7f090141;
        public final static int contact_support_support_chat_not_available_bubble_text_width = 0x7f090142;
        public final static int contact_support_support_chat_not_available_bubble_width = 0x7f090143;
        public final static int contact_support_tech_pic_height = 0x7f090144;
        public final static int contact_support_tech_pic_right_margin = 0x7f090145;
        public final static int contact_support_tech_pic_top_margin = 0x7f090146;
        public final static int contact_support_tech_pic_width = 0x7f090147;
        public final static int contact_support_text_left_margin = 0x7f090148;
        public final static int contact_support_text_top_margin = 0x7f090149;
        public final static int contact_support_text_width = 0x7f09014a;
        public final static int contact_support_title_text_size = 0x7f09014b;
        public final static int contact_support_top_padding = 0x7f09014c;
        public final static int default_edittext_height = 0x7f09014d;
        public final static int device_admin_enable_button_textsize = 0x7f090041;
        public final static int device_admin_enable_textsize = 0x7f090042;
        public final static int device_admin_enable_title_textsize = 0x7f090043;
        public final static int device_admin_line_margin = 0x7f09014e;
        public final static int device_admin_prompt_spacing = 0x7f09014f;
        /**
         * 0x7f0900b7 (index 183) sits amid entries in the 0x14e range. Reordering fields by value
         * would break the alphabetical order the rest of the class keeps.
         */
        public final static int device_admin_url_min_width = 0x7f0900b7;
        /**
         * The indexes jump from 0x7f090044 here to 0x7f090152 on the next line. Gaps in index
         * values are expected, so a missing index means nothing.
         */
        public final static int divider_height = 0x7f090044;
        public final static int divider_line_height = 0x7f090152;
        public final static int divider_line_margin_left = 0x7f090153;
        public final static int divider_line_margin_top = 0x7f090154;
        public final static int divider_vertical_margin = 0x7f090155;
        public final static int domain_label_font_size = 0x7f090156;
        public final static int domain_tick_label_font_size = 0x7f090157;
        public final static int error_button_height = 0x7f090045;
        public final static int error_button_textsize = 0x7f090046;
        public final static int error_note_textsize = 0x7f090047;
        public final static int error_title_textsize = 0x7f090048;
        public final static int expandable_layout_header_imageview_padding_right = 0x7f090159;
        public final static int expandable_layout_header_padding = 0x7f09015a;
        public final static int expandable_layout_header_padding_top = 0x7f09015b;
        public final static int expandable_layout_header_text_size = 0x7f090049;
        public final static int expandable_layout_header_textview_padding_left = 0x7f09015c;
        public final static int feature_button_progressbar_margins = 0x7f09015d;
        public final static int feature_button_status_padding_horizontal = 0x7f09015e;
        public final static int feature_image_height = 0x7f09004a;
        public final static int feature_note_textsize = 0x7f09004b;
        public final static int feature_speed_image_width = 0x7f09015f;
        public final static int feature_storage_progressbar_text_spacing = 0x7f090160;
        public final static int float_label_hint_margin_left = 0x7f090161;
        public final static int fragment_datalayout_height = 0x7f09004c;
        public final static int fragment_header_image_height = 0x7f09004d;
        public final static int fragment_header_image_width = 0x7f09004e;
        public final static int fragment_header_note_textsize = 0x7f09004f;
        public final static int fragment_header_textsize = 0x7f090050;
        public final static int fragment_help_header_textsize = 0x7f090051;
        public final static int fragment_help_textsize = 0x7f090052;
        public final static int fragment_horizontal_margins = 0x7f090162;
        public final static int fragment_scan_button_height = 0x7f090053;
        public final static int fragment_scan_button_textsize = 0x7f090054;
        public final static int fragment_subtitle_margin_left = 0x7f090163;
        public final static int fragment_subtitle_textsize = 0x7f090055;
        public final static int fragment_title_drawable_padding = 0x7f090164;
        public final static int fragment_title_top_margin = 0x7f090165;
        public final static int fragment_vertical_margins = 0x7f090166;
        public final static int header_icon_spacing = 0x7f090168;
        public final static int help_category_textsize = 0x7f090056;
        public final static int help_image_height = 0x7f090057;
        public final static int help_image_width = 0x7f090058;
        public final static int help_item_height = 0x7f090059;
        /**
         * The field name is used as it stands. Renaming it would break every caller that refers to
         * it by this spelling.
         */
        public final static int icon_setting_view_feature_icon_heigth = 0x7f09005a;
        public final static int icon_setting_view_feature_icon_width = 0x7f09005b;
        public final static int icon_setting_view_feature_margin_left = 0x7f09005c;
        public final static int icon_setting_view_feature_margin_right = 0x7f090171;
        public final static int icon_setting_view_margin_right = 0x7f09005d;
        public final static int icon_setting_view_padding = 0x7f090172;
        public final static int icon_setting_view_text_margin = 0x7f09005e;
        public final static int icon_setting_view_title_text_left_padding = 0x7f090173;
        public final static int icon_setting_view_title_text_size = 0x7f09005f;
        public final static int icon_setting_view_top_margin = 0x7f090060;
        public final static int individual_battery_drain_icon_height = 0x7f090061;
        public final static int individual_battery_drain_icon_width = 0x7f090062;
        public final static int individual_battery_drain_textsize = 0x7f090063;
        public final static int legend_text_font_size = 0x7f090174;
        public final static int locate_explaination_bottom_margin = 0x7f090064;
        public final static int locate_explaination_top_margin = 0x7f090065;
        public final static int locate_fragment_horizontal_margin = 0x7f090175;
        public final static int locate_fragment_icon_height = 0x7f090066;
        public final static int locate_fragment_icon_width = 0x7f090067;
        public final static int locate_fragment_text_margin_top = 0x7f090176;
        public final static int locate_fragment_text_spacing = 0x7f090177;
        public final static int main_menu_button_edge_padding = 0x7f090178;
        public final static int main_menu_button_feature_text_size = 0x7f090179;
        public final static int main_menu_button_spacing = 0x7f09017a;
        public final static int main_menu_button_vertical_padding = 0x7f09017b;
        public final static int mainmanu_feature_text_textsize = 0x7f09017c;
        public final static int mainmanu_note_textsize = 0x7f09017d;
        public final static int mainmenu_feature_image_height = 0x7f090068;
        public final static int mainmenu_feature_relative_layout_height = 0x7f090069;
        public final static int mainmenu_feature_relative_main_height = 0x7f09006a;
        public final static int mainmenu_feature_relative_width = 0x7f09006b;
        public final static int mainmenu_feature_textsize = 0x7f09006c;
        public final static int mainmenu_feature_title_textsize = 0x7f09006d;
        public final static int mainmenu_progress_textsize = 0x7f09006e;
        public final static int mainmenu_progressbar_height = 0x7f09006f;
        public final static int mainmenu_progressbar_width = 0x7f090070;
        public final static int mainmenu_storagebar_height = 0x7f090071;
        public final static int mainmenu_storagebar_textsize = 0x7f090072;
        public final static int mainmenu_subtitle_height = 0x7f090073;
        public final static int mainmenu_subtitle_text_size = 0x7f090074;
        public final static int menu_title_textsize = 0x7f090075;
        public final static int multidevice_margin_left = 0x7f090076;
        public final static int multidevice_margin_right = 0x7f090077;
        public final static int multidevice_margin_top = 0x7f090078;
        public final static int multidevice_margin_top_extramargin = 0x7f090079;
        public final static int noapp_note_textsize = 0x7f09017e;
        public final static int note_textsize = 0x7f09007a;
        /**
         * The password_edittext_ pair uses 0x7f09018a and 0x7f09018b, yet note_textsize just above
         * is 0x7f09007a. This shows again that alphabetical neighbours can be far apart in value.
         */
        public final static int password_edittext_text_size = 0x7f09018a;
        public final static int password_edittext_top_margin = 0x7f09018b;
        public final static int phone_image_height = 0x7f09007b;
        public final static int phone_image_width = 0x7f09007c;
        public final static int phonenumber_edittext = 0x7f09007d;
        public final static int phonenumber_notetext = 0x7f09007e;
        public final static int phonenumber_textsize = 0x7f09007f;
        public final static int pie_segment_label_font_size = 0x7f09018c;
        public final static int popup_dialog_width = 0x7f090080;
        public final static int popup_title_textsize = 0x7f09018d;
        public final static int product_terms_image_height = 0x7f09018e;
        public final static int product_terms_image_width = 0x7f09018f;
        public final static int product_terms_item_layout_height = 0x7f090190;
        public final static int product_terms_label_textsize = 0x7f090191;
        public final static int progress_button_corner_radius = 0x7f090192;
        public final static int progress_button_layer_padding = 0x7f090193;
        public final static int quick_question_button_corner_radius = 0x7f090194;
        public final static int quick_question_button_spacing = 0x7f090195;
        public final static int quick_question_envelope_border_width = 0x7f090196;
        public final static int quick_question_envelope_corner_radius = 0x7f090197;
        public final static int quick_question_envelope_margins = 0x7f090198;
        public final static int quick_question_header_bottom_padding = 0x7f090199;
        public final static int quick_question_header_to_addressee_padding_left = 0x7f09019a;
        public final static int quick_question_lined_edittext_height = 0x7f09019b;
        public final static int quick_question_screenshot_height = 0x7f09019c;
        public final static int quick_question_screenshot_width = 0x7f09019d;
        public final static int quick_question_supporter_image_size = 0x7f09019e;
        public final static int radio_button_icon_height = 0x7f090081;
        public final static int radio_button_icon_width = 0x7f090082;
        public final static int radio_button_right_margin = 0x7f09019f;
        public final static int radio_button_text_size = 0x7f090083;
        public final static int range_label_font_size = 0x7f0901a0;
        public final static int range_tick_label_font_size = 0x7f0901a1;
        public final static int recent_history_item_textsize = 0x7f090084;
        public final static int recent_history_item_title_textsize = 0x7f090085;
        public final static int restore_list_text_size = 0x7f090086;
        public final static int restore_popup_height = 0x7f090087;
        public final static int restore_title_note_size = 0x7f090088;
        public final static int restore_title_size = 0x7f090089;
        /**
         * This name differs in spelling from the safebrowsing_ fields that follow. It is still a
         * separate constant with its own id, 0x7f0901a2.
         */
        public final static int safebroswing_warning_report_margin_top = 0x7f0901a2;
        public final static int safebrowsing_advisory_margins = 0x7f0901a3;
        public final static int safebrowsing_button_margins = 0x7f0901a4;
        public final static int safebrowsing_button_textsize = 0x7f0901a5;
        public final static int safebrowsing_header_corner_radius = 0x7f0901a6;
        public final static int safebrowsing_standard_textsize = 0x7f0901a7;
        public final static int safebrowsing_warning_buttons_layout_margin_top = 0x7f0901a8;
        public final static int safebrowsing_warning_divider_margin_top = 0x7f0901a9;
        public final static int safebrowsing_warning_header_height = 0x7f0901aa;
        public final static int safebrowsing_warning_header_margin_horizontal = 0x7f0901ab;
        public final static int safebrowsing_warning_header_margin_top = 0x7f0901ac;
        public final static int safebrowsing_warning_header_margin_vertical = 0x7f0901ad;
        public final static int safebrowsing_warning_header_textsize = 0x7f0901ae;
        public final static int safebrowsing_warning_text_margin_top = 0x7f0901af;
        public final static int safebrowsing_warning_text_size_margins = 0x7f0901b0;
        /**
         * The scan_ fields run from 0x7f09008a to 0x7f090098 (138 to 152), a block of 15 in a row.
         * The security_ fields after them pick up at 0x7f090099.
         */
        public final static int scan_button_height = 0x7f09008a;
        public final static int scan_button_textsize = 0x7f09008b;
        public final static int scan_header_note_textsize = 0x7f09008c;
        public final static int scan_image_height = 0x7f09008d;
        public final static int scan_image_width = 0x7f09008e;
        public final static int scan_result_image_height = 0x7f09008f;
        public final static int scan_result_image_width = 0x7f090090;
        public final static int scan_result_layout_height = 0x7f090091;
        public final static int scan_result_next_image_height = 0x7f090092;
        public final static int scan_result_next_image_width = 0x7f090093;
        public final static int scan_result_textsize = 0x7f090094;
        public final static int scan_storage_value_textsize = 0x7f090095;
        public final static int scan_tick_mark_height = 0x7f090096;
        public final static int scan_tick_mark_width = 0x7f090097;
        public final static int scan_title_textsize = 0x7f090098;
        public final static int secret_menu_margins = 0x7f0901b1;
        public final static int security_bg_height = 0x7f090099;
        public final static int security_count_center_textsize = 0x7f09009a;
        public final static int security_count_textsize = 0x7f09009b;
        public final static int security_image_height = 0x7f09009c;
        public final static int security_question_item_padding = 0x7f0901b2;
        public final static int security_question_textsize = 0x7f0901b3;
        public final static int security_threat_found_textsize = 0x7f09009d;
        public final static int setting_dialog_message_size = 0x7f09009e;
        public final static int setting_dialog_title_size = 0x7f09009f;
        public final static int settings_section_spacing = 0x7f0901b4;
        public final static int speed_needle_bg_image_height = 0x7f0900a0;
        public final static int speed_needle_height = 0x7f0900a1;
        public final static int speed_turtle_hare_bottom_margin = 0x7f0900a2;
        public final static int speed_turtle_hare_image_width = 0x7f0900a3;
        public final static int speed_turtle_hare_textsize = 0x7f0900a4;
        public final static int spinner_minheight = 0x7f0900a5;
        public final static int spinner_setting_view_width = 0x7f0900a6;
        public final static int standard_larger_text_size = 0x7f0900a7;
        public final static int standard_smaller_text_size = 0x7f0900a8;
        public final static int standard_text_size = 0x7f0900a9;
        /**
         * 0x7f090005 is index 5, one of the lowest in the class. Only this field and the two
         * toggle-button padding fields (indexes 6 and 7) fall below 0x000f.
         */
        public final static int status_bar_height = 0x7f090005;
        public final static int storage_fragment_calculating_progress_textsize = 0x7f0901b5;
        public final static int storagebar_height = 0x7f0900aa;
        public final static int subnote_image_height = 0x7f0900ab;
        public final static int subnote_image_width = 0x7f0900ac;
        public final static int subnote_title_note_textsize = 0x7f0900ad;
        public final static int subnote_title_textsize = 0x7f0900ae;
        public final static int sync_complete_type_divider_margins = 0x7f0900af;
        public final static int sync_notification_complete_icon_padding = 0x7f0901b7;
        public final static int sync_notification_complete_icon_padding_left = 0x7f0901b8;
        public final static int sync_notification_complete_message_padding = 0x7f0901b9;
        public final static int sync_notification_complete_message_padding_left = 0x7f0901ba;
        public final static int sync_notification_complete_message_padding_right = 0x7f0901bb;
        public final static int sync_notification_complete_message_title_padding_bottom = 0x7f0901bc;
        /**
         * tab_title_textsize (0x7f0900b0) and the terms_of_service_ fields (0x7f0901bd onward) sit
         * side by side in the list but about 270 indexes apart.
         */
        public final static int tab_title_textsize = 0x7f0900b0;
        public final static int terms_of_service_account_identified_textsize = 0x7f0901bd;
        public final static int terms_of_service_checkbox_text_margin_left = 0x7f0901be;
        public final static int terms_of_service_text_margins = 0x7f0901bf;
        public final static int terms_of_service_textsize = 0x7f0901c0;
        /**
         * The mixed-case field names here are kept exactly as they stand. Each field's name and
         * value must match one entry in the resource table, so a name cannot be changed here
         * alone.
         */
        public final static int text_size_XXsmall = 0x7f0901c1;
        public final static int text_size_Xsmall = 0x7f0901c2;
        /**
         * The name is used as it stands. Its id, 0x7f0900b1, is unrelated to the ids of the other
         * names that start with "t".
         */
        public final static int threatcsan_description_textsize = 0x7f0900b1;
        public final static int tips_content_text_size = 0x7f0901c3;
        public final static int title_font_size = 0x7f0901c4;
        public final static int title_textsize = 0x7f0900b2;
        /**
         * The toggle_button_ fields mostly take 0x7f0900b3 to 0x7f0900b6. The two padding fields
         * are the exception, at much lower indexes.
         */
        public final static int toggle_button_height = 0x7f0900b3;
        public final static int toggle_button_margin_right = 0x7f0900b4;
        /**
         * Indexes 6 and 7 here and on the next line sit next to each other in value but far from
         * the other toggle-button fields, which use 0x7f0900b3 to 0x7f0900b6.
         */
        public final static int toggle_button_text_off_padding = 0x7f090006;
        public final static int toggle_button_text_on_padding = 0x7f090007;
        public final static int toggle_button_textsize = 0x7f0900b5;
        public final static int toggle_button_width = 0x7f0900b6;
        /**
         * The highest indexes appear near the end of the list. This field is 0x7f0901c9 (index
         * 457), and the next is 0x7f0901ca (index 458). The list as a whole still does not rise in
         * order.
         */
        public final static int webview_timestamp_padding = 0x7f0901c9;
        public final static int wizard_category_title_text_size = 0x7f0901ca;
    }

    /**
     * Id's for resources in the arrays.xml files
     */
    public static final class ArrayResources {
        /**
         * Every value here is a fixed literal, so it names the intended resource only while the
         * built resource table assigns that same id. Renaming, adding or removing a resource can
         * shift the ids. These are static final ints with constant initializers, so they are
         * inlined into any class that reads them, and changing one takes effect there only after
         * that class is recompiled.
         */
        public static final int BATTERY_TIPS_ARRAY = 2131623936;
        /**
         * The thirty array ids form one unbroken run from 2131623936 to 2131623965 (2131623965 -
         * 2131623936 + 1 = 30), each used once.
         */
        public static final int CountryCodes = 2131623937;
        public static final int INTARRAY_BATTERY_LEVEL = 2131623938;
        public static final int INTARRAY_GPS_BACKUP_INTERVAL = 2131623939;
        /**
         * Declaration order is not numeric order. STRINGARRAY_BACKUP_TIME (2131623941) is listed
         * before STRINGARRAY_BACKUP_FREQUENCY (2131623940), so code that expects ids to rise with
         * position in this class would misjudge these two.
         */
        public static final int STRINGARRAY_BACKUP_TIME = 2131623941;
        public static final int STRINGARRAY_BACKUP_FREQUENCY = 2131623940;
        public static final int STRINGARRAY_BATTERY_LEVEL = 2131623942;
        public static final int STRINGARRAY_DAY = 2131623943;
        public static final int STRINGARRAY_GPS_BACKUP_INTERVAL = 2131623944;
        public static final int STRINGARRAY_GPS_ENABLE = 2131623945;
        public static final int automatic_sync_frequency = 2131623946;
        public static final int backup_cloud_contact_sort = 2131623947;
        public static final int backup_cloud_file_sort = 2131623948;
        public static final int battery_level_values = 2131623949;
        public static final int connection_type_values = 2131623950;
        public static final int critical_battery_level_array = 2131623951;
        public static final int critical_battery_level_array_values = 2131623952;
        public static final int get_started_descriptions = 2131623953;
        public static final int get_started_drawables = 2131623954;
        public static final int get_started_titles = 2131623955;
        public static final int privacy_category = 2131623956;
        public static final int security_questions_array = 2131623957;
        public static final int storage_graph_labels = 2131623958;
        public static final int string_array_backup_frequency = 2131623959;
        public static final int string_array_backup_times = 2131623960;
        public static final int string_array_days = 2131623961;
        public static final int stringarray_security_questions = 2131623962;
        public static final int sync_file_types = 2131623963;
        public static final int sync_file_types_singular = 2131623964;
        public static final int values_battery_level = 2131623965;
    }

    /**
     * Resources that in the anim xml files
     */
    public static final class AnimResources {
        /**
         * The two animation ids are consecutive (2130968586 and 2130968587) and, like the others,
         * are resource ids that must be loaded through the platform before use, not animation
         * objects.
         */
        public static final int slide_from_right = 2130968586;
        public static final int spin = 2130968587;
    }

    /**
     * Resources that are found in an attrs.xml file
     */
    public static final class AttrResources {
        /**
         * Attribute ids in this class are unique but neither contiguous nor ascending. For
         * example, borderColor (2130772130) is declared before borderWidth (2130772129). Any int[]
         * of these passed to obtainStyledAttributes must be sorted ascending first, because the
         * platform requires that order; an array built in declaration order can return wrong or
         * missing values.
         */
        public static final int border = 2130772128;
        public static final int borderColor = 2130772130;
        public static final int borderWidth = 2130772129;
        public static final int shadow = 2130772131;
        public static final int buttonText = 2130772127;
        public static final int text = 2130772147;
        public static final int customTypeface = 2130772151;
        public static final int pb_colorPressed = 2130772152;
        public static final int pb_colorNormal = 2130772153;
        public static final int pb_cornerRadius = 2130772154;
        public static final int hintText = 2130772155;
        public static final int hintColor = 2130772156;
        public static final int hintSize = 2130772157;
        public static final int hintBackground = 2130772158;
        public static final int helpTipTitle = 2130772159;
        public static final int helpTipDescription = 2130772160;
        public static final int helpTipIcon = 2130772161;
        public static final int helpTipGone = 2130772162;
        public static final int isPassword = 2130772163;
        public static final int settingIcon = 2130772164;
        public static final int content = 2130772165;
        public static final int contentTextColor = 2130772166;
        public static final int contentAdditionalTextColor = 2130772167;
        /**
         * Values drop back here from 2130772167 to 2130772143, so neighbouring fields are not
         * neighbouring ids.
         */
        public static final int expandableLayout = 2130772143;
        public static final int scrollView = 2130772144;
        public static final int textSize = 2130772145;

        /**
         * 2130772168 to 2130772170 are not declared in this class, so an id in that range matches
         * no field here.
         */
        public static final int buttonIcon = 2130772171;
        public static final int buttonTitle = 2130772172;
        public static final int buttonDescription = 2130772173;


        public static final int textColor = 2130772146;
        public static final int textTypeface = 2130772148;
        public static final int styleableHintSize = 2130772149;
        public static final int styleableHintTypeface = 2130772150;
        /**
         * The pb_ ids span 2130772194 to 2130772199 but are declared out of order, so index into a
         * styled array by the constant itself, never by its position among these lines.
         */
        public static final int pb_colorComplete = 2130772198;
        public static final int pb_colorError = 2130772199;
        public static final int pb_colorProgress = 2130772197;
        public static final int pb_textComplete = 2130772195;
        public static final int pb_textError = 2130772196;
        public static final int pb_textProgress = 2130772194;
        public static final int swipeable = 2130772191;
        /**
         * categoryText (2130772007) lies 120 below the lowest other attribute id (2130772127 -
         * 2130772007 = 120). A bound taken from the smallest and largest of the remaining fields
         * would therefore leave it out.
         */
        public static final int categoryText = 2130772007;
        public static final int useCustomSpinnerBackground = 2130772215;
        public static final int featureIcon = 2130772174;
        public static final int featureText = 2130772175;
        public static final int statusIcon = 2130772176;
        public static final int statusText = 2130772177;
        public static final int statusOkColor = 2130772178;
        public static final int statusWarnColor = 2130772179;
        public static final int statusErrorColor = 2130772180;
        public static final int syncCompleteIcon = 2130772227;
        public static final int syncCompleteTitle = 2130772228;
        public static final int syncCompleteContentType = 2130772229;
        public static final int circularImageViewStyle = 2130772230;
    }

    /**
     * Resources that are found in the colors.xml file
     */
    public static class ColorResources {
        /**
         * Values in this class are color resource ids, not ARGB color values. Resolve them through
         * the app's Resources (for example getColor) before passing them where a packed color int
         * is expected; otherwise the id's own bits are drawn as a color. The fifty-two upper-case
         * names take the unbroken run 2131558401 to 2131558452.
         */
        public static final int ACTIONBAR_BG = 2131558401;
        public static final int BACKUP_STORAGE_CAPACITY_COLOR = 2131558402;
        public static final int BASE_ACTIONBAR_FRAGMENT_BACKGROUND_COLOR = 2131558403;
        public static final int BATTERY_MORE_TEXT_COLOR = 2131558404;
        public static final int BATTERY_TIPS_TEXT_COLOR = 2131558405;
        public static final int BG_BLACK = 2131558406;
        public static final int BG_BLUE = 2131558407;
        public static final int BG_BROWN = 2131558408;
        public static final int BG_CHARCOAL = 2131558409;
        public static final int BG_DARKBLUE = 2131558410;
        public static final int BG_GRAY = 2131558411;
        public static final int BG_GRAY_LIGHT = 2131558412;
        public static final int BG_LINE_RED = 2131558413;
        public static final int BG_RED = 2131558414;
        public static final int BG_WHITE = 2131558415;
        public static final int BUTTON_BLUE = 2131558416;
        public static final int BUTTON_BLUE_CLICK = 2131558417;
        public static final int COLOR_BACKGROUND = 2131558418;
        public static final int COLOR_BLACK = 2131558419;
        public static final int COLOR_BLUE = 2131558420;
        public static final int COLOR_BUTTON_TEXT = 2131558421;
        public static final int COLOR_GRAY = 2131558422;
        public static final int COLOR_GREEN = 2131558423;
        public static final int COLOR_LIGHT_GREY = 2131558424;
        public static final int COLOR_OK_BATTERY = 2131558425;
        public static final int COLOR_RED = 2131558426;
        public static final int COLOR_VIOLET = 2131558427;
        public static final int COLOR_WHITE = 2131558428;
        public static final int COLOR_YELLOW = 2131558429;
        public static final int CUSTOM_DIALOG_TEXT_COLOR = 2131558430;
        public static final int DIALOG_BACKGROUND_COLOR = 2131558431;
        public static final int FONT_COLOR = 2131558432;
        public static final int FRAGMENT_BACKGROUND_COLOR = 2131558433;
        public static final int HEADER_TITLE_COLOR = 2131558434;
        public static final int HOLO_BLUE_SELECTED = 2131558435;
        public static final int ICON_SETTING_VIEW_TEXT_COLOR = 2131558436;
        public static final int ICON_SETTING_VIEW__ADDITIONAL_TEXT_COLOR = 2131558437;
        public static final int LIGHT_GRAY = 2131558438;
        public static final int LIGHT_GRAY_BUTTON = 2131558439;
        public static final int LIGHT_GRAY_BUTTON_TEXT = 2131558440;
        public static final int MAINMENU_BUTTON = 2131558441;
        public static final int MAINMENU_BUTTON_WARN_ERROR = 2131558442;
        public static final int MAINMENU_ERROR_TEXT_COLOR = 2131558443;
        public static final int MAINMENU_OK_TEXT_COLOR = 2131558444;
        public static final int MAINMENU_TEXT_COLOR = 2131558445;
        public static final int MAINMENU_WARN_TEXT_COLOR = 2131558446;
        public static final int MAIN_RELATIVE_STYLE_BG = 2131558447;
        public static final int SIMPLE_BUTTON_COLOR = 2131558448;
        public static final int STORAGE_CHART = 2131558449;
        public static final int SUBNOTE_TEXT_COLOR = 2131558450;
        public static final int SUBTITLE_TEXT_COLOR = 2131558451;
        public static final int TOGGLE_TEXT_COLOR = 2131558452;
        /**
         * The lower-case names start at 2131558459, leaving 2131558453 to 2131558458 undeclared,
         * and they have further gaps (for example 2131558464 to 2131558467). An id that falls
         * between two constants here need not match any field.
         */
        public static final int accountinfo_text_color = 2131558459;
        /**
         * actionbar_tab_text_colors (2131558701) is the only color id above yellow_text
         * (2131558679). Fields are listed by name rather than value, so the last field is not the
         * largest id.
         */
        public static final int actionbar_tab_text_colors = 2131558701;
        public static final int actionbar_text_tabs_color = 2131558460;
        public static final int activity_background = 2131558461;
        public static final int app_assist_item_category_count_color = 2131558462;
        public static final int renratro_blue = 2131558463;
        public static final int background_medium_grey = 2131558468;
        public static final int background_white = 2131558469;
        public static final int background_white_50_opacity = 2131558470;
        public static final int background_white_60_opacity = 2131558471;
        public static final int background_white_90_opacity = 2131558472;
        public static final int base_actionbar_screen_text = 2131558473;
        public static final int battery_tips_item_color = 2131558474;
        public static final int black = 2131558475;
        public static final int black_border = 2131558476;
        public static final int black_text = 2131558477;
        public static final int blue = 2131558478;
        public static final int blue_button = 2131558479;
        public static final int blue_gradient_dark = 2131558480;
        public static final int blue_gradient_light = 2131558481;
        public static final int bottom_blue_title_bar = 2131558482;
        public static final int button_blue = 2131558489;
        public static final int button_blue_focused = 2131558490;
        public static final int button_blue_pressed = 2131558491;
        public static final int button_text = 2131558494;
        public static final int button_text_color = 2131558495;
        public static final int center_blue_title_bar = 2131558496;
        public static final int change_password_text_color = 2131558497;
        public static final int circular_imageview_border_color = 2131558498;
        /**
         * COLOR_BLUE (2131558420), blue (2131558478) and color_blue (2131558499) are three
         * distinct ids for three separate resources. Changing the value behind one leaves the
         * others as they were, and the same holds for other name pairs differing only in case,
         * such as BUTTON_BLUE and button_blue.
         */
        public static final int color_blue = 2131558499;
        public static final int color_light_grey = 2131558501;
        public static final int color_orange = 2131558502;
        public static final int contact_support_chat_not_available_text = 2131558506;
        public static final int contact_support_gray_text = 2131558507;
        public static final int contact_support_light_gray_text = 2131558508;
        public static final int dark_blue = 2131558509;
        public static final int dark_blue_button = 2131558510;
        public static final int dark_gray_button = 2131558511;
        public static final int device_admin_text_color = 2131558512;
        public static final int edit_note_line = 2131558517;
        public static final int expandable_layout_header_background_color = 2131558518;
        public static final int expandable_layout_text_color = 2131558519;
        public static final int font_color = 2131558520;
        public static final int gradient_button_focused = 2131558523;
        public static final int gradient_button_pressed = 2131558524;
        public static final int gradient_button_unfocused_end = 2131558525;
        public static final int gradient_button_unfocused_start = 2131558526;
        public static final int gray = 2131558527;
        public static final int gray_button = 2131558528;
        public static final int head_image_divider = 2131558529;
        public static final int header_divider = 2131558530;
        public static final int header_text = 2131558531;
        public static final int help_text_color = 2131558532;
        public static final int hint_default = 2131558535;
        public static final int hint_ok = 2131558536;
        public static final int hint_warning = 2131558537;
        public static final int homescreen_bg = 2131558538;
        public static final int homescreen_captions = 2131558539;
        public static final int homescreen_text = 2131558540;
        public static final int hyper_link_color = 2131558541;
        public static final int hyperlink_normal = 2131558542;
        public static final int light_blue = 2131558543;
        public static final int light_blue_button = 2131558544;
        public static final int light_gray_button = 2131558545;
        public static final int light_green = 2131558547;
        public static final int light_red = 2131558548;
        public static final int listview_item_divider = 2131558549;
        public static final int menu_button_end = 2131558562;
        public static final int menu_button_start = 2131558563;
        public static final int menu_button_text_color = 2131558564;
        public static final int menu_item_color = 2131558565;
        public static final int notification_image_background_color = 2131558567;
        public static final int pressed_tab_gray = 2131558569;
        public static final int progress_button_complete_border_color = 2131558578;
        public static final int progress_button_complete_color = 2131558579;
        public static final int progress_button_error_border_color = 2131558580;
        public static final int progress_button_error_color = 2131558581;
        public static final int progress_button_normal_border_color = 2131558582;
        public static final int progress_button_normal_color = 2131558583;
        public static final int progress_button_pressed_border_color = 2131558584;
        public static final int progress_button_pressed_color = 2131558585;
        public static final int progress_button_progress_border_color = 2131558586;
        public static final int progress_button_progress_color = 2131558587;
        public static final int progress_button_progress_text_color = 2131558588;
        public static final int quick_question_header_text_color = 2131558589;
        public static final int quick_question_lined_edittext_text_color = 2131558590;
        public static final int quick_question_tip_text_color = 2131558591;
        public static final int recent_events_text_color = 2131558592;
        public static final int red = 2131558593;
        public static final int red_gradient_dark = 2131558594;
        public static final int red_gradient_light = 2131558595;
        public static final int remediation_dialog_button_row_bg = 2131558596;
        public static final int remediation_dialog_divider = 2131558597;
        public static final int remediation_dialog_message_text = 2131558598;
        public static final int remediation_dialog_title_text = 2131558599;
        public static final int safebrowsing_button_text_color = 2131558602;
        public static final int safebrowsing_text_color = 2131558603;
        public static final int safebrowsing_warning_background_color = 2131558604;
        public static final int safebrowsing_warning_header_color = 2131558605;
        public static final int safebrowsing_warning_header_divider_color = 2131558606;
        public static final int safebrowsing_warning_header_text_color = 2131558607;
        public static final int section_header_divider = 2131558612;
        public static final int section_header_title = 2131558613;
        public static final int security_spinner_item_text = 2131558614;
        public static final int selected_indicator_circle_color = 2131558615;
        public static final int selected_tab_gray = 2131558616;
        public static final int settings_divider = 2131558617;
        public static final int settings_header = 2131558618;
        public static final int settings_text = 2131558619;
        public static final int soluto_text = 2131558622;
        public static final int soluto_text_light = 2131558623;
        public static final int spinner_settingview_popup_background = 2131558624;
        public static final int splash_center = 2131558625;
        public static final int splash_end = 2131558626;
        public static final int splash_screen_loading_text = 2131558627;
        public static final int splash_start = 2131558628;
        public static final int status_button_color_error = 2131558629;
        public static final int status_button_color_ok = 2131558630;
        public static final int status_button_color_warn = 2131558631;
        public static final int sync_file_size_background = 2131558636;
        public static final int sync_file_size_border = 2131558637;
        public static final int sync_file_size_photo = 2131558638;
        public static final int sync_file_size_total_progress = 2131558639;
        public static final int sync_file_size_trash = 2131558640;
        public static final int sync_file_size_video = 2131558641;
        public static final int sync_progress_background_color = 2131558642;
        public static final int sync_progress_center_color = 2131558643;
        public static final int sync_progress_end_color = 2131558644;
        public static final int sync_progress_start_color = 2131558645;
        public static final int sync_progress_stroke_color = 2131558646;
        public static final int sync_secondary_progress_center_color = 2131558647;
        public static final int sync_secondary_progress_end_color = 2131558648;
        public static final int sync_secondary_progress_start_color = 2131558649;
        public static final int tab_gray_dark = 2131558650;
        public static final int tab_gray_light = 2131558651;
        public static final int tab_gray_med = 2131558652;
        public static final int text_action_link = 2131558653;
        public static final int text_body_color = 2131558654;
        public static final int text_color = 2131558655;
        public static final int threat_history_text_color = 2131558656;
        public static final int tips_text_color = 2131558657;
        public static final int title_blue = 2131558658;
        public static final int title_color = 2131558659;
        public static final int titlebar_text_white = 2131558660;
        public static final int titlebar_text_yellow = 2131558661;
        public static final int top_blue_title_bar = 2131558662;
        public static final int transparent = 2131558663;
        public static final int trust_text = 2131558664;
        public static final int very_light_blue_button = 2131558665;
        public static final int very_light_gray_button = 2131558666;
        public static final int view_pager_navigator_arrow_active_color = 2131558667;
        public static final int view_pager_navigator_arrow_idle_color = 2131558668;
        public static final int welcome_new_user_terms_divider = 2131558669;
        public static final int white = 2131558670;
        public static final int white_text = 2131558671;
        public static final int wizard_actionbar_warning_color = 2131558672;
        public static final int xy_plot = 2131558673;
        public static final int xy_plot_estimated_color = 2131558674;
        public static final int yellow = 2131558675;
        public static final int yellow_gradient_dark = 2131558676;
        public static final int yellow_gradient_light = 2131558677;
        public static final int yellow_gradient_very_light = 2131558678;
        public static final int yellow_text = 2131558679;
    }

    /** Other names callers use for the classes above. */
    public static class string extends StringIds {}
    public static class id extends Id {}
    public static class layout extends LayoutIds {}
    public static class color extends ColorResources {}
    public static class DrawableIds extends drawable {}
    public static class IntegerIds extends DimenIds {}
}

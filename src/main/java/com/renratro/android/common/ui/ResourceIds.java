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
    public static final class StringIds {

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
    }
}

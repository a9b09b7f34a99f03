package com.renratro.android.common.ui;

/**
 * Holds Android resource ids in nested classes, one per resource type. Every field copies its
 * value from the generated R class, so this file compiles only while a resource with exactly that
 * name and type exists. Deleting or renaming a resource breaks this class before it breaks any
 * caller. Resource ids are assigned at build time and can shift whenever resources are added or
 * removed, so store or send a resource name across builds, never one of these int values.
 */
public final class ResourceIds
{	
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
    public static final class LayoutIds 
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
	public static final class DimenIds {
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
	public static final class Id 
	{
		/**
		 * Capitalised and numbered names mirror the android:id values in the XML exactly as
		 * written. Java accepts them as field names unchanged, so they must not be recased on one
		 * side only.
		 */
		public static final int AVtitle = R.id.AVtitle;
		public static final int DialogContent = R.id.DialogContent;
		public static final int GamesTime = R.id.GamesTime;
		public static final int Lack_of_use = R.id.Lack_of_use;
		public static final int Lack_of_use_text = R.id.Lack_of_use_text;
		public static final int LinearLayout01 = R.id.LinearLayout01;
		public static final int MapsTime = R.id.MapsTime;
		public static final int MusicTime = R.id.MusicTime;
		public static final int Performance_features_title = R.id.Performance_features_title;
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
		public static final int VideoTime = R.id.VideoTime;
		public static final int ViewAndActivate = R.id.ViewAndActivate;
        public static final int action_call = R.id.action_call;
        public static final int action_productTerms = R.id.action_productTerms;
        public static final int action_about = R.id.action_about;
        public static final int account_info_general_title = R.id.account_info_general_title;
        public static final int about_layout = R.id.about_layout;
        public static final int about_body = R.id.about_body;
        public static final int about_title = R.id.about_title;
		public static final int action_help = R.id.action_help;
		public static final int action_uninstall = R.id.action_uninstall;
		public static final int action_settings = R.id.action_settings;
		public static final int action_wizard_mode = R.id.action_wizard_mode;
        public static final int about = R.id.about;
		public static final int account_security_back_button = R.id.account_security_back_button;
		public static final int account_security_button_layout = R.id.account_security_button_layout;
		public static final int account_security_desc_textview = R.id.account_security_desc_textview;
		public static final int account_security_next_button = R.id.account_security_next_button;
		public static final int account_security_question_textview = R.id.account_security_question_textview;
		public static final int account_security_textview = R.id.account_security_textview;
		public static final int accountinfo_email = R.id.accountinfo_email;
		public static final int accountinfo_email_label = R.id.accountinfo_email_label; 
		public static final int accountinfo_android_version_layout = R.id.accountinfo_android_version_layout;
		public static final int accountinfo_android_version_label = R.id.accountinfo_android_version_label;
		public static final int accountinfo_android_version = R.id.accountinfo_android_version;
		public static final int accountinfo_phonenumber = R.id.accountinfo_phonenumber;
		public static final int accountinfo_phonenumber_label = R.id.accountinfo_phonenumber_label;
		public static final int accountinfo_tier_layout = R.id.accountinfo_tier_layout;
		public static final int accountinfo_tier_label = R.id.accountinfo_tier_label;
		public static final int accountinfo_app_version = R.id.accountinfo_app_version;
		public static final int accountinfo_app_version_layout = R.id.accountinfo_app_version_layout;
		public static final int accountinfo_app_version_label = R.id.accountinfo_app_version_label;
		public static final int accountinfo_tier = R.id.accountinfo_tier;		
		public static final int activation_code_line = R.id.activation_code_line;
		public static final int activityTitle = R.id.activityTitle;
		public static final int added_on_phone_textview = R.id.added_on_phone_textview;
		public static final int added_on_web_textview = R.id.added_on_web_textview;
		public static final int additional_text_2 = R.id.additional_text_2;
		public static final int additional_text_1 = R.id.additional_text_1;
		public static final int ai_email_label = R.id.ai_email_label;
		public static final int ai_email_value = R.id.ai_email_value;
		public static final int ai_email_info_for = R.id.ai_email_info_for;
		public static final int ai_password_confirm_value = R.id.ai_password_confirm_value;
		public static final int ai_password_label = R.id.ai_password_label;
		public static final int ai_password_value = R.id.ai_password_value;
		public static final int ai_phone_info_more = R.id.ai_phone_info_more;
		public static final int ai_phone_info_return_user = R.id.ai_phone_info_return_user;
		public static final int ai_phone_info = R.id.ai_phone_info;
		public static final int ai_button_back = R.id.ai_button_back;
		public static final int ai_button_next = R.id.ai_button_next;
		public static final int ai_buttons = R.id.ai_buttons;
		public static final int action_accountInfo = R.id.action_accountInfo;
		public static final int action_overflow = R.id.action_overflow;
		public static final int advisory = R.id.advisory;
	}
	
}

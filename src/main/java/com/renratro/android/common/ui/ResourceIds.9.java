package com.renratro.android.common.ui;

/**
 * View resource identifiers.
 */
public final class ResourceIds {

	/**
	 * Holds one int per view id. Fields given a literal value are compile-time constants, which
	 * the Java compiler copies into every class that reads them. A changed value therefore reaches
	 * those classes only once they are recompiled.
	 */
	public static final class Id {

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
	}
}

/*
 * Gives the int id that Android APIs take in place of each packaged resource, with one nested
 * class for each kind of resource: arrays, colors, drawables, view ids, integers, layouts, plurals
 * and strings. A caller passes a constant such as ResourceIds.layout.survey to setContentView,
 * LayoutInflater.inflate or a Resources getter. The framework then finds that number in the
 * resource table built with the app. Every field is a static final int set from a literal, so the
 * compiler copies the number into each class that reads it, and this class holds no state and runs
 * no code. The numbers must match that resource table; if they don't, a lookup fails or returns
 * some other resource.
 */
package com.renratro.android.threat_scan;

/**
 * Has no members of its own, so code reaches a value through two levels: ResourceIds.string.ok,
 * for example, evaluates to 0x7f070365. Inside each holder every value has the same upper 16 bits,
 * and that prefix is different in each holder: 0x7f0e for array, 0x7f0d for color, 0x7f02 for
 * drawable, 0x7f0f for id, 0x7f06 for integer, 0x7f03 for layout, 0x7f08 for plurals and 0x7f07
 * for string. A value added to a holder has to carry that holder's prefix, or it names a resource
 * of another type.
 */
public final class ResourceIds {
	/**
	 * Ids of array resources. The getter has to match how the array resource is declared, for
	 * instance Resources.getStringArray for string items or obtainTypedArray for mixed items.
	 * Elements come back in the order the resource lists them, so any code that maps a position to
	 * a meaning depends on that order and not on these ids. Entry numbers jump from 0x0001 to
	 * 0x0017, so the ids are not a dense range that can be looped over.
	 */
	public static final class array {
		public static final int CountryCodes = 0x7f0e0001;
		/**
		 * string_array_backup_frequency (0x7f0e0017) and string_array_backup_times (0x7f0e0018)
		 * have adjacent ids, but each array has its own length, so an index that is valid in one
		 * is not known to be valid in the other.
		 */
		public static final int string_array_backup_frequency = 0x7f0e0017;
		public static final int string_array_backup_times = 0x7f0e0018;
		/**
		 * Separate from the seven single-day ids in the string holder. A position in this array
		 * and an id such as ResourceIds.string.monday (0x7f070310) are different handles, and
		 * nothing in this class links them.
		 */
		public static final int string_array_days = 0x7f0e0019;
	}

	/**
	 * Ids of color resources, not colors. ContextCompat.getColor(context, id) or
	 * Resources.getColor turns one into the packed ARGB int. If the id goes straight to a method
	 * that wants a color, as in View.setBackgroundColor(ResourceIds.color.COLOR_RED), the raw
	 * number 0x7f0d001a is painted as ARGB. That reads as alpha 0x7f, red 0x0d, green 0x00 and
	 * blue 0x1a, a half-transparent near-black, whatever the resource defines.
	 */
	public static final class color {
		/**
		 * The upper-case COLOR_ names and the lower-case names such as black, blue or gray are
		 * separate entries with separate ids: COLOR_BLACK is 0x7f0d0013 and black is 0x7f0d004b.
		 * Whether they hold the same value depends on the resource files, so changing one resource
		 * leaves the other, and every caller of the other, as it was.
		 */
		public static final int COLOR_BACKGROUND = 0x7f0d0012;
		public static final int COLOR_BLACK = 0x7f0d0013;
		public static final int COLOR_BLUE = 0x7f0d0014;
		public static final int COLOR_BUTTON_TEXT = 0x7f0d0015;
		public static final int COLOR_GRAY = 0x7f0d0016;
		public static final int COLOR_GREEN = 0x7f0d0017;
		public static final int COLOR_RED = 0x7f0d001a;
		public static final int COLOR_VIOLET = 0x7f0d001b;
		public static final int COLOR_WHITE = 0x7f0d001c;
		public static final int COLOR_YELLOW = 0x7f0d001d;
		public static final int DIALOG_BACKGROUND_COLOR = 0x7f0d001f;
		/**
		 * Java names are case-sensitive, so FONT_COLOR (0x7f0d0020) and font_color (0x7f0d0078)
		 * are two fields with two ids. A rename or an edit must pick the one the caller actually
		 * means.
		 */
		public static final int FONT_COLOR = 0x7f0d0020;
		public static final int activity_background = 0x7f0d003d;
		public static final int renratro_blue = 0x7f0d003f;
		public static final int black = 0x7f0d004b;
		public static final int black_border = 0x7f0d004c;
		public static final int black_text = 0x7f0d004d;
		public static final int blue = 0x7f0d004e;
		public static final int blue_button = 0x7f0d004f;
		public static final int blue_gradient_dark = 0x7f0d0050;
		public static final int blue_gradient_light = 0x7f0d0051;
		public static final int bottom_blue_title_bar = 0x7f0d0052;
		public static final int button_text = 0x7f0d005e;
		public static final int center_blue_title_bar = 0x7f0d0060;
		public static final int dark_blue_button = 0x7f0d006e;
		public static final int dark_gray_button = 0x7f0d006f;
		public static final int font_color = 0x7f0d0078;
		public static final int gray = 0x7f0d007f;
		public static final int gray_button = 0x7f0d0080;
		public static final int head_image_divider = 0x7f0d0081;
		public static final int header_divider = 0x7f0d0082;
		public static final int header_text = 0x7f0d0083;
		public static final int homescreen_bg = 0x7f0d008a;
		public static final int homescreen_captions = 0x7f0d008b;
		public static final int homescreen_text = 0x7f0d008c;
		public static final int hyperlink_normal = 0x7f0d008e;
		public static final int light_blue_button = 0x7f0d0090;
		public static final int light_gray_button = 0x7f0d0091;
		public static final int listview_item_divider = 0x7f0d0095;
		public static final int pressed_tab_gray = 0x7f0d00a9;
		public static final int red_gradient_dark = 0x7f0d00c2;
		public static final int red_gradient_light = 0x7f0d00c3;
		public static final int remediation_dialog_button_row_bg = 0x7f0d00c4;
		public static final int remediation_dialog_divider = 0x7f0d00c5;
		public static final int remediation_dialog_message_text = 0x7f0d00c6;
		public static final int remediation_dialog_title_text = 0x7f0d00c7;
		public static final int selected_tab_gray = 0x7f0d00d8;
		public static final int settings_divider = 0x7f0d00d9;
		public static final int settings_header = 0x7f0d00da;
		public static final int settings_text = 0x7f0d00db;
		public static final int tab_gray_dark = 0x7f0d00fa;
		public static final int tab_gray_light = 0x7f0d00fb;
		public static final int tab_gray_med = 0x7f0d00fc;
		public static final int text_action_link = 0x7f0d00fd;
		public static final int titlebar_text_white = 0x7f0d0104;
		public static final int titlebar_text_yellow = 0x7f0d0105;
		public static final int top_blue_title_bar = 0x7f0d0106;
		public static final int transparent = 0x7f0d0107;
		public static final int trust_text = 0x7f0d0108;
		public static final int very_light_blue_button = 0x7f0d0109;
		public static final int very_light_gray_button = 0x7f0d010a;
		public static final int view_pager_navigator_arrow_active_color = 0x7f0d010b;
		public static final int view_pager_navigator_arrow_idle_color = 0x7f0d010c;
		public static final int white = 0x7f0d010e;
		public static final int white_text = 0x7f0d010f;
		public static final int wizard_actionbar_warning_color = 0x7f0d0110;
		public static final int yellow_gradient_dark = 0x7f0d0114;
		public static final int yellow_gradient_light = 0x7f0d0115;
		public static final int yellow_gradient_very_light = 0x7f0d0116;
		public static final int yellow_text = 0x7f0d0117;
	}

	/**
	 * Ids of drawable resources, for ImageView.setImageResource, View.setBackgroundResource or
	 * ContextCompat.getDrawable. Several sets differ only by a state suffix, such as
	 * btn_blue_disabled, btn_blue_normal, btn_blue_pressed and btn_blue_selected. Each of these is
	 * its own resource, so changing one state's image does not carry over to the others.
	 */
	public static final class drawable {
		public static final int arrow = 0x7f020068;
		public static final int arrow_image = 0x7f020069;
		public static final int renratro = 0x7f02006c;
		public static final int background = 0x7f020076;
		public static final int btn_background = 0x7f020081;
		public static final int btn_background_left = 0x7f020082;
		public static final int btn_background_main = 0x7f020083;
		public static final int btn_background_right = 0x7f020084;
		public static final int btn_blue_disabled = 0x7f020085;
		public static final int btn_blue_normal = 0x7f020086;
		public static final int btn_blue_pressed = 0x7f020087;
		public static final int btn_blue_selected = 0x7f020088;
		public static final int btn_emergency_call = 0x7f020089;
		public static final int btn_footer_normal = 0x7f02008a;
		public static final int btn_footer_pressed = 0x7f02008b;
		public static final int btn_footer_selected = 0x7f02008c;
		public static final int btn_full_left_disabled = 0x7f02008d;
		public static final int btn_full_left_normal = 0x7f02008e;
		public static final int btn_full_left_pressed = 0x7f02008f;
		public static final int btn_full_left_selected = 0x7f020090;
		public static final int btn_full_normal = 0x7f020091;
		public static final int btn_full_pressed = 0x7f020092;
		public static final int btn_full_right_disabled = 0x7f020093;
		public static final int btn_full_right_normal = 0x7f020094;
		public static final int btn_full_right_pressed = 0x7f020095;
		public static final int btn_full_right_selected = 0x7f020096;
		public static final int btn_full_selected = 0x7f020097;
		public static final int btn_left = 0x7f020098;
		public static final int btn_left_pressed = 0x7f020099;
		public static final int btn_left_selected = 0x7f02009a;
		public static final int btn_main_menu_normal = 0x7f02009b;
		public static final int btn_main_menu_pressed = 0x7f02009c;
		public static final int btn_main_menu_selected = 0x7f02009d;
		public static final int btn_mm_background = 0x7f02009e;
		public static final int btn_normal = 0x7f02009f;
		public static final int btn_pressed = 0x7f0200a0;
		public static final int btn_right = 0x7f0200a1;
		public static final int btn_right_pressed = 0x7f0200a2;
		public static final int btn_right_selected = 0x7f0200a3;
		public static final int btn_selected = 0x7f0200a4;
		public static final int button_blue = 0x7f0200b0;
		public static final int button_blue_image = 0x7f0200b1;
		public static final int custom_progress = 0x7f0200c4;
		public static final int custom_progress_bar = 0x7f0200c5;
		public static final int da_erase_icon = 0x7f0200c6;
		public static final int da_lock_icon = 0x7f0200c7;
		public static final int device_admin_graphic = 0x7f0200ca;
		/**
		 * This drawable (0x7f0200cc) and the view id screenshot (0x7f0f0263) are unrelated
		 * numbers. Which image goes into which view is decided by a layout or a caller, not here.
		 */
		public static final int device_admin_screenshot = 0x7f0200cc;
		public static final int dialog_success = 0x7f0200ce;
		public static final int divider_horizontal_dim_dark = 0x7f0200cf;
		public static final int divider_line = 0x7f0200d0;
		public static final int divider_line2 = 0x7f0200d1;
		public static final int footer_button = 0x7f0200e2;
		public static final int header = 0x7f0200e5;
		public static final int header_bg = 0x7f0200e7;
		public static final int header_icon_help = 0x7f0200e9;
		public static final int header_icon_home = 0x7f0200ea;
		/**
		 * header_logo exists both here (0x7f0200eb) and in the id holder (0x7f0f026c).
		 * setImageResource needs this one and findViewById needs the other; swapping them sends a
		 * number of the wrong resource type.
		 */
		public static final int header_logo = 0x7f0200eb;
		public static final int header_vertical_divider = 0x7f0200ec;
		public static final int ic_button = 0x7f020103;
		public static final int icon = 0x7f020145;
		public static final int icon_about = 0x7f020146;
		public static final int icon_battery_warning = 0x7f02014c;
		public static final int icon_confidential_dialog = 0x7f02014f;
		public static final int icon_deleted = 0x7f020150;
		public static final int icon_dialog_warning = 0x7f020151;
		public static final int icon_header_help = 0x7f020153;
		public static final int icon_header_home = 0x7f020154;
		public static final int icon_help = 0x7f020155;
		public static final int icon_help_app_advisor = 0x7f020156;
		public static final int icon_help_security = 0x7f020158;
		public static final int icon_ignored = 0x7f020159;
		public static final int icon_main_menu_account_info = 0x7f02015c;
		public static final int icon_main_menu_security = 0x7f020160;
		public static final int icon_menu_about = 0x7f020163;
		public static final int icon_menu_help = 0x7f020164;
		public static final int icon_menu_settings = 0x7f020165;
		public static final int icon_notification_small = 0x7f020169;
		public static final int icon_notification_small_old = 0x7f02016a;
		public static final int icon_popup_scan = 0x7f020170;
		public static final int icon_popup_x = 0x7f020175;
		public static final int icon_profile = 0x7f020177;
		public static final int icon_quarantined = 0x7f020178;
		public static final int icon_recent_activity_account_info = 0x7f02017a;
		public static final int icon_recent_activity_app_assist = 0x7f02017b;
		public static final int icon_recent_activity_locate = 0x7f02017c;
		public static final int icon_recent_activity_safe_browsing = 0x7f02017d;
		public static final int icon_recent_activity_security = 0x7f02017e;
		public static final int icon_recent_activity_sync = 0x7f02017f;
		public static final int icon_recovery = 0x7f020180;
		public static final int icon_settings = 0x7f020182;
		public static final int icon_sync_notification = 0x7f020189;
		public static final int icon_threat_update = 0x7f02018a;
		public static final int icon_threatscan = 0x7f02018b;
		public static final int icon_warning = 0x7f020190;
		public static final int icon_warning_large = 0x7f020191;
		public static final int icon_warning_small = 0x7f020192;
		public static final int main_menu_icon_sync = 0x7f0201ac;
		public static final int notification_icon_active = 0x7f0201c5;
		public static final int notification_icon_protected = 0x7f0201c7;
		public static final int notification_icon_strong_warning = 0x7f0201c8;
		public static final int poweredby = 0x7f0201d5;
		public static final int small_sync_notofication = 0x7f020212;
		public static final int splash_screen = 0x7f020226;
		public static final int star_checkbox = 0x7f020228;
		public static final int star_checked = 0x7f020229;
		public static final int star_unchecked = 0x7f02022a;
		public static final int support_icon = 0x7f020234;
		public static final int text_normal_rect = 0x7f020249;
		public static final int text_pressed_rect = 0x7f02024a;
		public static final int text_rect = 0x7f02024b;
		public static final int text_selected_rect = 0x7f02024d;
	}

	/**
	 * Ids given to views in the layout resources, for findViewById on an inflated hierarchy. The
	 * lookup returns null when no view in that hierarchy carries the id. In the color and drawable
	 * holders the ids rise line by line, but here the declaration order does not follow the
	 * numbers: about is 0x7f0f02bf while the next field, about_body, is 0x7f0f020a. So neither the
	 * order nor the closeness of the numbers shows which views share a layout.
	 */
	public static final class id {
		public static final int AVtitle = 0x7f0f05c0;
		public static final int SBDesc = 0x7f0f05c6;
		public static final int SBtitle = 0x7f0f05c4;
		public static final int ViewAndActivate = 0x7f0f0256;
		public static final int about = 0x7f0f02bf;
		public static final int about_body = 0x7f0f020a;
		public static final int about_layout = 0x7f0f0209;
		public static final int about_title = 0x7f0f020b;
		public static final int account_info_general_title = 0x7f0f007a;
		public static final int accountinfo_email = 0x7f0f007f;
		public static final int accountinfo_email_label = 0x7f0f007e;
		public static final int accountinfo_phonenumber = 0x7f0f007d;
		public static final int accountinfo_phonenumber_label = 0x7f0f007c;
		public static final int ai_buttons = 0x7f0f0213;
		public static final int airplane_lock_checkbox_layout = 0x7f0f04a2;
		public static final int app_assist = 0x7f0f02b5;
		public static final int app_assist_divider = 0x7f0f0454;
		public static final int app_assist_info = 0x7f0f0453;
		public static final int app_experience_dont_like_star = 0x7f0f0116;
		public static final int app_experience_hate_star = 0x7f0f0115;
		public static final int app_experience_like_star = 0x7f0f0118;
		public static final int app_experience_love_star = 0x7f0f0119;
		public static final int app_experience_ok_star = 0x7f0f0117;
		public static final int app_icon_image = 0x7f0f0100;
		public static final int app_list_divider = 0x7f0f048e;
		/**
		 * The digit is only part of the name. app_list_divider1 is 0x7f0f05c1 and
		 * app_list_divider2 is 0x7f0f05c5, and last_scan_label, last_scan_value and SBtitle fall
		 * between them, so adding to the first id does not give the second.
		 */
		public static final int app_list_divider1 = 0x7f0f05c1;
		public static final int app_list_divider2 = 0x7f0f05c5;
		public static final int app_name = 0x7f0f020c;
		public static final int app_overview = 0x7f0f02ae;
		public static final int app_scan_count_status = 0x7f0f05af;
		public static final int application_header = 0x7f0f0066;
		public static final int application_header_divider = 0x7f0f012b;
		public static final int application_header_help_imageview = 0x7f0f012a;
		public static final int application_header_home_imageview = 0x7f0f012c;
		public static final int application_header_imageview = 0x7f0f011a;
		public static final int arrow_imageview = 0x7f0f032e;
		public static final int button = 0x7f0f02e8;
		/**
		 * A view id. string.button_cancel (0x7f07010f) has the same name.
		 * TextView.setText(ResourceIds.string.button_cancel) shows that text, but
		 * setText(ResourceIds.id.button_cancel) passes an id-type number where a string resource
		 * is expected, and findViewById with the string value finds no view unless one happens to
		 * carry it.
		 */
		public static final int button_cancel = 0x7f0f0260;
		public static final int button_clear = 0x7f0f04a7;
		public static final int button_layout = 0x7f0f0187;
		public static final int button_main_menu = 0x7f0f0234;
		public static final int button_my_account = 0x7f0f0233;
		public static final int button_save = 0x7f0f04a8;
		public static final int button_submit = 0x7f0f022b;
		public static final int buttons_layout = 0x7f0f011f;
		public static final int change_pass_success_msg = 0x7f0f0232;
		public static final int change_password = 0x7f0f0082;
		public static final int change_password_txt = 0x7f0f0083;
		public static final int change_pin_confirmpin_value = 0x7f0f0230;
		public static final int change_pin_newpin_value = 0x7f0f022f;
		public static final int change_pin_oldpin_value = 0x7f0f022d;
		public static final int change_pin_title = 0x7f0f022c;
		public static final int checkbox_airplane_lock = 0x7f0f04a4;
		public static final int checkbox_cloud_av = 0x7f0f04a1;
		public static final int checkbox_media_scan = 0x7f0f049b;
		/**
		 * Each of the realtime, media, tray, cloud and airplane setting rows has three consecutive
		 * ids: a layout, a status label and a checkbox. For the realtime row these are
		 * realtime_scan_checkbox_layout 0x7f0f0496, status_label_realtime_scan 0x7f0f0497 and
		 * checkbox_realtime_scan 0x7f0f0498. Safe browser has only a status label (0x7f0f05c7) and
		 * a checkbox (0x7f0f05c8) in this holder, so code that handles every row the same way has
		 * no layout id to use for that row.
		 */
		public static final int checkbox_realtime_scan = 0x7f0f0498;
		public static final int checkbox_safe_browser = 0x7f0f05c8;
		public static final int checkbox_tray_notifications = 0x7f0f049e;
		/**
		 * In pairs like this one the label id is one below its value id: checkinTimeLabel
		 * 0x7f0f0479 with checkinTime 0x7f0f047a, and fileVersionLabel 0x7f0f0471 with fileVersion
		 * 0x7f0f0472. That pattern comes only from the numbers, so code must still reach each view
		 * through its own field.
		 */
		public static final int checkinTime = 0x7f0f047a;
		public static final int checkinTimeLabel = 0x7f0f0479;
		public static final int clear_whitelist_button_layout = 0x7f0f04a5;
		public static final int click_for_lost_password = 0x7f0f0231;
		public static final int close = 0x7f0f01aa;
		public static final int close_button = 0x7f0f04ee;
		public static final int cloud_av_checkbox_layout = 0x7f0f049f;
		public static final int copyright = 0x7f0f020f;
		public static final int crButton = 0x7f0f047c;
		public static final int currentInterval = 0x7f0f0476;
		public static final int currentIntervalLabel = 0x7f0f0475;
		public static final int dateUpdated = 0x7f0f0474;
		public static final int dateUpdatedLabel = 0x7f0f0473;
		/**
		 * description also exists in the string holder as 0x7f070185. findViewById needs this
		 * value, 0x7f0f0101, and getString needs the other.
		 */
		public static final int description = 0x7f0f0101;
		public static final int device_admin_body = 0x7f0f0259;
		public static final int device_admin_chk_box = 0x7f0f0262;
		public static final int device_admin_footer = 0x7f0f0264;
		public static final int device_admin_layout = 0x7f0f0255;
		public static final int device_admin_layout_body = 0x7f0f0257;
		public static final int device_admin_layout_body_1 = 0x7f0f0261;
		public static final int device_admin_title = 0x7f0f0258;
		public static final int dialogTitileId = 0x7f0f045e;
		public static final int displayPropertiesLayout = 0x7f0f0265;
		public static final int divider = 0x7f0f01f2;
		public static final int edit_password = 0x7f0f02e7;
		public static final int empty_timestamp = 0x7f0f05a5;
		public static final int empty_title = 0x7f0f05a4;
		public static final int fileVersion = 0x7f0f0472;
		public static final int fileVersionLabel = 0x7f0f0471;
		public static final int file_scan_count_status = 0x7f0f05ad;
		/**
		 * Held as a plain int like every entry here, with no link to any layout in this class. Any
		 * API that takes an int accepts it, and the compiler copies 0x7f0f0009 into each place
		 * that reads it, as it does for genesis_event_service_retry_request_code (0x7f0f000a) and
		 * notification_rest_retry_alarm_request_code (0x7f0f000c).
		 */
		public static final int genesis_event_service_request_code = 0x7f0f0009;
		public static final int genesis_event_service_retry_request_code = 0x7f0f000a;
		public static final int header_layout = 0x7f0f026b;
		public static final int header_logo = 0x7f0f026c;
		public static final int help_about = 0x7f0f02be;
		public static final int help_app_assist = 0x7f0f02b4;
		public static final int help_app_overview = 0x7f0f02ad;
		public static final int help_body = 0x7f0f02ab;
		public static final int help_details_body = 0x7f0f02c3;
		public static final int help_details_title = 0x7f0f02c2;
		public static final int help_location = 0x7f0f02b6;
		public static final int help_security = 0x7f0f02b2;
		public static final int help_support = 0x7f0f02b8;
		public static final int help_sync = 0x7f0f02b0;
		public static final int help_website = 0x7f0f02bb;
		public static final int history_app_assist = 0x7f0f0439;
		public static final int history_app_assist_event_textview = 0x7f0f043c;
		public static final int history_app_assist_imageview = 0x7f0f043a;
		public static final int history_app_assist_time_textview = 0x7f0f043d;
		public static final int history_app_assist_title_textview = 0x7f0f043b;
		public static final int history_contact_sync_event_textview = 0x7f0f0433;
		public static final int history_contact_sync_imageview = 0x7f0f0431;
		public static final int history_contact_sync_time_textview = 0x7f0f0434;
		public static final int history_contact_sync_title_textview = 0x7f0f0432;
		public static final int history_help_imageview = 0x7f0f0435;
		public static final int history_profile_imageview = 0x7f0f0457;
		public static final int history_profile_textview = 0x7f0f0459;
		public static final int history_profile_time_textview = 0x7f0f045a;
		public static final int history_profile_title = 0x7f0f0458;
		public static final int history_profile_update_imageview = 0x7f0f0442;
		public static final int history_profile_update_time_textview = 0x7f0f0444;
		public static final int history_profile_update_title_textview = 0x7f0f0443;
		public static final int history_recent_events_layout = 0x7f0f042a;
		public static final int history_recovery_event_textview = 0x7f0f0437;
		public static final int history_recovery_time_textview = 0x7f0f0438;
		public static final int history_recovery_title_textview = 0x7f0f0436;
		public static final int history_safe_browsing = 0x7f0f043e;
		public static final int history_safe_browsing_event_textview = 0x7f0f0441;
		public static final int history_safe_browsing_imageview = 0x7f0f043f;
		public static final int history_safe_browsing_title_textview = 0x7f0f0440;
		public static final int history_security = 0x7f0f042b;
		public static final int history_security_event_textview = 0x7f0f042e;
		public static final int history_security_imageview = 0x7f0f042c;
		public static final int history_security_time_textview = 0x7f0f042f;
		public static final int history_security_title_textview = 0x7f0f042d;
		public static final int history_security_view_threat_history_link = 0x7f0f0430;
		public static final int history_tabhost = 0x7f0f0452;
		public static final int history_threat_listview = 0x7f0f045c;
		public static final int history_threat_update_event_textview = 0x7f0f0447;
		public static final int history_threat_update_imageview = 0x7f0f0445;
		public static final int history_threat_update_time_textview = 0x7f0f0448;
		public static final int history_threat_update_title_textview = 0x7f0f0446;
		public static final int in_progress_buttons = 0x7f0f04b5;
		public static final int interval = 0x7f0f0478;
		public static final int intervalLabel = 0x7f0f0477;
		public static final int item_content = 0x7f0f00ff;
		public static final int last_scan_label = 0x7f0f05c2;
		public static final int last_scan_value = 0x7f0f05c3;
		public static final int line = 0x7f0f0217;
		/**
		 * line1 to line5 (0x7f0f007b to 0x7f0f008d) and line6 to line8 (0x7f0f02ba to 0x7f0f02c0)
		 * fall into two separate number ranges. The shared name says nothing about which layout
		 * holds each one, and line without a digit is a separate id again, 0x7f0f0217.
		 */
		public static final int line1 = 0x7f0f007b;
		public static final int line2 = 0x7f0f0081;
		public static final int line3 = 0x7f0f0085;
		public static final int line4 = 0x7f0f0089;
		public static final int line5 = 0x7f0f008d;
		public static final int line6 = 0x7f0f02ba;
		public static final int line7 = 0x7f0f02bd;
		public static final int line8 = 0x7f0f02c0;
		public static final int list_empty_text = 0x7f0f045d;
		public static final int location = 0x7f0f02b7;
		public static final int logo = 0x7f0f0210;
		public static final int main_menu_button_content = 0x7f0f0329;
		public static final int main_menu_button_description_textview = 0x7f0f032d;
		public static final int main_menu_button_icon_container = 0x7f0f032a;
		public static final int main_menu_button_icon_imageview = 0x7f0f032b;
		public static final int main_menu_button_title_textview = 0x7f0f032c;
		public static final int mainhelp_detail_layout = 0x7f0f02c1;
		public static final int mainhelp_layout = 0x7f0f02aa;
		/**
		 * mark has no digit yet is numbered far from mark1 to mark3 (0x7f0f02af against 0x7f0f0084
		 * to 0x7f0f008c). Each is a separate view, and none can be derived from another.
		 */
		public static final int mark = 0x7f0f02af;
		public static final int mark1 = 0x7f0f0084;
		public static final int mark2 = 0x7f0f0088;
		public static final int mark3 = 0x7f0f008c;
		public static final int media_scan_checkbox_layout = 0x7f0f0499;
		public static final int native_lock_notification_icon_imageview = 0x7f0f01bb;
		public static final int native_lock_notification_textview = 0x7f0f01bd;
		public static final int native_lock_notification_title = 0x7f0f01bc;
		public static final int new_pin_title = 0x7f0f022e;
		public static final int notification_rest_retry_alarm_request_code = 0x7f0f000c;
		public static final int progress = 0x7f0f02e9;
		public static final int progress_dialog_title = 0x7f0f05ca;
		public static final int qf_divider = 0x7f0f0428;
		public static final int qf_listview = 0x7f0f0429;
		public static final int qf_subtitle_textview = 0x7f0f0427;
		public static final int qf_title_textview = 0x7f0f0426;
		public static final int ratingBar = 0x7f0f0502;
		public static final int realtime_scan_checkbox_layout = 0x7f0f0496;
		public static final int recovery_divider = 0x7f0f0456;
		public static final int recovery_parent = 0x7f0f0455;
		public static final int ref_layout_for_view_button = 0x7f0f05bf;
		public static final int remediation_buttons = 0x7f0f045f;
		public static final int remediation_delete_button = 0x7f0f0461;
		public static final int remediation_dialog_message = 0x7f0f0466;
		public static final int remediation_dialog_message_scroll = 0x7f0f0464;
		public static final int remediation_ignore_button = 0x7f0f0463;
		public static final int remediation_message = 0x7f0f0465;
		public static final int remediation_moreinfo_button = 0x7f0f0462;
		public static final int remediation_uninstall_button = 0x7f0f0460;
		public static final int saveButton = 0x7f0f047b;
		public static final int scan_day_layout = 0x7f0f0490;
		public static final int scan_day_layout_divider = 0x7f0f0492;
		public static final int scan_now_button = 0x7f0f05a7;
		public static final int scan_time_layout = 0x7f0f0493;
		public static final int scan_time_layout_divider = 0x7f0f0495;
		public static final int screenshot = 0x7f0f0263;
		public static final int security = 0x7f0f02b3;
		public static final int security_setting = 0x7f0f0486;
		public static final int security_setup_catalog_apps_title_textview = 0x7f0f04ab;
		public static final int security_setup_error_layout = 0x7f0f04b2;
		public static final int security_setup_feature_incomplete_ok_button = 0x7f0f04b6;
		public static final int security_setup_features_incomplete_paragraph_textview = 0x7f0f04b4;
		public static final int security_setup_features_incomplete_progress_dialog_title = 0x7f0f04b3;
		public static final int security_setup_progress_app_catalog_progress_bar = 0x7f0f04ac;
		public static final int security_setup_progress_app_catalog_progress_textview = 0x7f0f04ad;
		public static final int security_setup_progress_hide_button = 0x7f0f04b1;
		public static final int security_setup_progress_layout = 0x7f0f04a9;
		public static final int security_setup_progress_sig_file_download_progress_bar = 0x7f0f04af;
		public static final int security_setup_progress_sig_file_download_textview = 0x7f0f04b0;
		public static final int security_setup_progress_title_textview = 0x7f0f04aa;
		public static final int security_setup_threat_list_download_title_textview = 0x7f0f04ae;
		public static final int select_a_topic = 0x7f0f02ac;
		public static final int send_feedback_button = 0x7f0f04ed;
		public static final int settings_clear_whitelist_button = 0x7f0f04a6;
		public static final int setup_complete = 0x7f0f04ba;
		public static final int spinner_scan_day = 0x7f0f0491;
		public static final int spinner_scan_frequency = 0x7f0f048f;
		public static final int spinner_scan_time = 0x7f0f0494;
		public static final int status_label_airplane_lock = 0x7f0f04a3;
		public static final int status_label_cloud_av = 0x7f0f04a0;
		public static final int status_label_media_scan = 0x7f0f049a;
		public static final int status_label_realtime_scan = 0x7f0f0497;
		public static final int status_label_safe_browser = 0x7f0f05c7;
		public static final int status_label_tray_notifications = 0x7f0f049d;
		public static final int support = 0x7f0f02b9;
		/**
		 * survey and survey_dialog here share their names with layout.survey (0x7f03010e) and
		 * layout.survey_dialog (0x7f030110). inflate or setContentView takes the layout values,
		 * and findViewById takes these view values (0x7f0f04ec and 0x7f0f04ef).
		 */
		public static final int survey = 0x7f0f04ec;
		public static final int survey_dialog = 0x7f0f04ef;
		public static final int survey_scroll_view = 0x7f0f04eb;
		public static final int sync = 0x7f0f02b1;
		public static final int tab_relativelayout = 0x7f0f05a2;
		public static final int textview = 0x7f0f02e6;
		public static final int textview_manage = 0x7f0f0080;
		public static final int thank_you_layout = 0x7f0f05a3;
		public static final int theats_count_status = 0x7f0f05ae;
		public static final int threat_history_relative = 0x7f0f045b;
		public static final int threat_progress_bar_cancel_button = 0x7f0f05ce;
		public static final int threat_progress_bar_close_button = 0x7f0f05d2;
		public static final int threat_progress_bar_closeapp_button = 0x7f0f05d0;
		public static final int threat_progress_bar_hide_button = 0x7f0f05cf;
		public static final int threat_progress_bar_mainmenu_button = 0x7f0f05d1;
		public static final int threat_scan_progress_bar = 0x7f0f05cc;
		public static final int threat_scan_progress_logo = 0x7f0f05c9;
		public static final int threat_scan_progress_message_textview = 0x7f0f05cb;
		public static final int threat_scan_progress_values_textview = 0x7f0f05cd;
		public static final int timestamp = 0x7f0f0102;
		public static final int title = 0x7f0f003c;
		public static final int tray_notification_checkbox_layout = 0x7f0f049c;
		public static final int url = 0x7f0f020d;
		public static final int version = 0x7f0f020e;
		public static final int view_recent_activity = 0x7f0f0086;
		public static final int view_recent_activity_txt = 0x7f0f0087;
		public static final int view_security_settings = 0x7f0f05be;
		public static final int view_threat_history = 0x7f0f008a;
		public static final int view_threat_history_txt = 0x7f0f008b;
		public static final int website = 0x7f0f02bc;
	}

	/**
	 * Ids of integer resources, read with Resources.getInteger(id). The int that comes back is the
	 * resource's value, not this id. Entry 0x0004 is missing between environment (0x7f060003) and
	 * logger (0x7f060005), so the four ids are not consecutive.
	 */
	public static final class integer {
		public static final int avbases = 0x7f060001;
		public static final int config = 0x7f060002;
		public static final int environment = 0x7f060003;
		public static final int logger = 0x7f060005;
	}

	/**
	 * Ids of layout resources, for Activity.setContentView or LayoutInflater.inflate(id, parent,
	 * attachToRoot). Inflating gives a view tree whose children are found with the id holder's
	 * constants. A view id resolves only in the tree of a layout that declares it, so findViewById
	 * after inflating the wrong layout returns null.
	 */
	public static final class layout {
		public static final int accountinfo = 0x7f03001e;
		public static final int app_experience = 0x7f030039;
		/**
		 * Shares its name with id.application_header (0x7f0f0066). Only this value, 0x7f03003d, is
		 * a layout id that inflate accepts; the view id is not one.
		 */
		public static final int application_header = 0x7f03003d;
		public static final int close_link = 0x7f030050;
		public static final int enable_setting_native_lock_notification = 0x7f030056;
		public static final int layout_about = 0x7f030075;
		public static final int layout_alert_dialog = 0x7f03007a;
		public static final int layout_chagepassword = 0x7f030080;
		public static final int layout_change_password_success = 0x7f030082;
		public static final int layout_device_admin_screen = 0x7f030087;
		public static final int layout_device_admin_settings_screen = 0x7f030089;
		public static final int layout_displayproperties = 0x7f03008b;
		public static final int layout_mainhelp = 0x7f030096;
		public static final int layout_mainhelp_details = 0x7f030097;
		public static final int layout_secret = 0x7f0300a1;
		public static final int main_menu_button = 0x7f0300ad;
		public static final int quarantined_files = 0x7f0300de;
		public static final int recent_event_layout = 0x7f0300df;
		public static final int recent_event_tabbed_layout = 0x7f0300e1;
		public static final int remediation_dialog = 0x7f0300e2;
		public static final int secret_menu_activity = 0x7f0300e7;
		public static final int security_history_list_item = 0x7f0300e8;
		public static final int security_settings = 0x7f0300ed;
		public static final int security_setup_progress_bar_dialog = 0x7f0300ee;
		public static final int survey = 0x7f03010e;
		public static final int survey_button = 0x7f03010f;
		public static final int survey_dialog = 0x7f030110;
		public static final int survey_question_feedback = 0x7f030112;
		public static final int survey_rating = 0x7f030113;
		public static final int tab_layout = 0x7f03011f;
		public static final int thank_you = 0x7f030120;
		public static final int threat_history_layout = 0x7f030122;
		public static final int threat_scan_layout = 0x7f030125;
		public static final int threat_scan_progress_dialog = 0x7f030126;
	}

	/**
	 * Read these with getQuantityString(id, quantity, ...). The quantity picks the form under the
	 * locale's plural rules: in English, 1 takes the "one" form while 0 and 2 both take "other".
	 * The same three names also exist in the string class with different ids. Passing
	 * ResourceIds.string.apps_scanned (0x7f0700ad) to getQuantityString instead of ResourceIds.plurals.apps_scanned
	 * (0x7f080000) hands it a string-type id, not a plurals id.
	 */
	public static final class plurals {
		public static final int apps_scanned = 0x7f080000;
		public static final int files_scanned = 0x7f080001;
		/**
		 * getQuantityString(ResourceIds.plurals.threats_detected, 3, 3) uses the first 3 to pick
		 * the form and the second to fill a %d in the chosen text. The two-argument overload
		 * returns the text with any such placeholder left unformatted.
		 */
		public static final int threats_detected = 0x7f080002;
	}

	/**
	 * Ids of string resources, read with getString(id), getString(id, formatArgs) or
	 * TextView.setText(id). The text comes from the values that match the locale at run time, so
	 * one id can yield different text in each language. Fields are listed by name, but the numbers
	 * do not rise with them: APP_NAME is 0x7f0705ce while the next field is 0x7f070016. Likewise
	 * about_screen_url is 0x7f0705de although it sits between about_screen_title (0x7f070061) and
	 * about_screen_version (0x7f070062).
	 */
	public static final class string {
		/**
		 * APP_NAME (0x7f0705ce) and app_name (0x7f0700a1) are different fields and different
		 * resources. Nothing here ties their texts together, so editing one leaves the other as it
		 * was.
		 */
		public static final int APP_NAME = 0x7f0705ce;
		public static final int Account_Info_change_password = 0x7f070016;
		public static final int Account_Info_title = 0x7f070017;
		public static final int Account_Info_view_recent_activity = 0x7f070018;
		public static final int Account_Info_view_threat_history = 0x7f070019;
		public static final int PIN_INVALID = 0x7f070030;
		public static final int PIN_SAME = 0x7f070031;
		public static final int Recent_Activity_title = 0x7f070035;
		/**
		 * STRING_BACK (0x7f070039) and back (0x7f0700cb), STRING_NEXT and next, and STRING_SUBMIT
		 * and submit are pairs of distinct resources. Each caller gets whichever text its own
		 * field names.
		 */
		public static final int STRING_BACK = 0x7f070039;
		public static final int STRING_CONFIRM_PIN_WARNING = 0x7f07003d;
		public static final int STRING_EMAIL = 0x7f07003e;
		public static final int STRING_NEXT = 0x7f070048;
		public static final int STRING_PHNO = 0x7f07004f;
		public static final int STRING_PIN_WARNING = 0x7f070054;
		public static final int STRING_PLEASEWAIT = 0x7f070055;
		public static final int STRING_SUBMIT = 0x7f07005a;
		public static final int STRING_WEBSITE_INFO = 0x7f07005b;
		public static final int about_screen_copyright = 0x7f070060;
		public static final int about_screen_title = 0x7f070061;
		public static final int about_screen_url = 0x7f0705de;
		public static final int about_screen_version = 0x7f070062;
		public static final int account_not_found = 0x7f070067;
		public static final int all_caps_current_interval = 0x7f070083;
		public static final int all_caps_date = 0x7f070084;
		public static final int all_caps_save = 0x7f070085;
		public static final int all_caps_version = 0x7f070086;
		public static final int anti_virus_protection_title = 0x7f07008c;
		public static final int aokp_rom_name = 0x7f0705f1;
		public static final int app_flow_name = 0x7f070095;
		public static final int app_name = 0x7f0700a1;
		public static final int app_name_bold = 0x7f0700a2;
		public static final int application_error_message = 0x7f0700a8;
		public static final int application_error_title = 0x7f0700a9;
		public static final int application_permission_invalid = 0x7f0705f8;
		/**
		 * getString and setText take this id and get one fixed text with no quantity forms,
		 * whatever count the caller has.
		 */
		public static final int apps_scanned = 0x7f0700ad;
		public static final int auto_threat_scans_description = 0x7f0700c4;
		public static final int auto_threat_scans_title = 0x7f0700c5;
		public static final int back = 0x7f0700cb;
		public static final int blank_answer_message = 0x7f070104;
		public static final int button_cancel = 0x7f07010f;
		public static final int button_save = 0x7f070114;
		public static final int cancel = 0x7f07011e;
		public static final int carbon_rom_name = 0x7f070603;
		public static final int change_password_confirm_new_password = 0x7f070127;
		public static final int change_password_create = 0x7f070128;
		public static final int change_password_create_new_password = 0x7f070129;
		public static final int change_password_enter = 0x7f07012a;
		public static final int change_password_enter_old_password = 0x7f07012b;
		public static final int change_password_main_menu = 0x7f07012c;
		public static final int change_password_msg_confirm_password_missing = 0x7f07012d;
		public static final int change_password_msg_new_password_missing = 0x7f07012e;
		public static final int change_password_my_account = 0x7f07012f;
		public static final int change_password_success = 0x7f070130;
		public static final int change_password_title = 0x7f070131;
		public static final int changing_password = 0x7f070132;
		public static final int clear = 0x7f070137;
		public static final int clear_list_of_all_ignored_threats = 0x7f070138;
		public static final int close = 0x7f07013b;
		public static final int close_app = 0x7f07013c;
		public static final int cloud_av = 0x7f07013d;
		public static final int cm_rom_name = 0x7f070606;
		public static final int complete_scan_dialog_title = 0x7f070142;
		public static final int complete_scan_files_found_substring1 = 0x7f070143;
		public static final int complete_scan_files_found_substring2 = 0x7f070144;
		public static final int complete_scan_no_threats_found_string = 0x7f070145;
		public static final int complete_scan_protection_assurance = 0x7f070146;
		public static final int complete_scan_threats_found_singular_string = 0x7f070147;
		public static final int complete_scan_threats_found_substring = 0x7f070148;
		public static final int confirm_password_hint = 0x7f070149;
		public static final int continue_text = 0x7f07016d;
		public static final int could_not_complete = 0x7f070171;
		public static final int current_interval_in_ms = 0x7f070172;
		public static final int daily = 0x7f070175;
		/**
		 * Format patterns are resource text like any other string, so changing a pattern happens
		 * in the resource files. date_format_twentyfour_hour_format is 0x7f0705cd while its
		 * twelve-hour sibling is 0x7f070616, so the pair is not adjacent in number.
		 */
		public static final int date_format_am_pm_format_english = 0x7f070613;
		public static final int date_format_english = 0x7f070614;
		public static final int date_format_hour_format_english = 0x7f070615;
		public static final int date_format_twelve_hour_format = 0x7f070616;
		public static final int date_format_twentyfour_hour_format = 0x7f0705cd;
		public static final int day_of_week_description = 0x7f070179;
		public static final int day_of_week_title = 0x7f07017b;
		public static final int days_ago = 0x7f07017d;
		public static final int daysago = 0x7f07017f;
		public static final int default_email = 0x7f070180;
		public static final int default_notification_message = 0x7f070181;
		public static final int default_scroll_text = 0x7f070182;
		public static final int delete = 0x7f070183;
		public static final int description = 0x7f070185;
		public static final int device_admin_body = 0x7f07018b;
		public static final int device_admin_body_text = 0x7f07018c;
		public static final int device_admin_button = 0x7f07018d;
		public static final int device_admin_disable_warning = 0x7f07018e;
		public static final int device_admin_erase_text = 0x7f07018f;
		public static final int device_admin_footer = 0x7f070190;
		public static final int device_admin_lock_text = 0x7f070191;
		public static final int device_admin_settings_body = 0x7f070192;
		public static final int device_admin_settings_enable_body = 0x7f070193;
		public static final int device_admin_settings_enable_title = 0x7f070194;
		public static final int device_admin_settings_footer = 0x7f070195;
		public static final int device_admin_settings_title = 0x7f070197;
		public static final int device_admin_text_activate = 0x7f070199;
		public static final int device_admin_title = 0x7f07019a;
		public static final int device_admin_url = 0x7f07019d;
		public static final int dialog_text_login_complete = 0x7f0701a7;
		public static final int dialog_text_pss_verify_user = 0x7f0701a8;
		public static final int dialog_text_pss_wrong_password = 0x7f0701a9;
		public static final int dialog_text_register_pss_user = 0x7f0701aa;
		public static final int dialog_text_secure_gaurd_login = 0x7f0701ab;
		public static final int drop_notification_content_text = 0x7f070626;
		public static final int drop_notification_title = 0x7f070627;
		public static final int enable_device_admin_notification = 0x7f0701b8;
		public static final int enable_setting_native_lock_notification = 0x7f0701b9;
		public static final int enter_secret_key = 0x7f0701bd;
		public static final int error = 0x7f0701be;
		public static final int error_mdn_change = 0x7f0701c7;
		public static final int error_no_network_data = 0x7f0701c8;
		public static final int exit = 0x7f0701d0;
		public static final int feedback = 0x7f0701dd;
		public static final int feedback_description = 0x7f0701de;
		public static final int files_scanned = 0x7f0701e7;
		public static final int forgot_password_help = 0x7f0701eb;
		/**
		 * The seven day-name ids rise with the alphabetical order of their names: friday
		 * 0x7f0701f0, monday 0x7f070310, saturday 0x7f070420, sunday 0x7f0704bc, thursday
		 * 0x7f07055c, tuesday 0x7f07058e, wednesday 0x7f0705b2. Sorting them by id therefore puts
		 * Friday first instead of following the calendar, so a week list has to name its days in
		 * an explicit order.
		 */
		public static final int friday = 0x7f0701f0;
		public static final int generic_id = 0x7f0701fe;
		public static final int global_notification_title = 0x7f070208;
		public static final int header_image = 0x7f070214;
		public static final int help_screen_about = 0x7f070225;
		public static final int help_screen_app_assist = 0x7f070226;
		public static final int help_screen_app_assist_details = 0x7f070227;
		public static final int help_screen_app_overview = 0x7f070228;
		public static final int help_screen_app_overview_details = 0x7f070229;
		public static final int help_screen_location = 0x7f07022a;
		public static final int help_screen_location_details = 0x7f07022b;
		public static final int help_screen_mts_details = 0x7f07022c;
		public static final int help_screen_my_account = 0x7f07022d;
		public static final int help_screen_my_account_details = 0x7f07022e;
		public static final int help_screen_safe_browsing = 0x7f070230;
		public static final int help_screen_security = 0x7f070231;
		public static final int help_screen_security_details = 0x7f070232;
		public static final int help_screen_support = 0x7f070233;
		public static final int help_screen_sync = 0x7f070234;
		public static final int help_screen_sync_details = 0x7f070235;
		public static final int help_screen_title = 0x7f070236;
		public static final int help_screen_website = 0x7f070237;
		public static final int help_screen_website_details = 0x7f070238;
		public static final int hide = 0x7f070239;
		public static final int history_list_title = 0x7f070242;
		public static final int horizontal_divider_line_image = 0x7f070243;
		public static final int ignore = 0x7f070249;
		public static final int img_content_description = 0x7f07024a;
		public static final int in_progress_scan_dialog_default_message = 0x7f07024c;
		public static final int in_progress_scan_dialog_description_substring = 0x7f07024d;
		public static final int in_progress_scan_dialog_title = 0x7f07024e;
		public static final int indays = 0x7f070251;
		public static final int invalid_answer_title = 0x7f070261;
		public static final int invalid_not_selected_question_message = 0x7f070265;
		public static final int invalid_password_title = 0x7f070266;
		public static final int invalid_question_message = 0x7f070267;
		public static final int invalid_question_title = 0x7f070268;
		public static final int kav_sdk_error_network = 0x7f070638;
		public static final int kav_sdk_license = 0x7f070639;
		public static final int label_to_unlock = 0x7f07026a;
		public static final int last_scan = 0x7f07026d;
		public static final int last_scan_label = 0x7f07026e;
		public static final int last_scanned_never = 0x7f07026f;
		public static final int last_updated = 0x7f070277;
		public static final int liquid_rom_name = 0x7f07063b;
		public static final int lock_erase_prompt_text = 0x7f070289;
		public static final int lock_reset_password_help = 0x7f07028a;
		public static final int lock_screen_blank_login = 0x7f07028b;
		public static final int lock_screen_blank_password = 0x7f07028c;
		public static final int lock_screen_body = 0x7f07028d;
		public static final int lock_screen_emergency_call = 0x7f07028e;
		public static final int lock_screen_error = 0x7f07028f;
		public static final int lock_screen_invalid_login = 0x7f070290;
		public static final int lock_screen_msg = 0x7f070291;
		public static final int lock_screen_password_hint = 0x7f070292;
		public static final int lock_screen_title = 0x7f070293;
		public static final int lock_screen_to_unlock = 0x7f070294;
		public static final int lock_screen_to_unlock_message = 0x7f070295;
		public static final int lock_screen_unlock_phone = 0x7f070297;
		public static final int lock_screen_warning_final = 0x7f070298;
		public static final int main_menu = 0x7f0702b6;
		public static final int media_scan_title = 0x7f0702f4;
		public static final int min_max_special_chars_invalid_answer_message = 0x7f070309;
		public static final int miui_rom_name = 0x7f07068e;
		public static final int monday = 0x7f070310;
		public static final int more_info = 0x7f070313;
		public static final int mvr_filename = 0x7f070331;
		public static final int mvr_text_detectdate = 0x7f070332;
		public static final int mvr_text_threattype = 0x7f070333;
		public static final int never = 0x7f07033f;
		public static final int next = 0x7f070343;
		public static final int next_checkin_time = 0x7f070347;
		public static final int no = 0x7f070348;
		public static final int no_activity = 0x7f070349;
		public static final int no_events = 0x7f070352;
		public static final int no_events_to_report = 0x7f070353;
		public static final int no_recovery_activity = 0x7f070354;
		public static final int no_threats_detected = 0x7f070355;
		public static final int no_threats_discovered = 0x7f070356;
		public static final int none = 0x7f070357;
		public static final int notification_redownloading_threat_list = 0x7f07035c;
		public static final int notification_scanning = 0x7f07035d;
		public static final int notification_scanning_complete = 0x7f07035e;
		public static final int notification_threat_found = 0x7f07035f;
		public static final int notification_virus_def_updated = 0x7f070360;
		public static final int off = 0x7f070364;
		/**
		 * ok (0x7f070365) and okay (0x7f070366) are adjacent ids for separate texts. save,
		 * button_save and all_caps_save are likewise three entries, so a wording change to one
		 * leaves the others as they are.
		 */
		public static final int ok = 0x7f070365;
		public static final int okay = 0x7f070366;
		public static final int on = 0x7f070368;
		public static final int one_moment = 0x7f07036a;
		public static final int other_rom_name = 0x7f0706a0;
		public static final int pa_rom_name = 0x7f0706a2;
		public static final int pac_rom_name = 0x7f0706a3;
		public static final int password_field_empty = 0x7f070374;
		public static final int password_hint = 0x7f070375;
		public static final int password_incorrect = 0x7f070376;
		public static final int passwords_do_not_match = 0x7f070379;
		public static final int phone_lock_general_paragraph = 0x7f070385;
		public static final int phone_lock_title = 0x7f070386;
		public static final int phone_lock_visit_to_site = 0x7f070387;
		public static final int phone_unlocked_general_paragraph = 0x7f070389;
		public static final int phone_unlocked_header = 0x7f07038a;
		public static final int placeholder_phone_number_value = 0x7f0706ab;
		public static final int premium_support_contact_name = 0x7f070397;
		public static final int protect_airplane_mode = 0x7f0703a0;
		public static final int qf_subtitle = 0x7f0703be;
		public static final int qf_title = 0x7f0703bf;
		public static final int random_checkin_updated = 0x7f0703c5;
		public static final int real_time_scans = 0x7f0703c8;
		public static final int recent_event_last_app_assist_activity = 0x7f0703d0;
		public static final int recent_event_last_contact_sync_activity = 0x7f0703d1;
		public static final int recent_event_last_contact_sync_text = 0x7f0703d2;
		public static final int recent_event_last_privacy_activity = 0x7f0703d3;
		public static final int recent_event_last_privacy_text = 0x7f0703d4;
		public static final int recent_event_last_profile_update = 0x7f0703d5;
		public static final int recent_event_last_profile_update_time_text = 0x7f0703d6;
		public static final int recent_event_last_recovery_activity = 0x7f0703d7;
		public static final int recent_event_last_recovery_text = 0x7f0703d8;
		public static final int recent_event_last_safe_browsing_activity = 0x7f0703d9;
		public static final int recent_event_last_safe_browsing_off_text = 0x7f0703da;
		public static final int recent_event_last_safe_browsing_text = 0x7f0703db;
		public static final int recent_event_last_security_activity = 0x7f0703dc;
		public static final int recent_event_last_security_text = 0x7f0703dd;
		public static final int recent_event_last_security_text_none = 0x7f0703de;
		public static final int recent_event_last_security_threat_history_link_text = 0x7f0703df;
		public static final int recent_event_last_threat_protection_update = 0x7f0703e0;
		public static final int recent_event_threat_deleted = 0x7f0703e2;
		public static final int recent_event_threat_detected = 0x7f0703e3;
		public static final int recent_event_threat_ignored = 0x7f0703e4;
		public static final int recent_event_threat_uninstalled = 0x7f0703e5;
		public static final int recent_event_unlocked = 0x7f0703e6;
		public static final int recent_event_virus_definition_installed = 0x7f0703e7;
		public static final int recent_event_wiped = 0x7f0703e8;
		public static final int recent_event_wiped_and_unlocked = 0x7f0703e9;
		public static final int remediation_dialog_app_description_text2 = 0x7f0703f0;
		public static final int remediation_dialog_description_text = 0x7f0703f1;
		public static final int remediation_dialog_description_text1 = 0x7f0703f2;
		public static final int remediation_dialog_file_description_text2 = 0x7f0703f3;
		public static final int remediation_dialog_title = 0x7f0703f4;
		public static final int reset_app = 0x7f07040a;
		public static final int reset_whitelist = 0x7f07040b;
		public static final int reset_whitelist_message = 0x7f07040c;
		public static final int retry = 0x7f070412;
		public static final int safe_browsing_desc = 0x7f070416;
		public static final int safe_browsing_item = 0x7f070417;
		public static final int safe_browsing_title = 0x7f070418;
		public static final int saturday = 0x7f070420;
		public static final int save = 0x7f070421;
		public static final int scan_date_time_format = 0x7f070422;
		public static final int scan_for_threats = 0x7f070423;
		public static final int security_settings_airplane_lock_description = 0x7f070449;
		public static final int security_settings_cloud_AV_description = 0x7f07044a;
		public static final int security_settings_media_scan_description = 0x7f07044b;
		public static final int security_settings_real_time_scan_description = 0x7f07044c;
		public static final int security_settings_saved = 0x7f07044d;
		public static final int security_settings_title = 0x7f07044f;
		public static final int security_settings_tray_notification_description = 0x7f070450;
		public static final int security_setup_app_assist_and_threat_scan_incomplete_description = 0x7f070451;
		public static final int security_setup_app_assist_incomplete_description = 0x7f070452;
		public static final int security_setup_app_catalog_complete = 0x7f070453;
		public static final int security_setup_catalog_apps_title = 0x7f070454;
		public static final int security_setup_hide = 0x7f070455;
		public static final int security_setup_percent_label = 0x7f070456;
		public static final int security_setup_percent_progress_max_label = 0x7f070457;
		public static final int security_setup_progress_title = 0x7f070458;
		public static final int security_setup_threat_file_download_complete = 0x7f070459;
		public static final int security_setup_threat_list_download_failed = 0x7f07045a;
		public static final int security_setup_threat_list_download_title = 0x7f07045b;
		public static final int security_setup_threat_scan_incomplete_description = 0x7f07045c;
		public static final int send_feedback = 0x7f07045f;
		public static final int set_checkin_interval_in_ms = 0x7f070464;
		public static final int sig_file_version = 0x7f070472;
		public static final int six_hundred_thousand = 0x7f070474;
		public static final int stop = 0x7f070490;
		public static final int submit = 0x7f0704b4;
		public static final int subscription_error_message_cancelled = 0x7f0704b7;
		public static final int subscription_error_message_server_cancelled = 0x7f0704b8;
		public static final int sunday = 0x7f0704bc;
		public static final int survey_feedback_close = 0x7f0704c4;
		public static final int tab_activity_log = 0x7f070522;
		public static final int tab_threat_history = 0x7f070523;
		public static final int text_to_unlock = 0x7f070534;
		public static final int text_to_unlockHelpText = 0x7f070535;
		public static final int text_to_unlockWarning = 0x7f070536;
		public static final int threat_def_not_updated = 0x7f07053a;
		public static final int threat_definitions_never_updated = 0x7f07053b;
		public static final int threat_history_apk_threat_detected = 0x7f07053c;
		public static final int threat_history_apk_threat_ignored = 0x7f07053d;
		public static final int threat_history_apk_threat_uninstall_selected = 0x7f07053e;
		public static final int threat_history_empty = 0x7f07053f;
		public static final int threat_history_empty_never_scanned = 0x7f0706fd;
		public static final int threat_history_file_updated = 0x7f070540;
		public static final int threat_history_full_media_scan_complete = 0x7f070541;
		public static final int threat_history_full_scan_complete = 0x7f070542;
		public static final int threat_history_media_threat_delete_failed = 0x7f070543;
		public static final int threat_history_media_threat_deleted = 0x7f070544;
		public static final int threat_history_media_threat_detected = 0x7f070545;
		public static final int threat_history_media_threat_ignored = 0x7f070546;
		public static final int threat_history_media_threat_quarantine_failed = 0x7f070547;
		public static final int threat_history_media_threat_quarantined = 0x7f070548;
		public static final int threat_history_media_threat_restore_failed = 0x7f070549;
		public static final int threat_history_media_threat_restored = 0x7f07054a;
		public static final int threat_history_title = 0x7f07054b;
		public static final int threat_progress_bar_error_message = 0x7f07054c;
		public static final int threat_progress_bar_scanning_problem = 0x7f07054d;
		/**
		 * These pairs hold singular and plural wording as two fixed strings. Unlike the plurals
		 * holder, no locale rule picks between them, so whatever code reads them must choose by
		 * count on its own.
		 */
		public static final int threat_scan_complete_dialog_app_scan_plural = 0x7f07054e;
		public static final int threat_scan_complete_dialog_app_scan_singular = 0x7f07054f;
		public static final int threat_scan_complete_dialog_file_scan_plural = 0x7f070550;
		public static final int threat_scan_complete_dialog_file_scan_singular = 0x7f070551;
		public static final int threat_scan_complete_dialog_main_text = 0x7f070552;
		public static final int threat_scan_complete_dialog_threat_detected_singular = 0x7f070553;
		public static final int threat_scan_dialog_scan_apps = 0x7f070554;
		public static final int threat_scan_dialog_scan_media = 0x7f070555;
		public static final int threat_scan_dialog_title = 0x7f070556;
		public static final int threat_scan_in_progress = 0x7f070557;
		public static final int threat_scan_in_progress_button_text = 0x7f070558;
		public static final int threat_scan_preparing = 0x7f070559;
		public static final int threats_detected = 0x7f07055a;
		public static final int thursday = 0x7f07055c;
		/**
		 * The 24 hourly slot ids run from 0x7f070561 to 0x7f070578 with no gaps, but in name
		 * order, not clock order. Offset 0 in that range is time_10amto11am, offset 1 is
		 * time_10pmto11pm, and time_12amto1am only comes at 0x7f070565. An id computed as
		 * 0x7f070561 plus an hour therefore names the wrong slot: for hour 0 it gives
		 * time_10amto11am.
		 */
		public static final int time_10amto11am = 0x7f070561;
		public static final int time_10pmto11pm = 0x7f070562;
		public static final int time_11amto12pm = 0x7f070563;
		public static final int time_11pmto12am = 0x7f070564;
		public static final int time_12amto1am = 0x7f070565;
		public static final int time_12pmto1pm = 0x7f070566;
		public static final int time_1amto2am = 0x7f070567;
		public static final int time_1pmto2pm = 0x7f070568;
		public static final int time_2amto3am = 0x7f070569;
		public static final int time_2pmto3pm = 0x7f07056a;
		public static final int time_3amto4am = 0x7f07056b;
		public static final int time_3pmto4pm = 0x7f07056c;
		public static final int time_4amto5am = 0x7f07056d;
		public static final int time_4pmto5pm = 0x7f07056e;
		public static final int time_5amto6am = 0x7f07056f;
		public static final int time_5pmto6pm = 0x7f070570;
		public static final int time_6amto7am = 0x7f070571;
		public static final int time_6pmto7pm = 0x7f070572;
		public static final int time_7amto8am = 0x7f070573;
		public static final int time_7pmto8pm = 0x7f070574;
		public static final int time_8amto9am = 0x7f070575;
		public static final int time_8pmto9pm = 0x7f070576;
		public static final int time_9amto10am = 0x7f070577;
		public static final int time_9pmto10pm = 0x7f070578;
		public static final int time_interval_description = 0x7f07057b;
		public static final int time_interval_title = 0x7f07057c;
		public static final int timestamp = 0x7f070581;
		public static final int today = 0x7f070585;
		public static final int tomorrow = 0x7f070586;
		public static final int tray_notification = 0x7f070589;
		public static final int tuesday = 0x7f07058e;
		public static final int uninstall = 0x7f070591;
		public static final int view_security_settings = 0x7f0705ac;
		public static final int wednesday = 0x7f0705b2;
		public static final int weekly = 0x7f0705b3;
		public static final int yes = 0x7f0705c8;
		public static final int yesterday = 0x7f0705c9;
		/**
		 * zero (0x7f070720) is the highest string id listed and is far from zero_percent
		 * (0x7f0705cc). The shared prefix does not link the two entries.
		 */
		public static final int zero = 0x7f070720;
		public static final int zero_percent = 0x7f0705cc;
	}

}

/*
 * Collects Android resource ids for shared screens, dialogs and views, grouped into nested classes
 * named after the kinds in the generated R class. Callers write CommonResourceIds.string.ok where
 * they would write R.string.ok, and view ids sit in idValue rather than id. Some fields copy their
 * value from R of this package, so they follow it when the resources are rebuilt. Others are int
 * literals that keep their value whatever the resource build assigns. No field holds a resource's
 * content: each is an id to hand to Resources, a Context, a LayoutInflater or a View. The class
 * has no state beyond these constants and needs no calls in any order.
 */
package com.renratro.android.common;

/**
 * Resource ids needed by the Genesis framework, kept in one place.
 */
public final class CommonResourceIds
{
	/**
	 * Resource id specific to genesis
	 */
	public static final class style
	{
		/**
		 * Style ids go to APIs that take a style resource, such as View.setTextAppearance, a
		 * ContextThemeWrapper or the defStyleRes argument of a view constructor. All thirteen
		 * fields in this group are int literals, so they stay fixed even if the R.style numbering
		 * shifts.
		 */
		public static final int Activity                       = 2131361975;
		public static final int ApplicationHeader              = 2131361983;
		public static final int DescriptionTextView            = 2131362047;
		public static final int HeaderTextView                 = 2131362065;
		public static final int GeneralTitle                   = 2131362060;
		public static final int ListTitle                      = 2131362075;
		public static final int Button                         = 2131362039;
		public static final int GeneralListItem                = 2131362056;
		public static final int GeneralParagraph               = 2131362057;
		/**
		 * MainMenuButton here is a style id, while the styleable class below has an int array with
		 * the same name. They are not interchangeable: the style goes where a style resource is
		 * expected, and the array goes to obtainStyledAttributes.
		 */
		public static final int MainMenuButton                 = 2131362078;
		public static final int MainMenuButtonTitleContainer   = 2131362079;
		public static final int MainMenuButtonTitleTextView    = 2131362080;
		public static final int SurveyStarCheckBox             = 2131362132;
	}

	/**
	 * String resources specific to genesis
	 */
	public static final class string
	{
		/** App name resource */
		public static final int APP_NAME =  2131166670;

		/**
		 * Literal string ids are resolved with Context.getString or Resources.getString. If a
		 * literal no longer names a string in the built resource table, those calls throw
		 * Resources.NotFoundException rather than return an empty string.
		 */
		public static final int STRING_CONFIRM_PIN_WARNING = 2131165245;
		/**
		 * These two are 2131165245 and 2131165268, compile-time constants that the compiler copies
		 * into each caller. An edited value here takes effect only in code compiled again against
		 * the new class.
		 */
		public static final int STRING_PIN_WARNING = 2131165268;

		/*********** MDN & CENTRAL CONNECTIVITY *****************************/
		public static final int error                   = R.string.error;
		/**
		 * Most string fields from here on read R.string of this package. Renaming or deleting such
		 * a resource then breaks compilation here, not a lookup at run time.
		 */
		public static final int error_mdn_change        = R.string.error_mdn_change;
		public static final int error_no_network_data  = R.string.error_no_network_data;

		/*********** FRAMEWORK ********************/
		public static final int about_screen_title           = R.string.about_screen_title;
		public static final int application_error_message    = R.string.application_error_message;
		public static final int application_error_title      = R.string.application_error_title;
		public static final int application_permission_invalid = R.string.application_permission_invalid;

		/***************** GENERAL ******************************************/
		public static final int PIN_SAME                = 2131165233;
		/**
		 * PIN_SAME and PIN_INVALID are literals among R-backed neighbours. Unlike those
		 * neighbours, they are not checked against R when this class compiles.
		 */
		public static final int PIN_INVALID             = 2131165232;
		/**
		 * Each date_format field is a string id, not a pattern. The text it names has to be
		 * fetched with getString before any formatting code can use it.
		 */
		public static final int date_format_am_pm_format_english = R.string.date_format_am_pm_format_english;
		public static final int date_format_english = R.string.date_format_english;
		public static final int date_format_hour_format_english = R.string.date_format_hour_format_english;
		public static final int date_format_twelve_hour_format   = R.string.date_format_twelve_hour_format;
		public static final int date_format_twentyfour_hour_format = R.string.date_format_twentyfour_hour_format;
		public static final int generic_id = R.string.generic_id;
		/**
		 * The STRING_ fields are int literals mixed in with R-backed fields. Naming style does not
		 * show which kind a field is, so check each initializer before assuming it tracks R.
		 */
		public static final int STRING_BACK             = 2131165241;
		public static final int STRING_EMAIL = 2131165246;
		public static final int STRING_NEXT             = 2131165256;
		public static final int STRING_PHNO = 2131165263;
		public static final int STRING_PLEASEWAIT = 2131165269;
		public static final int STRING_SUBMIT           = 2131165274;
		public static final int STRING_WEBSITE_INFO = 2131165275;
		public static final int about_screen_copyright = R.string.about_screen_copyright;
		public static final int about_screen_url = R.string.about_screen_url;
		public static final int about_screen_version = R.string.about_screen_version;
		public static final int account_not_found = R.string.account_not_found;
		public static final int app_flow_name = R.string.app_flow_name;
		/**
		 * app_name reads R.string.app_name, while APP_NAME above is the literal 2131166670. The
		 * two are distinct fields, and nothing in this class ties them to the same resource.
		 */
		public static final int app_name = R.string.app_name;
		public static final int app_name_bold = R.string.app_name_bold;
		public static final int back = R.string.back;
		public static final int blank_answer_message = R.string.blank_answer_message;
		public static final int cancel = R.string.cancel;
		public static final int close = R.string.close;
		public static final int confirm_password_hint = R.string.confirm_password_hint;
		public static final int continue_text = R.string.continue_text;
		public static final int days_ago = R.string.days_ago;
		public static final int daysago = R.string.daysago;
		public static final int default_email = R.string.default_email;
		public static final int description = R.string.description;
		public static final int drop_notification_content_text = R.string.drop_notification_content_text;
		public static final int drop_notification_title = R.string.drop_notification_title;
		public static final int feedback = R.string.feedback;
		public static final int feedback_description = R.string.feedback_description;
		public static final int friday = R.string.friday;
		public static final int header_image = R.string.header_image;
		public static final int horizontal_divider_line_image = R.string.horizontal_divider_line_image;
		public static final int img_content_description = R.string.img_content_description;
		public static final int indays = R.string.indays;
		public static final int invalid_answer_title = R.string.invalid_answer_title;
		public static final int invalid_not_selected_question_message = R.string.invalid_not_selected_question_message;
		public static final int invalid_password_title = R.string.invalid_password_title;
		public static final int invalid_question_message = R.string.invalid_question_message;
		public static final int invalid_question_title = R.string.invalid_question_title;
		public static final int label_to_unlock = R.string.label_to_unlock;
		public static final int min_max_special_chars_invalid_answer_message = R.string.min_max_special_chars_invalid_answer_message;
		public static final int monday = R.string.monday;
		public static final int never = R.string.never;
		public static final int next = R.string.next;
		public static final int no = R.string.no;
		public static final int no_activity = R.string.no_activity;
		public static final int no_events_to_report = R.string.no_events_to_report;
		public static final int no_recovery_activity = R.string.no_recovery_activity;
		public static final int none = R.string.none;
		/**
		 * okay here and ok further down are separate R.string entries, so choosing one over the
		 * other can show different text.
		 */
		public static final int okay = R.string.okay;
		public static final int one_moment = R.string.one_moment;
		public static final int password_field_empty = R.string.password_field_empty;
		public static final int password_hint = R.string.password_hint;
		public static final int password_incorrect = R.string.password_incorrect;
		public static final int passwords_do_not_match = R.string.passwords_do_not_match;
		public static final int placeholder_phone_number_value = R.string.placeholder_phone_number_value;
		public static final int recent_event_last_privacy_activity = R.string.recent_event_last_privacy_activity;
		public static final int recent_event_last_privacy_text = R.string.recent_event_last_privacy_text;
		public static final int recent_event_last_profile_update = R.string.recent_event_last_profile_update;
		public static final int recent_event_last_profile_update_time_text = R.string.recent_event_last_profile_update_time_text;
		public static final int recent_event_last_recovery_activity = R.string.recent_event_last_recovery_activity;
		public static final int recent_event_last_recovery_text = R.string.recent_event_last_recovery_text;
		public static final int recent_event_last_safe_browsing_activity = R.string.recent_event_last_safe_browsing_activity;
		public static final int recent_event_last_security_activity = R.string.recent_event_last_security_activity;
		public static final int recent_event_last_security_text = R.string.recent_event_last_security_text;
		public static final int recent_event_last_security_threat_history_link_text = R.string.recent_event_last_security_threat_history_link_text;
		public static final int recent_event_last_threat_protection_update = R.string.recent_event_last_threat_protection_update;
		public static final int recent_event_unlocked = R.string.recent_event_unlocked;
		public static final int recent_event_wiped = R.string.recent_event_wiped;
		public static final int recent_event_wiped_and_unlocked = R.string.recent_event_wiped_and_unlocked;
		public static final int reset_app = R.string.reset_app;
		public static final int retry = R.string.retry;
		public static final int saturday = R.string.saturday;
		public static final int save = R.string.save;
		public static final int send_feedback = R.string.send_feedback;
		public static final int stop = R.string.stop;
		public static final int submit = R.string.submit;
		public static final int sunday = R.string.sunday;
		public static final int survey_feedback_close = R.string.survey_feedback_close;
		public static final int text_to_unlock = R.string.text_to_unlock;
		public static final int text_to_unlockHelpText = R.string.text_to_unlockHelpText;
		public static final int text_to_unlockWarning = R.string.text_to_unlockWarning;
		public static final int threat_definitions_never_updated = R.string.threat_definitions_never_updated;
		public static final int thursday = R.string.thursday;
		public static final int timestamp = R.string.timestamp;
		public static final int today = R.string.today;
		public static final int tomorrow = R.string.tomorrow;
		public static final int tuesday = R.string.tuesday;
		public static final int wednesday = R.string.wednesday;
		public static final int yes = R.string.yes;
		public static final int yesterday = R.string.yesterday;

		public static final int change_password_confirm_new_password = R.string.change_password_confirm_new_password;
		public static final int change_password_create = R.string.change_password_create;
		public static final int change_password_create_new_password = R.string.change_password_create_new_password;
		public static final int change_password_enter = R.string.change_password_enter;
		public static final int change_password_enter_old_password = R.string.change_password_enter_old_password;
		public static final int change_password_main_menu = R.string.change_password_main_menu;
		public static final int change_password_msg_confirm_password_missing = R.string.change_password_msg_confirm_password_missing;
		public static final int change_password_msg_new_password_missing = R.string.change_password_msg_new_password_missing;
		public static final int change_password_my_account = R.string.change_password_my_account;
		public static final int change_password_success = R.string.change_password_success;
		public static final int change_password_title = R.string.change_password_title;
		public static final int changing_password = R.string.changing_password;

		public static final int enable_device_admin_notification = R.string.enable_device_admin_notification;
		public static final int enable_setting_native_lock_notification = R.string.enable_setting_native_lock_notification;
		public static final int enter_secret_key = R.string.enter_secret_key;
		public static final int exit = R.string.exit;

		/**
		 * These keep the capitalised names of their R.string entries. A field initializer must
		 * match the R name exactly, including case, or the file does not compile.
		 */
		public static final int Account_Info_change_password = R.string.Account_Info_change_password;
		public static final int Account_Info_title = R.string.Account_Info_title;
		public static final int Account_Info_view_recent_activity = R.string.Account_Info_view_recent_activity;
		public static final int Account_Info_view_threat_history = R.string.Account_Info_view_threat_history;
		public static final int Recent_Activity_title = R.string.Recent_Activity_title;
		
		public static final int device_admin_body = R.string.device_admin_body;
		public static final int device_admin_body_text = R.string.device_admin_body_text;
		public static final int device_admin_button = R.string.device_admin_button;
		public static final int device_admin_erase_text = R.string.device_admin_erase_text;
		public static final int device_admin_footer = R.string.device_admin_footer;
		public static final int device_admin_lock_text = R.string.device_admin_lock_text;
		public static final int device_admin_settings_footer = R.string.device_admin_settings_footer;
		public static final int device_admin_title = R.string.device_admin_title;
		public static final int device_admin_url = R.string.device_admin_url;
		public static final int dialog_text_pss_verify_user = R.string.dialog_text_pss_verify_user;
		public static final int dialog_text_pss_wrong_password = R.string.dialog_text_pss_wrong_password;
		public static final int lock_erase_prompt_text = R.string.lock_erase_prompt_text;
		public static final int lock_reset_password_help = R.string.lock_reset_password_help;
		public static final int lock_screen_blank_login = R.string.lock_screen_blank_login;
		public static final int lock_screen_blank_password = R.string.lock_screen_blank_password;
		public static final int lock_screen_body = R.string.lock_screen_body;
		public static final int lock_screen_emergency_call = R.string.lock_screen_emergency_call;
		public static final int lock_screen_error = R.string.lock_screen_error;
		public static final int lock_screen_invalid_login = R.string.lock_screen_invalid_login;
		public static final int lock_screen_msg = R.string.lock_screen_msg;
		public static final int lock_screen_password_hint = R.string.lock_screen_password_hint;
		public static final int lock_screen_title = R.string.lock_screen_title;
		public static final int lock_screen_to_unlock = R.string.lock_screen_to_unlock;
		public static final int lock_screen_to_unlock_message = R.string.lock_screen_to_unlock_message;
		public static final int lock_screen_unlock_phone = R.string.lock_screen_unlock_phone;
		public static final int lock_screen_warning_final = R.string.lock_screen_warning_final;

		public static final int main_menu = R.string.main_menu;

		public static final int phone_lock_general_paragraph = R.string.phone_lock_general_paragraph;
		public static final int phone_lock_title = R.string.phone_lock_title;
		public static final int phone_lock_visit_to_site = R.string.phone_lock_visit_to_site;
		public static final int phone_unlocked_general_paragraph = R.string.phone_unlocked_general_paragraph;
		public static final int phone_unlocked_header = R.string.phone_unlocked_header;
		public static final int premium_support_contact_name = R.string.premium_support_contact_name;
		public static final int recent_event_last_contact_sync_activity = R.string.recent_event_last_contact_sync_activity;
		public static final int recent_event_last_contact_sync_text = R.string.recent_event_last_contact_sync_text;
		public static final int recent_event_last_safe_browsing_off_text = R.string.recent_event_last_safe_browsing_off_text;
		public static final int recent_event_last_safe_browsing_text = R.string.recent_event_last_safe_browsing_text;
		public static final int recent_event_last_security_text_none = R.string.recent_event_last_security_text_none;
		public static final int recent_event_virus_definition_installed = R.string.recent_event_virus_definition_installed;

		public static final int forgot_password_help = R.string.forgot_password_help;

		public static final int aokp_rom_name = R.string.aokp_rom_name;
		public static final int carbon_rom_name = R.string.carbon_rom_name;
		public static final int cm_rom_name = R.string.cm_rom_name;
		public static final int liquid_rom_name = R.string.liquid_rom_name;
		public static final int miui_rom_name = R.string.miui_rom_name;
		public static final int other_rom_name = R.string.other_rom_name;
		public static final int pa_rom_name = R.string.pa_rom_name;
		public static final int pac_rom_name = R.string.pac_rom_name;


		public static final int help_screen_about = R.string.help_screen_about;
		public static final int help_screen_my_account = R.string.help_screen_my_account;
		public static final int help_screen_my_account_details = R.string.help_screen_my_account_details;
		public static final int help_screen_safe_browsing = R.string.help_screen_safe_browsing;
		public static final int help_screen_title = R.string.help_screen_title;
		public static final int help_screen_security = R.string.help_screen_security;
		public static final int help_screen_security_details = R.string.help_screen_security_details;
		public static final int help_screen_sync = R.string.help_screen_sync;
		public static final int help_screen_sync_details = R.string.help_screen_sync_details;
		public static final int help_screen_website = R.string.help_screen_website;
		public static final int help_screen_website_details = R.string.help_screen_website_details;
		public static final int help_screen_support = R.string.help_screen_support;
		public static final int help_screen_app_assist = R.string.help_screen_app_assist;
		public static final int help_screen_app_assist_details = R.string.help_screen_app_assist_details;
		public static final int help_screen_app_overview = R.string.help_screen_app_overview;
		public static final int help_screen_app_overview_details = R.string.help_screen_app_overview_details;
		public static final int help_screen_location = R.string.help_screen_location;
		public static final int help_screen_location_details = R.string.help_screen_location_details;
		public static final int help_screen_mts_details = R.string.help_screen_mts_details;

		public static final int device_admin_settings_body = R.string.device_admin_settings_body;
		public static final int device_admin_settings_enable_body = R.string.device_admin_settings_enable_body;
		public static final int device_admin_settings_enable_title = R.string.device_admin_settings_enable_title;
		public static final int device_admin_settings_title = R.string.device_admin_settings_title;
		public static final int device_admin_text_activate = R.string.device_admin_text_activate;
		public static final int device_admin_disable_warning = R.string.device_admin_disable_warning;
		public static final int dialog_text_login_complete = R.string.dialog_text_login_complete;
		public static final int dialog_text_secure_gaurd_login = R.string.dialog_text_secure_gaurd_login;
		public static final int dialog_text_register_pss_user = R.string.dialog_text_register_pss_user;

		/**
		 * ok is its own R.string entry, separate from okay above. A dialog button using one and a
		 * toast using the other may show different words.
		 */
		public static final int ok = R.string.ok;
		
		//error codes
		public static final int subscription_error_message_cancelled = R.string.subscription_error_message_cancelled;
		/**
		 * Despite the error-codes heading, these are string ids for messages, not numeric error
		 * codes. Code that needs to tell errors apart should compare its own error values, not
		 * these ids.
		 */
		public static final int subscription_error_message_server_cancelled = R.string.subscription_error_message_server_cancelled;
		
	}
	
	/**
	 * drawable resources specific to genesis
	 */
	public static final class drawable
	{
		/**
		 * Drawable ids go to ImageView.setImageResource, View.setBackgroundResource or
		 * ContextCompat.getDrawable. Only the fields whose initializer reads R.drawable follow the
		 * generated class; every other entry is a literal.
		 */
		public static final int arrow 								= R.drawable.arrow;
		public static final int arrow_image 						= R.drawable.arrow_image;
		public static final int renratro 							= R.drawable.renratro;
		/**
		 * The literal drawable ids grow as the names run alphabetically, but they are not
		 * contiguous. For example, btn_footer_selected is 2130837644 and btn_left is 2130837656, a
		 * gap of 12, so no id can be worked out from a neighbour by adding an offset.
		 */
		public static final int btn_background 						= 2130837633;
		public static final int btn_background_left 				= 2130837634;
		public static final int btn_background_main 				= 2130837635;
		public static final int btn_background_right 				= 2130837636;
		public static final int btn_blue_disabled 					= 2130837637;
		public static final int btn_blue_normal 					= 2130837638;
		public static final int btn_blue_pressed 					= 2130837639;
		public static final int btn_blue_selected 					= 2130837640;
		public static final int btn_emergency_call 					= 2130837641;
		public static final int btn_footer_normal 					= 2130837642;
		public static final int btn_footer_pressed 					= 2130837643;
		public static final int btn_footer_selected 				= 2130837644;
		/**
		 * From here to btn_full_selected the ids come from R.drawable. They sit between the
		 * literals btn_footer_selected and btn_left, but being R-backed, they follow the resource
		 * build instead of a fixed number.
		 */
		public static final int btn_full_left_disabled 				= R.drawable.btn_full_left_disabled;
		public static final int btn_full_left_normal 				= R.drawable.btn_full_left_normal;
		public static final int btn_full_left_pressed 				= R.drawable.btn_full_left_pressed;
		public static final int btn_full_left_selected 				= R.drawable.btn_full_left_selected;
		public static final int btn_full_normal 					= R.drawable.btn_full_normal;
		public static final int btn_full_pressed 					= R.drawable.btn_full_pressed;
		public static final int btn_full_right_disabled 			= R.drawable.btn_full_right_disabled;
		public static final int btn_full_right_normal 				= R.drawable.btn_full_right_normal;
		public static final int btn_full_right_pressed 				= R.drawable.btn_full_right_pressed;
		public static final int btn_full_right_selected 			= R.drawable.btn_full_right_selected;
		public static final int btn_full_selected 					= R.drawable.btn_full_selected;
		public static final int btn_left 							= 2130837656;
		public static final int btn_left_pressed 					= 2130837657;
		public static final int btn_left_selected 					= 2130837658;
		public static final int btn_normal 							= 2130837663;
		public static final int btn_pressed 						= 2130837664;
		public static final int btn_right 							= 2130837665;
		public static final int btn_right_pressed 					= 2130837666;
		public static final int btn_right_selected 					= 2130837667;
		public static final int btn_selected 						= 2130837668;
		public static final int da_erase_icon 						= 2130837702;
		public static final int da_lock_icon 						= 2130837703;
		public static final int device_admin_graphic 				= 2130837706;
		public static final int device_admin_screenshot 			= R.drawable.device_admin_screenshot;
		public static final int dialog_success 						= 2130837710;
		public static final int divider_horizontal_dim_dark  		= 2130837711;
		public static final int divider_line 						= 2130837712;
		public static final int footer_button 						= R.drawable.footer_button;
		public static final int header_bg 							= 2130837735;
		/**
		 * header_icon_help is 2130837737, while icon_header_help below is 2130837843. Swapping the
		 * order of the words selects a different drawable.
		 */
		public static final int header_icon_help 					= 2130837737;
		public static final int header_icon_home 					= 2130837738;
		public static final int header_logo 						= 2130837739;
		public static final int header_vertical_divider 			= 2130837740;
		public static final int ic_button							= 2130837763;
		public static final int icon 								= 2130837829;
		public static final int icon_battery_warning 				= 2130837836;
		public static final int icon_dialog_warning 				= 2130837841;
		/**
		 * icon_header_help and icon_header_home are separate literals from header_icon_help and
		 * header_icon_home above. Check which pair a layout or view expects before replacing one
		 * with the other.
		 */
		public static final int icon_header_help                    = 2130837843;
        public static final int icon_header_home                    = 2130837844;
		public static final int icon_main_menu_account_info 		= 2130837852;
		public static final int icon_notification_small 			= 2130837865;
		public static final int icon_notification_small_old 		= 2130837866;
		//popup drawables
		public static final int icon_popup_x 						= 2130837877;
		public static final int icon_recent_activity_account_info 	= 2130837882;
		public static final int icon_recent_activity_app_assist 	= 2130837883;
		public static final int icon_recent_activity_locate 		= 2130837884;
		public static final int icon_recent_activity_safe_browsing 	= 2130837885;
		public static final int icon_recent_activity_security 		= 2130837886;
		public static final int icon_recent_activity_sync 			= 2130837887;
		public static final int icon_sync_notification 				= 2130837897;
		public static final int icon_threat_update 					= 2130837898;
		public static final int icon_warning 						= 2130837904;
		public static final int icon_warning_large 					= 2130837905;
		public static final int icon_warning_small 					= 2130837906;
		public static final int main_menu_icon_sync 				= R.drawable.main_menu_icon_sync;
		/**
		 * Notification builders take the small icon as a drawable id, so these ints can be passed
		 * to them unchanged. An API that wants a Drawable object needs ContextCompat.getDrawable
		 * first.
		 */
		public static final int notification_icon_active 			= 2130837957;
		public static final int notification_icon_protected 		= 2130837959;
		public static final int notification_icon_strong_warning 	= 2130837960;
		public static final int poweredby 							= 2130837973;
		public static final int small_sync_notofication 			= R.drawable.small_sync_notofication;
		public static final int splash_screen  						= 2130838054;
		public static final int star_checkbox  						= 2130838056;
		public static final int star_checked  						= 2130838057;
		public static final int star_unchecked  					= 2130838058;
		public static final int support_icon                        = R.drawable.support_icon;


		/**
		 * Even related ids are not consecutive: text_rect is 2130838091 and text_selected_rect is
		 * 2130838093, two apart. Each one must be taken from its own field.
		 */
		public static final int text_normal_rect                    = 2130838089;
		public static final int text_pressed_rect                   = 2130838090;
		public static final int text_rect                           = 2130838091;
		public static final int text_selected_rect                  = 2130838093;

	}
	
	/**
	 * color resources specific to genesis
	 */
	public static final class color
	{
		/**
		 * Color fields are ids, not ARGB values, so pass them to ContextCompat.getColor or
		 * Resources.getColor first. View.setBackgroundColor or TextView.setTextColor(int) would
		 * otherwise treat the id number itself as a colour.
		 */
		public static final int COLOR_BACKGROUND   = 2131558418;
		public static final int COLOR_BLACK        = 2131558419;
		public static final int COLOR_BLUE         = 2131558420;
		public static final int COLOR_GRAY         = 2131558422;
		public static final int COLOR_RED          = 2131558426;
		public static final int DIALOG_BACKGROUND_COLOR = 2131558431;
		public static final int FONT_COLOR         = 2131558432;

		/**
		 * The lowercase colours are entries separate from the uppercase ones above. COLOR_BLUE is
		 * 2131558420 and blue is 2131558478, different ids that may name different colours.
		 */
		public static final int activity_background     = 2131558461;
		public static final int black_text              = 2131558477;
		public static final int blue                    = 2131558478;
		public static final int blue_gradient_dark      = 2131558480;
		public static final int blue_gradient_light     = 2131558481;
		public static final int gray                    = 2131558527;
		public static final int head_image_divider      = 2131558529;
		public static final int header_divider          = 2131558530;
		public static final int header_text             = 2131558531;
		public static final int listview_item_divider   = 2131558549;
		public static final int red_gradient_dark       = 2131558594;
		public static final int red_gradient_light      = 2131558595;
		public static final int text_action_link        = 2131558653;
		public static final int view_pager_navigator_arrow_active_color = 2131558667;
		public static final int view_pager_navigator_arrow_idle_color = 2131558668;
		public static final int white                   = 2131558670;
		public static final int wizard_actionbar_warning_color = 2131558672;

		/**
		 * font_color is 2131558520 and FONT_COLOR is 2131558432. Java treats names that differ
		 * only in case as different fields, so the two are not aliases.
		 */
		public static final int font_color         = 2131558520;
	}

	/**
	 * dimen resources specific to genesis
	 */
	public static final class dimen
	{
		/**
		 * These are resource ids (the PIN lengths are integers), not the values themselves. A PIN length limit or a
		 * landscape width must be read through Resources before it is compared. Comparing the id
		 * directly against a length compares against an unrelated number.
		 */
		public static final int minimum_required_width_for_landscape = R.dimen.minimum_required_width_for_landscape;
		/**
		 * pin_length_max comes from R.integer even though it sits in dimen, so read it with
		 * Resources.getInteger; a dimension getter does not match an integer resource.
		 */
		public static final int pin_length_max = R.integer.pin_length_max;
		/**
		 * pin_length_min is read the same way with getInteger. Both limits are fetched at run
		 * time, so changing the number in the resource XML needs no change in this class.
		 */
		public static final int pin_length_min = R.integer.pin_length_min;		
	}
	
	/** Resource id with values derivable from android resources */
	public static final class idValue
	{
		/**
		 * View ids go to findViewById on an Activity or an inflated view. That call returns null
		 * when the id is not in the searched view tree, so an id here only works with layouts that
		 * declare it.
		 */
		public static final int url           = R.id.url;
		public static final int version       = R.id.version;
		public static final int close_button  = R.id.close_button;
		public static final int screenshot    = R.id.screenshot;
		public static final int arrow_imageview = R.id.arrow_imageview;
		public static final int textview 	  = R.id.textview;
		public static final int progress      = R.id.progress;
		
		/**
		 * The five app_experience star ids are separate views. The numeric order of the ids says
		 * nothing about rank, so code that reads them as a rating has to map each id to its level
		 * itself.
		 */
		public static final int app_experience_like_star    = R.id.app_experience_like_star;
		public static final int app_experience_ok_star      = R.id.app_experience_ok_star;
		public static final int app_experience_hate_star    = R.id.app_experience_hate_star;
		public static final int app_experience_love_star    = R.id.app_experience_love_star;
		public static final int app_experience_dont_like_star = R.id.app_experience_dont_like_star;


		/**
		 * application_header here is a view id, while layout.application_header is the id of the
		 * layout file. Inflating needs the layout id, and findViewById needs this one.
		 */
		public static final int application_header             = R.id.application_header;
		public static final int application_header_imageview    = R.id.application_header_imageview;
		public static final int application_header_help_imageview = R.id.application_header_help_imageview;
		public static final int application_header_home_imageview = R.id.application_header_home_imageview;
		public static final int application_header_divider    = R.id.application_header_divider;

		public static final int app_assist                     = R.id.app_assist;
		public static final int app_overview = R.id.app_overview;
		public static final int button = R.id.button;
		public static final int button_cancel = R.id.button_cancel;
		public static final int button_layout = R.id.button_layout;
		public static final int button_main_menu = R.id.button_main_menu;
		public static final int button_my_account = R.id.button_my_account;
		public static final int button_submit = R.id.button_submit;
		public static final int buttons_layout = R.id.buttons_layout;
		public static final int change_pass_success_msg = R.id.change_pass_success_msg;
		public static final int change_password = R.id.change_password;
		public static final int change_password_txt = R.id.change_password_txt;
		public static final int change_pin_confirmpin_value = R.id.change_pin_confirmpin_value;
		public static final int change_pin_newpin_value = R.id.change_pin_newpin_value;
		public static final int change_pin_oldpin_value = R.id.change_pin_oldpin_value;
		public static final int change_pin_title = R.id.change_pin_title;
		public static final int click_for_lost_password = R.id.click_for_lost_password;
		public static final int line = R.id.line;

		public static final int about = R.id.about;
		public static final int about_body = R.id.about_body;
		public static final int about_layout = R.id.about_layout;
		public static final int about_title = R.id.about_title;
		public static final int account_info_general_title = R.id.account_info_general_title;
		public static final int accountinfo_email = R.id.accountinfo_email;
		public static final int accountinfo_email_label = R.id.accountinfo_email_label;
		public static final int accountinfo_phonenumber = R.id.accountinfo_phonenumber;
		public static final int accountinfo_phonenumber_label = R.id.accountinfo_phonenumber_label;
		public static final int app_name = R.id.app_name;
		public static final int copyright = R.id.copyright;
		public static final int divider = R.id.divider;
		public static final int help_about = R.id.help_about;
		public static final int help_app_assist = R.id.help_app_assist;
		public static final int help_app_overview = R.id.help_app_overview;
		public static final int help_body = R.id.help_body;
		public static final int help_details_body = R.id.help_details_body;
		public static final int help_details_title = R.id.help_details_title;
		public static final int help_location = R.id.help_location;
		public static final int help_security = R.id.help_security;
		public static final int help_support = R.id.help_support;
		public static final int help_sync = R.id.help_sync;
		public static final int help_website = R.id.help_website;
		public static final int history_app_assist = R.id.history_app_assist;
		public static final int history_app_assist_event_textview = R.id.history_app_assist_event_textview;
		public static final int history_app_assist_imageview = R.id.history_app_assist_imageview;
		public static final int history_app_assist_time_textview = R.id.history_app_assist_time_textview;
		public static final int history_app_assist_title_textview = R.id.history_app_assist_title_textview;
		public static final int history_contact_sync_event_textview = R.id.history_contact_sync_event_textview;
		public static final int history_contact_sync_imageview = R.id.history_contact_sync_imageview;
		public static final int history_contact_sync_time_textview = R.id.history_contact_sync_time_textview;
		public static final int history_contact_sync_title_textview = R.id.history_contact_sync_title_textview;
		public static final int history_help_imageview = R.id.history_help_imageview;
		public static final int history_profile_update_imageview = R.id.history_profile_update_imageview;
		public static final int history_profile_update_time_textview = R.id.history_profile_update_time_textview;
		public static final int history_profile_update_title_textview = R.id.history_profile_update_title_textview;
		public static final int history_recent_events_layout = R.id.history_recent_events_layout;
		public static final int history_recovery_event_textview = R.id.history_recovery_event_textview;
		public static final int history_recovery_time_textview = R.id.history_recovery_time_textview;
		public static final int history_recovery_title_textview = R.id.history_recovery_title_textview;
		public static final int history_safe_browsing = R.id.history_safe_browsing;
		public static final int history_safe_browsing_event_textview = R.id.history_safe_browsing_event_textview;
		public static final int history_safe_browsing_imageview = R.id.history_safe_browsing_imageview;
		public static final int history_safe_browsing_title_textview = R.id.history_safe_browsing_title_textview;
		public static final int history_security = R.id.history_security;
		public static final int history_security_event_textview = R.id.history_security_event_textview;
		public static final int history_security_imageview = R.id.history_security_imageview;
		public static final int history_security_time_textview = R.id.history_security_time_textview;
		public static final int history_security_title_textview = R.id.history_security_title_textview;
		public static final int history_security_view_threat_history_link = R.id.history_security_view_threat_history_link;
		public static final int history_threat_update_event_textview = R.id.history_threat_update_event_textview;
		public static final int history_threat_update_imageview = R.id.history_threat_update_imageview;
		public static final int history_threat_update_time_textview = R.id.history_threat_update_time_textview;
		public static final int history_threat_update_title_textview = R.id.history_threat_update_title_textview;
		public static final int line1 = R.id.line1;
		public static final int line2 = R.id.line2;
		public static final int line3 = R.id.line3;
		public static final int line4 = R.id.line4;
		public static final int line5 = R.id.line5;
		public static final int line6 = R.id.line6;
		public static final int line7 = R.id.line7;
		public static final int line8 = R.id.line8;
		public static final int location = R.id.location;
		public static final int logo = R.id.logo;
		public static final int main_menu_button_content = R.id.main_menu_button_content;
		public static final int main_menu_button_description_textview = R.id.main_menu_button_description_textview;
		public static final int main_menu_button_icon_container = R.id.main_menu_button_icon_container;
		public static final int main_menu_button_icon_imageview = R.id.main_menu_button_icon_imageview;
		public static final int main_menu_button_title_textview = R.id.main_menu_button_title_textview;
		public static final int mainhelp_detail_layout = R.id.mainhelp_detail_layout;
		public static final int mainhelp_layout = R.id.mainhelp_layout;
		public static final int mark = R.id.mark;
		public static final int mark1 = R.id.mark1;
		public static final int mark2 = R.id.mark2;
		public static final int mark3 = R.id.mark3;
		public static final int security = R.id.security;
		public static final int select_a_topic = R.id.select_a_topic;
		public static final int support = R.id.support;
		public static final int sync = R.id.sync;
		public static final int textview_manage = R.id.textview_manage;
		public static final int view_recent_activity = R.id.view_recent_activity;
		public static final int view_recent_activity_txt = R.id.view_recent_activity_txt;
		public static final int view_threat_history = R.id.view_threat_history;
		public static final int view_threat_history_txt = R.id.view_threat_history_txt;
		public static final int website = R.id.website;


		public static final int ViewAndActivate = R.id.ViewAndActivate;
		public static final int device_admin_body = R.id.device_admin_body;
		public static final int device_admin_chk_box = R.id.device_admin_chk_box;
		public static final int device_admin_footer = R.id.device_admin_footer;
		public static final int device_admin_layout = R.id.device_admin_layout;
		public static final int device_admin_layout_body = R.id.device_admin_layout_body;
		public static final int device_admin_layout_body_1 = R.id.device_admin_layout_body_1;
		public static final int device_admin_title = R.id.device_admin_title;
		public static final int displayPropertiesLayout = R.id.displayPropertiesLayout;
		public static final int edit_password = R.id.edit_password;
		/**
		 * Although named as request codes, these two and
		 * notification_rest_retry_alarm_request_code are R.id values. The resource build gives
		 * each id in a package its own int, so they do not collide with one another.
		 */
		public static final int genesis_event_service_request_code = R.id.genesis_event_service_request_code;
		public static final int genesis_event_service_retry_request_code = R.id.genesis_event_service_retry_request_code;
		public static final int native_lock_notification_icon_imageview = R.id.native_lock_notification_icon_imageview;
		public static final int native_lock_notification_textview = R.id.native_lock_notification_textview;
		public static final int native_lock_notification_title = R.id.native_lock_notification_title;
		public static final int new_pin_title = R.id.new_pin_title;
		public static final int notification_rest_retry_alarm_request_code = R.id.notification_rest_retry_alarm_request_code;
		public static final int survey_dialog = R.id.survey_dialog;

		public static final int ratingBar = R.id.ratingBar;

		/**
		 * close here is a view id, while string.close is a text id with the same name. The nested
		 * class prefix decides which one a caller gets.
		 */
		public static final int close = R.id.close;

        public static final int thank_you_layout = R.id.thank_you_layout;

		//SurveyDialog related ones
		public static final int survey_scroll_view = R.id.survey_scroll_view;
		/**
		 * idValue.survey, layout.survey and the survey_dialog fields in both classes share names
		 * across kinds. Each is valid only with the API for its own kind: findViewById for the
		 * view ids, inflate for the layout ids.
		 */
		public static final int survey = R.id.survey;
		public static final int send_feedback_button = R.id.send_feedback_button;
		
	}
	
	/**
	 * Layout ids go to LayoutInflater.inflate or Activity.setContentView. Most are literals, and
	 * only the two device admin layouts at the end read R.layout.
	 */
	public static final class layout
	{
		public static final int accountinfo = 2130903070;
		public static final int app_experience = 2130903097;
		public static final int application_header = 2130903101;
		public static final int close_link = 2130903120;
		public static final int enable_setting_native_lock_notification = 2130903126;
		public static final int layout_about = 2130903157;
		public static final int layout_alert_dialog = 2130903162;
		public static final int layout_chagepassword = 2130903168;
		public static final int layout_change_password_success = 2130903170;
		public static final int layout_displayproperties = 2130903179;
		public static final int layout_mainhelp = 2130903190;
		public static final int layout_mainhelp_details = 2130903191;
		public static final int layout_secret = 2130903201;
		public static final int main_menu_button = 2130903213;
		public static final int recent_event_layout = 2130903263;
		public static final int survey = 2130903310;
		public static final int survey_button = 2130903311;
		public static final int survey_dialog = 2130903312;
		public static final int survey_question_feedback = 2130903314;
		public static final int survey_rating = 2130903315;

        public static final int thank_you = 2130903328;

		public static final int layout_device_admin_screen = R.layout.layout_device_admin_screen;
		public static final int layout_device_admin_settings_screen = R.layout.layout_device_admin_settings_screen;
	}
	
	/**
	 * Configuration resources specific to genesis
	 */
	public static final class bool
	{
		/**
		 * These three bool ids are literals read with Resources.getBoolean. The flag itself lives
		 * in the resource XML, so a different build configuration can change it without touching
		 * this class.
		 */
		public static final int config       =	2131099650;
		public static final int environment  = 2131099651;
		public static final int logger       = 2131099653;
	}
	
	/**
	 * Styleable resources used by genesis.
	 * <p/>
	 * Android generates these under {@code R.styleable} with content like, <code><pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;public static final class styleable
	 * &nbsp;&nbsp;&nbsp;&nbsp;{
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;public static final int[] COLORS_NAME = {...};
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;public static final int COLORS_NAME_attribute_name = 0;
	 * &nbsp;&nbsp;&nbsp;&nbsp;}
	 * </pre></code>
	 */
	public static final class styleable
	{
		/** Index of attribute customTypeface in the ExtendedTextView array */
		public static final int ExtendedTextView_customTypeface             = R.styleable.ExtendedTextView_customTypeface;

		/** Id of array of resource ids denoting the list of attributes associated with MainMenuButton resource */
        public static final int[] MainMenuButton 							= R.styleable.MainMenuButton;

		/** index portion of attribute id from MainMenu array*/
		public static final int MainMenuButton_buttonDescription      = R.styleable.MainMenuButton_buttonDescription;
		/**
		 * These index constants are positions in the MainMenuButton array. Use them with
		 * TypedArray getters after obtainStyledAttributes(attrs, MainMenuButton); used with the
		 * ExtendedTextView array, they would read the wrong slots.
		 */
		public static final int MainMenuButton_buttonIcon             = R.styleable.MainMenuButton_buttonIcon;
		/**
		 * The TypedArray that these indexes are read from holds pooled storage. It must be
		 * recycled after the last read, or the pool loses that instance.
		 */
		public static final int MainMenuButton_buttonTitle            = R.styleable.MainMenuButton_buttonTitle;

		/** Id of array of resource ids denoting the list of attributes associated with ExtendedTextView resource */
		public static final int[] ExtendedTextView                         = R.styleable.ExtendedTextView;
	}
}

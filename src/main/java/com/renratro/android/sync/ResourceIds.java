/*
 * Holds named int ids, grouped into seven static nested holder classes that have no methods and no
 * instance state; other code reads them by qualified name, such as ResourceIds.StringIds.ok. Each
 * constant gets its value in one of two ways. A literal initializer makes it a compile-time
 * constant, which referencing code takes in when that code is compiled. A blank final is instead
 * set in its nested class's static block and read at run time once that class has initialized. The
 * two forms behave differently for callers: only the literal form can be a switch case label or an
 * annotation element. Nothing here computes, checks or orders the values.
 */
package com.renratro.android.sync;

/**
 * The outer class declares no fields of its own, so loading it sets nothing; each nested class is
 * initialized separately, the first time one of its blank finals is read. Because the class is
 * final, no subclass can add or shadow ids.
 */
public final class ResourceIds {

	/**
	 * Four fields here are literal constants: CountryCodes, STRINGARRAY_BACKUP_FREQUENCY,
	 * STRINGARRAY_BACKUP_TIME and sync_file_types. The other five are blank finals set in the
	 * static block. A switch over an int may therefore say case ArrayIds.CountryCodes, but case
	 * ArrayIds.STRINGARRAY_DAY fails to compile, because that field is not a constant expression.
	 */
	public static final class ArrayIds {

		/**
		 * A compile-time constant: a class that reads it carries 2131623937 from the moment that
		 * class is compiled. Editing this literal therefore reaches only callers that are
		 * recompiled with it.
		 */
		public static final int CountryCodes = 2131623937;
		/**
		 * Declared with no value, so Java's definite-assignment rule requires the static block
		 * below to assign it exactly once. Deleting that line, or adding a second assignment, is a
		 * compile error.
		 */
		public static final int STRINGARRAY_DAY;
		/**
		 * STRINGARRAY_BACKUP_FREQUENCY (2131623940) and STRINGARRAY_BACKUP_TIME (2131623941) are
		 * literals, while their neighbour STRINGARRAY_DAY is not. A switch can list these two and
		 * must test STRINGARRAY_DAY with an if.
		 */
		public static final int STRINGARRAY_BACKUP_FREQUENCY = 2131623940;
		public static final int STRINGARRAY_BACKUP_TIME = 2131623941;
		/**
		 * automatic_sync_frequency, battery_level_values and connection_type_values are all blank
		 * finals. Reading any one of them initializes ArrayIds, which sets all five blank fields
		 * in one pass.
		 */
		public static final int automatic_sync_frequency;
		public static final int battery_level_values;
		public static final int connection_type_values;
		/**
		 * Shares its simple name with StringIds.sync_file_types but holds a different value:
		 * 2131623963 here, 2131166436 there. If both nested classes are statically star-imported,
		 * an unqualified sync_file_types is ambiguous and will not compile, so callers qualify it.
		 */
		public static final int sync_file_types = 2131623963;
		/**
		 * Its value, 2131623964, is one above sync_file_types. The two are separate literals, so
		 * nothing keeps that spacing if either one is edited, and code should not reach one by
		 * adding 1 to the other.
		 */
		public static final int sync_file_types_singular;

		static {
			// Runs once, during ArrayIds initialization. That is triggered by the first read of a
			// blank final, never by reading one of the literal constants, since those are resolved
			// when the caller is compiled. The block only assigns literals, so nothing inside it
			// reads a field before that field is set.
			STRINGARRAY_DAY = 2131623943;
			automatic_sync_frequency = 2131623946;
			battery_level_values = 2131623949;
			connection_type_values = 2131623950;
			sync_file_types_singular = 2131623964;
		}
	}

	/**
	 * Holds a single id, spin, which is a blank final. Every reference to AnimIds.spin therefore
	 * goes through class initialization and a run-time field read.
	 */
	public static final class AnimIds {

		public static final int spin;

		static {
			// The only assignment in this class. Because spin is not a constant expression, it
			// cannot label a switch case or fill an annotation element; code compares it with if
			// or equality checks instead.
			spin = 2130968587;
		}
	}

	/**
	 * Lower-case and upper-case names that look alike hold different values. red is 2131558593 but
	 * COLOR_RED is 2131558426; gray is 2131558527 but COLOR_GRAY is 2131558422; blue is 2131558478
	 * but COLOR_BLUE is 2131558420. Swapping one for the other picks a different entry. Five
	 * fields are blank finals set in the static block: red, COLOR_BLACK and three sync_file_size
	 * ones.
	 */
	public static final class ColorIds {

		/**
		 * red is assigned in the static block, so, unlike COLOR_RED three lines below, it cannot
		 * appear as a case label.
		 */
		public static final int red;
		public static final int gray = 2131558527;
		/**
		 * COLOR_BLACK is the only upper-case COLOR_ name set in the static block; COLOR_RED,
		 * COLOR_GRAY, COLOR_BLUE, COLOR_BACKGROUND and COLOR_WHITE are literals.
		 */
		public static final int COLOR_BLACK;
		public static final int COLOR_RED = 2131558426;
		public static final int COLOR_GRAY = 2131558422;
		public static final int COLOR_BLUE = 2131558420;
		public static final int COLOR_BACKGROUND = 2131558418;
		public static final int DIALOG_BACKGROUND_COLOR = 2131558431;
		public static final int COLOR_WHITE = 2131558428;
		/**
		 * Each dark/light gradient pair uses adjacent values: blue 2131558480 and 2131558481, red
		 * 2131558594 and 2131558595. Code that steps from dark to light by adding 1 stays correct
		 * only while both members of a pair are edited together.
		 */
		public static final int blue_gradient_dark = 2131558480;
		public static final int blue_gradient_light = 2131558481;
		public static final int red_gradient_dark = 2131558594;
		public static final int red_gradient_light = 2131558595;
		public static final int wizard_actionbar_warning_color = 2131558672;
		public static final int activity_background = 2131558461;
		public static final int blue = 2131558478;
		public static final int white = 2131558670;
		/**
		 * FONT_COLOR (2131558432) and font_color (2131558520) coexist because Java names are
		 * case-sensitive. They are two entries, not one name written two ways.
		 */
		public static final int FONT_COLOR = 2131558432;
		/**
		 * menu_button_end (2131558562) is numerically below menu_button_start (2131558563). The
		 * order of values does not follow the start/end naming, so compare by name rather than by
		 * size.
		 */
		public static final int menu_button_start = 2131558563;
		public static final int menu_button_end = 2131558562;
		public static final int menu_button_text_color = 2131558564;
		public static final int button_text_color = 2131558495;
		public static final int listview_item_divider = 2131558549;
		public static final int black_text = 2131558477;
		public static final int header_divider = 2131558530;
		public static final int head_image_divider = 2131558529;
		public static final int header_text = 2131558531;
		public static final int font_color = 2131558520;
		public static final int remediation_dialog_button_row_bg = 2131558596;
		public static final int remediation_dialog_divider = 2131558597;
		public static final int text_action_link = 2131558653;
		public static final int view_pager_navigator_arrow_active_color = 2131558667;
		public static final int view_pager_navigator_arrow_idle_color = 2131558668;
		/**
		 * Three sync_file_size fields (border, background, total_progress) are blank finals, while
		 * photo, trash and video are literals. A switch across all six can name only the last
		 * three as cases.
		 */
		public static final int sync_file_size_border;
		public static final int sync_file_size_background;
		public static final int sync_file_size_photo = 2131558638;
		public static final int sync_file_size_total_progress;
		public static final int sync_file_size_trash = 2131558640;
		public static final int sync_file_size_video = 2131558641;
		public static final int section_header_divider = 2131558612;
		public static final int section_header_title = 2131558613;
		/**
		 * The start, centre and end progress colours are not in value order: start 2131558645,
		 * center 2131558643, end 2131558644. The secondary set is likewise center 2131558647, end
		 * 2131558648, start 2131558649. A lookup by position must name each constant rather than
		 * offset from start.
		 */
		public static final int sync_progress_background_color = 2131558642;
		public static final int sync_progress_end_color = 2131558644;
		public static final int sync_progress_start_color = 2131558645;
		public static final int sync_progress_center_color = 2131558643;
		public static final int sync_progress_stroke_color = 2131558646;
		public static final int sync_secondary_progress_end_color = 2131558648;
		public static final int sync_secondary_progress_start_color = 2131558649;
		public static final int sync_secondary_progress_center_color = 2131558647;

		static {
			// Sets the five ColorIds blank finals. Their declarations are spread through the
			// class, but Java ties each one to its single assignment here, whatever the order of
			// declaration.
			red = 2131558593;
			COLOR_BLACK = 2131558419;
			sync_file_size_border = 2131558637;
			sync_file_size_background = 2131558636;
			sync_file_size_total_progress = 2131558639;
		}
	}

	/**
	 * Most ids here are literals. Fifteen are blank finals set in the static block below, among
	 * them the notification_error group, both sync-icon names (icon_main_menu_sync and
	 * main_menu_icon_sync) and small_sync_notofication. Names that reorder the same words are
	 * different entries, so they are not interchangeable.
	 */
	public static final class DrawableIds {

		/**
		 * icon (2130837829), icon_notification_small (blank, 2130837865) and
		 * icon_notification_small_old (literal, 2130837866) are three separate ids. The _old one
		 * is a literal, so it can be a case label; the plain small one cannot.
		 */
		public static final int icon = 2130837829;
		public static final int icon_notification_small;
		public static final int icon_dialog_warning;
		/**
		 * The plain button states are spread out: btn_normal 2130837663, btn_pressed 2130837664,
		 * btn_selected 2130837668. A normal/pressed/selected triple cannot be reached by a fixed
		 * step from normal.
		 */
		public static final int btn_pressed = 2130837664;
		public static final int btn_selected = 2130837668;
		public static final int btn_normal = 2130837663;
		public static final int main_menu_select_button = 2130837933;
		public static final int checkmark = 2130837690;
		public static final int spinner = 2130838045;
		/**
		 * The btn_full_left, btn_full_right and btn_full groups each give disabled, normal,
		 * pressed and selected their own literal; btn_full has no disabled entry. Code that picks
		 * a state per group must allow for that missing member.
		 */
		public static final int btn_full_left_disabled = 2130837645;
		public static final int btn_full_left_normal = 2130837646;
		public static final int btn_full_left_pressed = 2130837647;
		public static final int btn_full_left_selected = 2130837648;
		public static final int btn_full_right_disabled = 2130837651;
		public static final int btn_full_right_normal = 2130837652;
		public static final int btn_full_right_pressed = 2130837653;
		public static final int btn_full_right_selected = 2130837654;
		public static final int btn_full_normal = 2130837649;
		public static final int btn_full_pressed = 2130837650;
		public static final int btn_full_selected = 2130837655;
		public static final int btn_left = 2130837656;
		public static final int btn_right_selected = 2130837667;
		public static final int btn_blue_disabled = 2130837637;
		public static final int btn_blue_normal = 2130837638;
		public static final int btn_blue_pressed = 2130837639;
		public static final int btn_right_pressed = 2130837666;
		public static final int btn_background = 2130837633;
		public static final int btn_background_left = 2130837634;
		public static final int btn_background_main = 2130837635;
		public static final int btn_background_right = 2130837636;
		public static final int menu_button_background = 2130837936;
		public static final int btn_left_selected = 2130837658;
		public static final int btn_left_pressed = 2130837657;
		public static final int btn_footer_selected = 2130837644;
		public static final int btn_footer_normal = 2130837642;
		public static final int btn_footer_pressed = 2130837643;
		/**
		 * sync_icon_rotation_animation_list is a blank final (2130838072), while the six
		 * icon_sync_in_progress frames further down are literals. A switch can name the frames but
		 * not this one.
		 */
		public static final int sync_icon_rotation_animation_list;
		public static final int btn_mm_background = 2130837662;
		public static final int notification_icon_strong_warning = 2130837960;
		public static final int notification_icon_active = 2130837957;
		public static final int btn_blue_selected = 2130837640;
		public static final int notification_icon_protected = 2130837959;
		public static final int btn_right = 2130837665;
		public static final int icon_notification_small_old = 2130837866;
		/**
		 * header_icon_help (2130837737) and icon_header_help (2130837843) reorder the same words
		 * but hold different values; the same holds for header_icon_home and icon_header_home.
		 */
		public static final int header_icon_help = 2130837737;
		public static final int header_icon_home = 2130837738;
		public static final int btn_emergency_call = 2130837641;
		public static final int renratro = 2130837612;
		public static final int poweredby = 2130837973;
		public static final int header_logo = 2130837739;
		public static final int header_vertical_divider = 2130837740;
		public static final int header_bg = 2130837735;
		public static final int arrow = 2130837608;
		public static final int arrow_image = 2130837609;
		public static final int support_icon = 2130838068;
		public static final int device_admin_graphic = 2130837706;
		public static final int device_admin_screenshot = 2130837708;
		public static final int splash_screen = 2130838054;
		public static final int icon_warning = 2130837904;
		public static final int icon_warning_large = 2130837905;
		public static final int icon_warning_small = 2130837906;
		public static final int footer_button = 2130837730;
		public static final int ic_button = 2130837763;
		public static final int text_rect = 2130838091;
		public static final int text_normal_rect = 2130838089;
		public static final int text_pressed_rect = 2130838090;
		public static final int text_selected_rect = 2130838093;
		public static final int sync_home_storage_info_border = 2130838071;
		public static final int sync_progress_bar = 2130838073;
		public static final int sync_progress_bar_border = 2130838074;
		/**
		 * dialog_success is a literal (2130837710), while notification_success further down is a
		 * blank final (2130837961). They are distinct entries with different initialization forms.
		 */
		public static final int dialog_success = 2130837710;
		public static final int divider_horizontal_dim_dark = 2130837711;
		public static final int btn_main_menu_normal = 2130837659;
		public static final int btn_main_menu_pressed = 2130837660;
		public static final int btn_main_menu_selected = 2130837661;
		public static final int da_erase_icon = 2130837702;
		public static final int notification_success;
		public static final int da_lock_icon = 2130837703;
		/**
		 * star_checkbox is 2130838056, star_checked 2130838057 and star_unchecked 2130838058.
		 * Checked and unchecked sit on either side of the checkbox value, but that spacing holds
		 * only while all three literals stay as written.
		 */
		public static final int star_checked = 2130838057;
		public static final int star_checkbox = 2130838056;
		public static final int star_unchecked = 2130838058;
		public static final int divider_line = 2130837712;
		public static final int icon_header_help = 2130837843;
		public static final int icon_header_home = 2130837844;
		public static final int icon_main_menu_account_info = 2130837852;
		/**
		 * icon_main_menu_sync (2130837857) and main_menu_icon_sync (2130837932) are both blank
		 * finals with different values.
		 */
		public static final int icon_main_menu_sync;
		public static final int icon_popup_sync = 2130837874;
		public static final int icon_popup_x = 2130837877;
		public static final int icon_recent_activity_account_info = 2130837882;
		public static final int icon_recent_activity_app_assist = 2130837883;
		public static final int icon_recent_activity_locate = 2130837884;
		public static final int icon_recent_activity_safe_browsing = 2130837885;
		public static final int icon_recent_activity_security = 2130837886;
		public static final int icon_recent_activity_sync = 2130837887;
		/**
		 * The six frames hold the consecutive values 2130837891 through 2130837896. Each is its
		 * own literal, so computing frame 4 as icon_sync_in_progress_1 + 3 (2130837894) matches
		 * icon_sync_in_progress_4 only while all six are edited together. Naming each frame avoids
		 * that link.
		 */
		public static final int icon_sync_in_progress_1 = 2130837891;
		public static final int icon_sync_in_progress_2 = 2130837892;
		public static final int icon_sync_in_progress_3 = 2130837893;
		public static final int icon_sync_in_progress_4 = 2130837894;
		public static final int icon_sync_in_progress_5 = 2130837895;
		public static final int icon_sync_in_progress_6 = 2130837896;
		public static final int icon_sync_notification;
		public static final int icon_threat_update = 2130837898;
		/**
		 * The nine fields from here to the end of the declarations are all blank finals, so none
		 * of them can serve as a case label or annotation value.
		 */
		public static final int icon_battery_warning;
		public static final int main_menu_icon_sync;
		public static final int main_menu_warning_icon_small;
		/**
		 * The five notification_error ids are assigned 2130837951 through 2130837955 in the static
		 * block, in the same order as declared.
		 */
		public static final int notification_error_low_battery;
		public static final int notification_error_low_cloud_storage;
		public static final int notification_error_low_storage;
		public static final int notification_error_no_network;
		public static final int notification_error_no_wifi;
		public static final int small_sync_notofication;

		static {
			// Assigns every DrawableIds blank final, one line each. A new blank field declared
			// above needs its own line here, or the class will not compile.
			icon_notification_small = 2130837865;
			icon_dialog_warning = 2130837841;
			sync_icon_rotation_animation_list = 2130838072;
			notification_success = 2130837961;
			icon_main_menu_sync = 2130837857;
			icon_sync_notification = 2130837897;
			icon_battery_warning = 2130837836;
			main_menu_icon_sync = 2130837932;
			main_menu_warning_icon_small = 2130837934;
			notification_error_low_battery = 2130837951;
			notification_error_low_cloud_storage = 2130837952;
			notification_error_low_storage = 2130837953;
			notification_error_no_network = 2130837954;
			notification_error_no_wifi = 2130837955;
			small_sync_notofication = 2130838034;
		}
	}

	/**
	 * Seven layout ids are blank finals: backup_spinner_dropdown_item plus six sync layouts. The
	 * one literal sync layout is sync_notification_progress, so a switch over layout ids can name
	 * it but none of the other sync_ layouts.
	 */
	public static final class LayoutIds {

		public static final int accountinfo = 2130903070;
		public static final int application_header = 2130903101;
		public static final int layout_chagepassword = 2130903168;
		public static final int layout_change_password_success = 2130903170;
		public static final int layout_alert_dialog = 2130903162;
		public static final int layout_device_admin_screen = 2130903175;
		public static final int layout_about = 2130903157;
		public static final int layout_mainhelp = 2130903190;
		public static final int layout_device_admin_settings_screen = 2130903177;
		public static final int layout_mainhelp_details = 2130903191;
		public static final int layout_secret = 2130903201;
		public static final int layout_displayproperties = 2130903179;
		/**
		 * recent_event_layout (2130903263) and main_menu_button (2130903213) are literals, so they
		 * can label switch cases over layout ids.
		 */
		public static final int recent_event_layout = 2130903263;
		public static final int main_menu_button = 2130903213;
		public static final int app_experience = 2130903097;
		/**
		 * backup_spinner_dropdown_item is a blank final among literals.
		 */
		public static final int backup_spinner_dropdown_item;
		public static final int close_link = 2130903120;
		public static final int enable_setting_native_lock_notification = 2130903126;
		public static final int survey = 2130903310;
		public static final int sync_settings;
		public static final int sync_all_dialog;
		/**
		 * LayoutIds.sync_home (2130903320, set in the block) and StringIds.sync_home (literal
		 * 2131166437) share a simple name. With both classes statically star-imported, sync_home
		 * alone is ambiguous, so the nested class name is needed at each use.
		 */
		public static final int sync_home;
		/**
		 * LayoutIds.sync_progress (2130903323) is set in the block, while StringIds.sync_progress
		 * (2131166470) is a literal. The same name has a different form and value in each class.
		 */
		public static final int sync_progress;
		/**
		 * sync_notification_progress is a literal (2130903322), while its neighbour
		 * sync_notification_complete is a blank final (2130903321). A switch can name the first
		 * and must test the second separately. StringIds.sync_notification_complete, by contrast,
		 * is a literal.
		 */
		public static final int sync_notification_progress = 2130903322;
		public static final int sync_complete;
		public static final int thank_you = 2130903328;
		public static final int sync_notification_complete;
		/**
		 * The survey_ layouts, survey_button (2130903311) through survey_rating (2130903315), are
		 * all literals.
		 */
		public static final int survey_button = 2130903311;
		public static final int survey_dialog = 2130903312;
		public static final int survey_question_feedback = 2130903314;
		public static final int survey_rating = 2130903315;

		static {
			// Assigns the seven layout blank finals. sync_notification_complete gets 2130903321
			// here, one below the literal sync_notification_progress (2130903322); that adjacency
			// holds only as long as neither side is edited.
			backup_spinner_dropdown_item = 2130903105;
			sync_settings = 2130903325;
			sync_all_dialog = 2130903316;
			sync_home = 2130903320;
			sync_progress = 2130903323;
			sync_complete = 2130903317;
			sync_notification_complete = 2130903321;
		}
	}

	/**
	 * The largest group. Near-duplicate names hold different values: ok 2131166053 and okay
	 * 2131166054; cancel 2131165470 and STRING_CANCEL 2131165242; app_name 2131165345 and APP_NAME
	 * 2131166670. Message families named auto_sync, manual_sync, scheduled_sync and sync_ run in
	 * parallel, but with different members, so a lookup must pick the family first and then check
	 * that it has the reason wanted.
	 */
	public static final class StringIds {

		/**
		 * The Account_Info_ ids are the consecutive literals 2131165206 to 2131165209; their order
		 * of values matches their order here.
		 */
		public static final int Account_Info_change_password = 2131165206;
		public static final int Account_Info_title = 2131165207;
		public static final int Account_Info_view_recent_activity = 2131165208;
		public static final int Account_Info_view_threat_history = 2131165209;
		/**
		 * PIN_INVALID (2131165232) and PIN_SAME (2131165233) are literals, usable as case labels
		 * when branching on a message id.
		 */
		public static final int PIN_INVALID = 2131165232;
		public static final int PIN_SAME = 2131165233;
		public static final int Recent_Activity_title = 2131165237;
		/**
		 * Each upper-case STRING_ name has a lower-case twin elsewhere with another value.
		 * STRING_BACK 2131165241 against back 2131165387; STRING_NEXT 2131165256 against next
		 * 2131166019; STRING_SAVE 2131165270 against save 2131166241; STRING_SUBMIT 2131165274
		 * against submit 2131166388.
		 */
		public static final int STRING_BACK = 2131165241;
		public static final int STRING_CANCEL = 2131165242;
		public static final int STRING_CONFIRM_PIN_WARNING = 2131165245;
		public static final int STRING_EMAIL = 2131165246;
		public static final int STRING_NEXT = 2131165256;
		public static final int STRING_PHNO = 2131165263;
		public static final int STRING_PIN_WARNING = 2131165268;
		public static final int STRING_PLEASEWAIT = 2131165269;
		public static final int STRING_SAVE = 2131165270;
		public static final int STRING_SUBMIT = 2131165274;
		public static final int STRING_WEBSITE_INFO = 2131165275;
		public static final int about_screen_copyright = 2131165280;
		public static final int about_screen_title = 2131165281;
		/**
		 * about_screen_url (2131166686) is far from its about_screen_ siblings (2131165280 to
		 * 2131165282), so ids sharing a prefix are not necessarily close in value.
		 */
		public static final int about_screen_url = 2131166686;
		public static final int about_screen_version = 2131165282;
		/**
		 * The above_ percent names follow the order fifteen 2131165283, ten 2131165284, twenty
		 * 2131165285. Numeric order of the labels is not value order.
		 */
		public static final int above_fifteen_percent = 2131165283;
		public static final int above_ten_percent = 2131165284;
		public static final int above_twenty_percent = 2131165285;
		public static final int account_not_found = 2131165287;
		public static final int airplane_mode_detected;
		public static final int airplane_mode_error;
		/**
		 * app_name is a blank final (2131165345). app_name_bold (2131165346) and APP_NAME
		 * (2131166670) are literals, and ViewIds.app_name (2131689996) is another field of the
		 * same name in a different class.
		 */
		public static final int app_name;
		public static final int app_name_bold = 2131165346;
		public static final int app_flow_name = 2131165333;
		public static final int application_error_message;
		public static final int application_error_title;
		public static final int application_permission_invalid = 2131166712;
		/**
		 * attempt (2131166713) and attempt_max (2131166714) are adjacent literals with no link
		 * between them beyond the literal values.
		 */
		public static final int attempt = 2131166713;
		public static final int attempt_max = 2131166714;
		/**
		 * The battery-level names are in alphabetical, not numeric, order of value: fifteen
		 * 2131165367, five 2131165368, none 2131165369, ten 2131165370, twenty 2131165371. Mapping
		 * a percentage to a label must use an explicit table; for example, 10 maps to
		 * auto_sync_battery_level_ten, not to none + 10.
		 */
		public static final int auto_sync_battery_level_none = 2131165369;
		public static final int auto_sync_battery_level_five = 2131165368;
		public static final int auto_sync_battery_level_ten = 2131165370;
		public static final int auto_sync_battery_level_fifteen = 2131165367;
		public static final int auto_sync_battery_level_twenty = 2131165371;
		/**
		 * The auto_sync_ failure ids are blank finals and lack several reasons that
		 * scheduled_sync_ has, such as airplane_mode, not_charging and user_stopped. The roaming
		 * case is auto_sync_network_roaming here, whereas the manual and scheduled families use
		 * network_roaming_detected.
		 */
		public static final int auto_sync_low_battery;
		public static final int auto_sync_network_error;
		public static final int auto_sync_network_roaming;
		public static final int auto_sync_network_settings_conflict;
		public static final int auto_sync_phone_storage_exceeded;
		/**
		 * The _kitkatplus twin has its own value (2131166715, against 2131165376 for
		 * auto_sync_phone_storage_exceeded). manual_sync_ has a twin as well, but scheduled_sync_
		 * and sync_ have none, so code choosing a twin must fall back when the family lacks one.
		 */
		public static final int auto_sync_phone_storage_exceeded_kitkatplus;

		public static final int auto_sync_sd_unavailable;
		public static final int auto_sync_web_storage_exceeded;
		/**
		 * auto_sync_settings is a literal among blank auto_sync_ entries; it is the only
		 * auto_sync_ id that can be a case label.
		 */
		public static final int auto_sync_settings = 2131165378;
		public static final int automatic_syncs_colon = 2131165383;
		/**
		 * The autosync_connection_ literals run bottom 2131165384, middle 2131165385, top
		 * 2131165386, the reverse of their top-to-bottom reading.
		 */
		public static final int autosync_connection_top = 2131165386;
		public static final int autosync_connection_middle = 2131165385;
		public static final int autosync_connection_bottom = 2131165384;
		public static final int back = 2131165387;
		public static final int battery_level_bottom = 2131165418;
		/**
		 * battery_level is set in the static block to 2131166721, next to the literal
		 * battery_threshold at 2131166722; the rest of the battery_level_ ids are literals around
		 * 2131165420.
		 */
		public static final int battery_level;
		public static final int battery_level_prompt = 2131165420;
		public static final int battery_level_top = 2131165421;
		public static final int battery_level_under_threshold = 2131165422;
		public static final int battery_threshold = 2131166722;
		public static final int blank_answer_message = 2131165444;
		/**
		 * The six bullet_ contact ids are literals from 2131165445 to 2131165450. Singular and
		 * plural forms (contact and contacts) are separate entries, so the caller picks by count.
		 */
		public static final int bullet_contact_saved_online = 2131165445;
		public static final int bullet_contact_synced_to_phone = 2131165446;
		public static final int bullet_contacts_saved_online = 2131165447;
		public static final int bullet_contacts_synced_to_phone = 2131165448;
		public static final int bullet_no_contacts_saved_online = 2131165449;
		public static final int bullet_no_contacts_synced_to_phone = 2131165450;
		/**
		 * cancel (2131165470) and cancelling_ellipsis (2131165471) are both blank finals set in
		 * the static block.
		 */
		public static final int cancel;
		public static final int cancelling_ellipsis;
		public static final int change_password_confirm_new_password = 2131165479;
		public static final int change_password_create = 2131165480;
		public static final int change_password_create_new_password = 2131165481;
		public static final int change_password_enter = 2131165482;
		public static final int change_password_enter_old_password = 2131165483;
		public static final int change_password_main_menu = 2131165484;
		public static final int change_password_msg_confirm_password_missing = 2131165485;
		public static final int change_password_msg_new_password_missing = 2131165486;
		public static final int change_password_my_account = 2131165487;
		public static final int change_password_success = 2131165488;
		public static final int change_password_title = 2131165489;
		public static final int changing_password = 2131165490;
		public static final int circulating_sync_arrows = 2131165494;
		/**
		 * close is a blank final (2131165499). synccomplete_btn_label_close and
		 * survey_feedback_close are separate literal ids.
		 */
		public static final int close;
		public static final int confirm_password_hint = 2131165513;
		public static final int connection_all_types = 2131165514;
		/**
		 * Within the connection_ dialogs, start and continue messages use opposite forms.
		 * connection_error_dialog_continue_message is a literal but its start_message is blank,
		 * while connection_settings_error_dialog_start_message is a literal but its
		 * continue_message is blank.
		 */
		public static final int connection_error_dialog_continue_message = 2131165515;
		public static final int connection_error_dialog_start_message;
		public static final int connection_error_during_continue_final_message = 2131165517;
		public static final int connection_error_during_sync_dialog_message = 2131165518;
		public static final int connection_error_during_sync_final_dialog_message = 2131165519;
		public static final int connection_error_during_sync_title = 2131165520;
		/**
		 * connection_error_title and connection_settings_error_title are blank finals, while
		 * connection_roaming_error_title and connection_error_during_sync_title are literals.
		 */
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
		/**
		 * contact_sync_progress, contacts and contacts_skipped are blank finals. The
		 * contacts_skipped_notif_msg and _notif_title ids sit far away at 2131166729 and
		 * 2131166730.
		 */
		public static final int contact_sync_progress;
		public static final int contacts;
		public static final int contacts_message = 2131165544;
		public static final int contacts_pending = 2131165545;
		public static final int contacts_skipped;
		public static final int contacts_skipped_notif_msg;
		public static final int contacts_skipped_notif_title;
		/**
		 * continue_sync (2131165547) is a literal, while continue_sync_button (2131165548) and
		 * continue_text (2131165549) are blank; the three hold adjacent values.
		 */
		public static final int continue_sync = 2131165547;
		public static final int continue_sync_button;
		public static final int continue_text;
		public static final int currently_syncing_colon;
		public static final int daily = 2131165557;
		public static final int data_storage_capacity = 2131165558;
		public static final int day_of_week_colon = 2131165560;
		public static final int day_of_week_prompt = 2131165562;
		/**
		 * days_ago (2131165565) and daysago (2131165567) are separate entries despite the
		 * near-identical names.
		 */
		public static final int days_ago = 2131165565;
		public static final int daysago = 2131165567;
		public static final int default_email = 2131165568;
		public static final int deleting_file_colon;
		public static final int description = 2131165573;
		public static final int details = 2131165574;
		public static final int device_admin_body = 2131165579;
		public static final int device_admin_body_text = 2131165580;
		public static final int device_admin_button = 2131165581;
		public static final int device_admin_disable_warning = 2131165582;
		public static final int device_admin_erase_text = 2131165583;
		public static final int device_admin_footer = 2131165584;
		public static final int device_admin_lock_text = 2131165585;
		public static final int device_admin_settings_body = 2131165586;
		public static final int device_admin_settings_enable_body = 2131165587;
		public static final int device_admin_settings_enable_title = 2131165588;
		public static final int device_admin_settings_footer = 2131165589;
		public static final int device_admin_settings_title = 2131165591;
		public static final int device_admin_text_activate = 2131165593;
		public static final int device_admin_title = 2131165594;
		public static final int device_admin_url = 2131165597;
		public static final int dialog_text_login_complete = 2131165607;
		public static final int dialog_text_pss_verify_user = 2131165608;
		public static final int dialog_text_pss_wrong_password = 2131165609;
		public static final int dialog_text_register_pss_user = 2131165610;
		public static final int dialog_text_secure_gaurd_login = 2131165611;
		public static final int drop_notification_content_text = 2131166758;
		public static final int drop_notification_title = 2131166759;
		public static final int enable_device_admin_notification = 2131165624;
		public static final int enable_setting_native_lock_notification = 2131165625;
		public static final int enter_secret_key = 2131165629;
		public static final int error = 2131165630;
		public static final int error_mdn_change = 2131165639;
		public static final int error_no_network_data = 2131165640;
		/**
		 * error_regex is a blank final with value 2131166765.
		 */
		public static final int error_regex;
		public static final int exit = 2131165648;
		public static final int failed;
		public static final int feedback = 2131165661;
		public static final int feedback_description = 2131165662;
		public static final int file_not_found_continue = 2131165665;
		public static final int file_not_found_divider_image = 2131165666;
		public static final int file_not_found_message = 2131165667;
		public static final int file_not_found_message_simple = 2131165668;
		/**
		 * file_not_found_title is the only file_not_found_ id set in the static block; the other
		 * six are literals.
		 */
		public static final int file_not_found_title;
		public static final int file_not_found_warning_image = 2131165670;
		public static final int forgot_password_help = 2131165675;
		public static final int frequency_prompt = 2131165679;
		public static final int friday = 2131165680;
		/**
		 * general_sync_system_unavailable (2131165693) is distinct from sync_system_unavailable
		 * and scheduled_sync_system_unavailable, both also blank.
		 */
		public static final int general_sync_system_unavailable;
		public static final int generic_id = 2131165694;
		public static final int header_image = 2131165716;
		public static final int help_screen_about = 2131165733;
		public static final int help_screen_app_assist = 2131165734;
		public static final int help_screen_app_assist_details = 2131165735;
		public static final int help_screen_app_overview = 2131165736;
		public static final int help_screen_app_overview_details = 2131165737;
		public static final int help_screen_location = 2131165738;
		public static final int help_screen_location_details = 2131165739;
		public static final int help_screen_mts_details = 2131165740;
		public static final int help_screen_my_account = 2131165741;
		public static final int help_screen_my_account_details = 2131165742;
		public static final int help_screen_safe_browsing = 2131165744;
		public static final int help_screen_security = 2131165745;
		public static final int help_screen_security_details = 2131165746;
		public static final int help_screen_support = 2131165747;
		public static final int help_screen_sync = 2131165748;
		public static final int help_screen_sync_details = 2131165749;
		public static final int help_screen_title = 2131165750;
		public static final int help_screen_website = 2131165751;
		public static final int help_screen_website_details = 2131165752;
		public static final int hide = 2131165753;
		public static final int horizontal_divider_line_image = 2131165763;
		public static final int hour_abbreviation = 2131165765;
		public static final int img_content_description = 2131165770;
		/**
		 * incomplete (2131165775) and in_progress_ellipsis (2131165771) are blank finals.
		 */
		public static final int incomplete;
		public static final int indays = 2131165777;
		public static final int in_progress_ellipsis;
		public static final int invalid_answer_title = 2131165793;
		public static final int invalid_not_selected_question_message = 2131165797;
		public static final int invalid_password_title = 2131165798;
		public static final int invalid_question_message = 2131165799;
		public static final int invalid_question_title = 2131165800;
		public static final int label_to_unlock = 2131165802;
		public static final int last_sync_colon_status = 2131165808;
		/**
		 * The per-type last_sync_ details for contacts, photos and videos are blank finals, while
		 * last_sync_details_message and last_sync_detailscolon are literals.
		 */
		public static final int last_sync_contacts_details_message;
		public static final int last_sync_details_message = 2131165810;
		public static final int last_sync_detailscolon = 2131165811;
		public static final int last_sync_photos_details_message;
		public static final int last_sync_status_message;
		public static final int last_sync_videos_details_message;
		public static final int less_than_min;
		public static final int lock_erase_prompt_text = 2131165833;
		public static final int lock_reset_password_help = 2131165834;
		public static final int lock_screen_blank_login = 2131165835;
		public static final int lock_screen_blank_password = 2131165836;
		public static final int lock_screen_body = 2131165837;
		public static final int lock_screen_emergency_call = 2131165838;
		public static final int lock_screen_error = 2131165839;
		public static final int lock_screen_invalid_login = 2131165840;
		public static final int lock_screen_msg = 2131165841;
		public static final int lock_screen_password_hint = 2131165842;
		public static final int lock_screen_title = 2131165843;
		public static final int lock_screen_to_unlock = 2131165844;
		public static final int lock_screen_to_unlock_message = 2131165845;
		public static final int lock_screen_unlock_phone = 2131165847;
		public static final int lock_screen_warning_final = 2131165848;
		/**
		 * login_failed_message and login_failed_title are blank finals, while
		 * login_failed_message_simple is a literal; the same split appears for sync_failed_message
		 * and sync_failed_message_simple.
		 */
		public static final int login_failed_message;
		public static final int login_failed_message_simple = 2131165850;
		public static final int login_failed_title;
		/**
		 * The low_battery_dialog_ start and continue messages are blank finals, while
		 * low_battery_dialog_message in between is a literal.
		 */
		public static final int low_battery_dialog_continue_message;
		public static final int low_battery_dialog_message = 2131165856;
		public static final int low_battery_dialog_start_message;
		public static final int low_battery_warning_title;
		public static final int main_menu = 2131165878;
		/**
		 * The manual_sync_ family has user_stopped, which auto_sync_ lacks, and it uses
		 * network_roaming_detected where auto_sync_ uses network_roaming. All its failure ids are
		 * blank finals except manual_sync_time_consuming.
		 */
		public static final int manual_sync_low_battery;
		public static final int manual_sync_network_error;
		public static final int manual_sync_network_roaming_detected;
		public static final int manual_sync_network_settings_conflict;
		public static final int manual_sync_phone_storage_exceeded;
		public static final int manual_sync_phone_storage_exceeded_kitkatplus;

		public static final int manual_sync_sd_unavailable;
		public static final int manual_sync_user_stopped;
		public static final int manual_sync_web_storage_exceeded;
		/**
		 * manual_sync_time_consuming is a literal (2131165936), unlike every other manual_sync_
		 * entry. It sits between manual_sync_user_stopped (2131165937) and
		 * manual_sync_sd_unavailable (2131165935).
		 */
		public static final int manual_sync_time_consuming = 2131165936;
		public static final int min_max_special_chars_invalid_answer_message = 2131165961;
		public static final int minute_abbreviation = 2131165963;
		public static final int mobile_connection = 2131165965;
		public static final int mobile_network = 2131165966;
		public static final int monday = 2131165968;
		/**
		 * The three next-auto-sync labels hold 2131166020, 2131166021 and 2131166022.
		 * next_auto_sync_colon and next_auto_synccolon differ only by an underscore, and each is
		 * its own entry.
		 */
		public static final int next_auto_sync_colon = 2131166020;
		public static final int next_auto_sync_colon_main_menu = 2131166021;
		public static final int next_auto_synccolon = 2131166022;
		public static final int never = 2131166015;
		public static final int next = 2131166019;
		public static final int no = 2131166024;
		public static final int no_activity = 2131166025;
		public static final int no_changes;
		public static final int no_events_to_report = 2131166035;
		public static final int no_recovery_activity = 2131166036;
		public static final int none = 2131166039;
		public static final int not_yet_implemented = 2131166040;
		/**
		 * num_contacts, num_files, num_photos and num_videos are blank finals, set to 2131166875
		 * through 2131166878.
		 */
		public static final int num_contacts;
		public static final int num_files;
		public static final int num_photos;
		public static final int num_videos;
		public static final int off = 2131166052;
		/**
		 * okay (2131166054) and ok (2131166053, declared a few lines down) are both blank finals
		 * and are different entries.
		 */
		public static final int okay;
		public static final int one_hundred_percent = 2131166057;
		public static final int one_moment = 2131166058;
		public static final int option_message_continue_sync = 2131166060;
		public static final int option_message_start_sync = 2131166061;
		public static final int ok;
		public static final int password_field_empty = 2131166068;
		public static final int password_hint = 2131166069;
		public static final int password_incorrect = 2131166070;
		public static final int passwords_do_not_match = 2131166073;
		public static final int percentage = 2131166076;
		public static final int phone_lock_visit_to_site = 2131166087;
		public static final int phone_lock_title = 2131166086;
		public static final int phone_lock_general_paragraph = 2131166085;
		/**
		 * phone_storage_limit_exceeded_message (2131166088) is distinct from
		 * storage_limit_exceeded_message (2131166369).
		 */
		public static final int phone_storage_limit_exceeded_message;
		public static final int phone_unlocked_general_paragraph = 2131166089;
		public static final int phone_unlocked_header = 2131166090;
		/**
		 * photo, pictures and photos are three entries. photo and pictures are literals, while
		 * photos and photos_pending are blank finals.
		 */
		public static final int photo = 2131166091;
		public static final int photos;
		public static final int photos_pending;
		public static final int pictures = 2131166094;
		public static final int premium_support_contact_name = 2131166103;
		public static final int preparing_media = 2131166104;
		/**
		 * progress_message, prog_contacts and prog_files are blank finals.
		 */
		public static final int progress_message;
		public static final int prog_contacts;
		public static final int prog_files;
		/**
		 * The recent_event_ ids are all literals, from 2131166161 to 2131166185, so each can be a
		 * switch case when dispatching on an event message.
		 */
		public static final int recent_event_last_contact_sync_activity = 2131166161;
		public static final int recent_event_last_contact_sync_text = 2131166162;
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
		public static final int recent_event_last_security_text_none = 2131166174;
		public static final int recent_event_last_security_threat_history_link_text = 2131166175;
		public static final int recent_event_last_threat_protection_update = 2131166176;
		public static final int recent_event_unlocked = 2131166182;
		public static final int recent_event_virus_definition_installed = 2131166183;
		public static final int recent_event_wiped = 2131166184;
		public static final int recent_event_wiped_and_unlocked = 2131166185;
		/**
		 * The receiving_ and restore_ ids, and retry, are blank finals. restore_completed
		 * (2131166223) is numerically below restore_in_progress_ellipsis (2131166224).
		 */
		public static final int receiving_contacts;
		public static final int receiving_file_colon;
		public static final int reset_app = 2131166218;
		public static final int restore_in_progress_ellipsis;
		public static final int restore_progress_currently_syncing;
		public static final int restore_completed;
		public static final int retry;
		public static final int saturday = 2131166240;
		/**
		 * scanning_images (2131166246) and scanning_videos (2131166247) are blank finals.
		 */
		public static final int scanning_images;
		public static final int scanning_videos;
		public static final int save = 2131166241;
		/**
		 * The scheduled_sync_ family has the widest set of reasons, including airplane_mode,
		 * not_charging, system_unavailable, complete and failed. For low battery the families
		 * differ: auto_sync 2131165372, manual_sync 2131165930, scheduled_sync 2131166252, sync_
		 * 2131166441.
		 */
		public static final int scheduled_sync_airplane_mode;
		public static final int scheduled_sync_complete;
		/**
		 * scheduled_sync_dying_battery is the only literal in its family; every other
		 * scheduled_sync_ id is assigned in the static block.
		 */
		public static final int scheduled_sync_dying_battery = 2131166250;
		public static final int scheduled_sync_failed;
		public static final int scheduled_sync_low_battery;
		public static final int scheduled_sync_network_error;
		public static final int scheduled_sync_network_roaming_detected;
		public static final int scheduled_sync_network_settings_conflict;
		public static final int scheduled_sync_not_charging;
		public static final int scheduled_sync_phone_storage_exceeded;
		public static final int scheduled_sync_sd_unavailable;
		public static final int scheduled_sync_system_unavailable;
		public static final int scheduled_sync_user_stopped;
		public static final int scheduled_sync_web_storage_exceeded;
		/**
		 * sdcard_not_available_dialog_message and sdcard_not_available_title are blank finals.
		 */
		public static final int sdcard_not_available_dialog_message;
		public static final int sdcard_not_available_title;
		public static final int send_feedback = 2131166303;
		/**
		 * size_range_less_than_text_format (2131166927) is a literal; less_than_min, declared
		 * earlier, is a separate blank final.
		 */
		public static final int size_range_less_than_text_format = 2131166927;
		public static final int settings_button_from_sync;
		public static final int settings_selection_none = 2131166320;
		public static final int string_at;
		public static final int start_button_text = 2131166348;
		public static final int start_sync_button;
		public static final int storage_limit_exceeded_message;
		public static final int storage_limit_exceeded_title;
		public static final int stop = 2131166352;
		public static final int stop_sync = 2131166358;
		/**
		 * The storage_usage_ and storage_size_default ids are blank finals, while
		 * data_storage_capacity is a literal.
		 */
		public static final int storage_usage_content;
		public static final int storage_usage_allocation_content;
		public static final int storage_size_default;
		public static final int submit = 2131166388;
		public static final int subscription_error_message_cancelled = 2131166391;
		public static final int subscription_error_message_server_cancelled = 2131166392;
		public static final int sunday = 2131166396;
		public static final int survey_feedback_close = 2131166404;
		/**
		 * sync_battery_died is a blank final, but sync_dying_battery, further down, is a literal
		 * (2131166430).
		 */
		public static final int sync_airplane_mode;
		public static final int sync_battery_died;
		/**
		 * The sync_cloud_ ids are all literals. The delete and download groups for contacts,
		 * photos and videos hold 2131166947 through 2131166952 in declaration order.
		 */
		public static final int sync_cloud_delete_contacts_off_text = 2131166947;
		public static final int sync_cloud_delete_photos_off_text = 2131166948;
		public static final int sync_cloud_delete_videos_off_text = 2131166949;
		public static final int sync_cloud_download_contacts_off_text = 2131166950;
		public static final int sync_cloud_download_photos_off_text = 2131166951;
		public static final int sync_cloud_download_videos_off_text = 2131166952;
		public static final int sync_cloud_getting_on_cloud_text = 2131166953;
		public static final int sync_cloud_performing_operation_text = 2131166413;
		/**
		 * sync_complete_added is 2131166414, deleted 2131166416 and edited 2131166417. The value
		 * order skips one step between added and deleted, so do not iterate over them by adding 1.
		 */
		public static final int sync_complete_added;
		public static final int sync_complete_deleted;
		public static final int sync_complete_edited;
		public static final int sync_complete_on_the_web = 2131166419;
		public static final int sync_complete_on_your_phone = 2131166420;
		/**
		 * sync_completed and sync_progress_complete are blank finals, while
		 * sync_notification_complete is a literal; all three differ from scheduled_sync_complete.
		 */
		public static final int sync_completed;
		public static final int sync_data_now;
		public static final int sync_details = 2131166427;
		/**
		 * The sync_dialog_ contacts, photos and videos labels are 2131166954 to 2131166956, while
		 * sync_dialog_title (2131166429) is far from them.
		 */
		public static final int sync_dialog_contacts_label = 2131166954;
		public static final int sync_dialog_photos_label = 2131166955;
		public static final int sync_dialog_title = 2131166429;
		public static final int sync_dialog_videos_label = 2131166956;
		public static final int sync_dying_battery = 2131166430;
		/**
		 * sync_failed, sync_failed_message and sync_failed_title are blank finals, while
		 * sync_failed_message_simple (2131166433) is a literal.
		 */
		public static final int sync_failed;
		public static final int sync_failed_message;
		public static final int sync_failed_message_simple = 2131166433;
		public static final int sync_failed_title;
		public static final int sync_file_transfer_resumable_message = 2131166435;
		public static final int sync_file_types;
		public static final int sync_home = 2131166437;
		public static final int sync_in_progress;
		public static final int sync_in_progress_ellipsis;
		public static final int sync_low_battery;
		public static final int sync_network_error;
		public static final int sync_network_roaming_detected;
		public static final int sync_network_settings_conflict;
		public static final int sync_not_charging;
		public static final int sync_notification_complete = 2131166448;
		/**
		 * The sync_notification_ failure ids are literals, while the two titles, stopped and
		 * success, are blank finals.
		 */
		public static final int sync_notification_low_battery = 2131166449;
		public static final int sync_notification_network_conflict = 2131166450;
		public static final int sync_notification_no_network_try_again = 2131166451;
		public static final int sync_notification_not_charging = 2131166452;
		public static final int sync_notification_phone_storage_exceeded = 2131166453;
		public static final int sync_notification_stopped_title;
		public static final int sync_notification_success_title;
		public static final int sync_notification_unexpected_error = 2131166456;
		public static final int sync_notification_user_stopped = 2131166457;
		public static final int sync_notification_web_storage_exceeded = 2131166458;
		public static final int sync_phone_storage_exceeded;
		public static final int sync_preparation_header = 2131166468;
		public static final int sync_preparation_message = 2131166469;
		public static final int sync_progress = 2131166470;
		public static final int sync_progress_complete;
		public static final int sync_progress_currently_syncing;
		public static final int sync_progress_transferring_data = 2131166473;
		/**
		 * The seven sync_reason_ ids are consecutive literals, 2131166474 through 2131166480, from
		 * low_battery to web_storage_exceeded, and can all be switch cases.
		 */
		public static final int sync_reason_low_battery = 2131166474;
		public static final int sync_reason_network_error = 2131166475;
		public static final int sync_reason_no_wifi = 2131166476;
		public static final int sync_reason_phone_storage_exceeded = 2131166477;
		public static final int sync_reason_sd_unavailable = 2131166478;
		public static final int sync_reason_user_stopped = 2131166479;
		public static final int sync_reason_web_storage_exceeded = 2131166480;
		public static final int sync_sd_unavailable;
		public static final int sync_system_unavailable;
		public static final int sync_time_consuming = 2131166483;
		public static final int sync_time_message = 2131166484;
		public static final int sync_user_stopped;
		public static final int sync_web_storage_exceeded;
		/**
		 * syncing_contacts and syncing_groups are blank finals.
		 */
		public static final int syncing_contacts;
		public static final int syncing_groups;
		public static final int synccomplete_btn_label_close = 2131166491;
		public static final int synccomplete_details;
		public static final int synccomplete_title_failed = 2131166494;
		/**
		 * The synced_files_ ids run older 2131166958, this_week 2131166959, today 2131166960,
		 * yesterday 2131166961. That is alphabetical order, not time order, so ranking by value
		 * would put today before yesterday but after this_week.
		 */
		public static final int synced_files_older = 2131166958;
		public static final int synced_files_this_week = 2131166959;
		public static final int synced_files_today = 2131166960;
		public static final int synced_files_yesterday = 2131166961;
		public static final int task_complete = 2131166503;
		public static final int ten_of_ten = 2131166967;
		public static final int text_to_unlock = 2131166516;
		public static final int text_to_unlockHelpText = 2131166517;
		public static final int text_to_unlockWarning = 2131166518;
		public static final int threat_definitions_never_updated = 2131166523;
		public static final int thursday = 2131166556;
		/**
		 * The hourly slot ids follow alphabetical, not clock, order. For example, hour 0 maps to
		 * time_12amto1am (2131166565) and hour 1 to time_1amto2am (2131166567), while
		 * time_10amto11am is the lowest at 2131166561. Any hour-to-label mapping needs an explicit
		 * table of all 24 names.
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
		/**
		 * Time units mix forms: time_unit_hours (2131166590) and time_unit_minutes (2131166591)
		 * are blank, while time_unit_hour (2131166975) and time_unit_seconds (2131166592) are
		 * literals. Singular and plural hour are separate entries.
		 */
		public static final int time_consuming_sync_dialog_message;
		public static final int time_consuming_sync_title;
		public static final int time_left;
		public static final int time_remaining_message;
		public static final int time_unit_hours;
		public static final int time_unit_minutes;
		public static final int time_unit_hour = 2131166975;
		public static final int time_unit_seconds = 2131166592;
		public static final int timestamp = 2131166593;
		public static final int today = 2131166597;
		public static final int tomorrow = 2131166598;
		/**
		 * totalstorage (2131166978) and total_placeholder (2131166977) are distinct blank finals,
		 * as are usedstorage (2131167000) and used_placeholder (2131166999).
		 */
		public static final int totalstorage;
		public static final int total_placeholder;
		public static final int trash_placeholder;
		public static final int tuesday = 2131166606;
		public static final int used_placeholder;
		public static final int usedstorage;
		public static final int video = 2131166625;
		/**
		 * videos, videos_pending and videos_placeholder are blank finals, while video is a
		 * literal.
		 */
		public static final int videos;
		public static final int videos_pending;
		public static final int videos_placeholder;
		public static final int view_sync_settings = 2131166637;
		/**
		 * website_url is a blank final (2131166641).
		 */
		public static final int website_url;
		public static final int wednesday = 2131166642;
		public static final int weekly = 2131166643;
		public static final int wifi = 2131166649;
		public static final int wifi_connection = 2131166650;
		public static final int wifi_only = 2131166651;
		/**
		 * The _rom_name ids are all literals.
		 */
		public static final int other_rom_name = 2131166880;
		public static final int miui_rom_name = 2131166862;
		public static final int aokp_rom_name = 2131166705;
		public static final int cm_rom_name = 2131166726;
		public static final int carbon_rom_name = 2131166723;
		public static final int liquid_rom_name = 2131166779;
		public static final int pa_rom_name = 2131166882;
		public static final int pac_rom_name = 2131166883;
		public static final int use_app_icon_for_carrier = 2131166998;
		public static final int wifi_or_mobile = 2131166652;
		public static final int yes = 2131166664;
		public static final int yesterday = 2131166665;
		public static final int filename = 2131166767;
		public static final int photos_placeholder;
		public static final int current_connection = 2131166733;
		/**
		 * The month ids are not in calendar order: april 2131166734, august 2131166735, december
		 * 2131166736, february 2131166737, and so on, while march is 2131166746 and may
		 * 2131166747. A month-number lookup must list all twelve names rather than add to
		 * date_january.
		 */
		public static final int date_january = 2131166743;
		public static final int date_february = 2131166737;
		public static final int date_march = 2131166746;
		public static final int date_may = 2131166747;
		public static final int date_april = 2131166734;
		public static final int date_july = 2131166744;
		public static final int date_august = 2131166735;
		public static final int date_september = 2131166750;
		public static final int date_october = 2131166749;
		public static final int date_december = 2131166736;
		public static final int date_november = 2131166748;
		public static final int date_june = 2131166745;
		/**
		 * DOT (2131166671) and APP_NAME (2131166670) are literal upper-case names next to each
		 * other in value.
		 */
		public static final int DOT = 2131166671;
		public static final int APP_NAME = 2131166670;
		public static final int placeholder_phone_number_value = 2131166891;
		/**
		 * date_format (2131166738) and date_format_hour_format_english (2131166741) are blank
		 * finals. date_format_twentyfour_hour_format (2131166669) sits far below the other
		 * date_format_ literals.
		 */
		public static final int date_format;
		public static final int date_format_am_pm_format_english = 2131166739;
		public static final int date_format_english = 2131166740;
		public static final int date_format_hour_format_english;
		public static final int date_format_twelve_hour_format = 2131166742;
		public static final int date_format_twentyfour_hour_format = 2131166669;
		public static final int backup_only = 2131166720;
		public static final int connection = 2131166727;
		public static final int contacts_placeholder = 2131166728;

		static {
			// Assigns each StringIds blank final exactly once, which Java requires for every blank
			// static final declared above. Adding a blank field without a line here, or assigning
			// one twice, stops the class compiling.
			airplane_mode_detected = 2131165308;
			airplane_mode_error = 2131165309;
			app_name = 2131165345;
			application_error_message = 2131165352;
			application_error_title = 2131165353;
			auto_sync_low_battery = 2131165372;
			auto_sync_network_error = 2131165373;
			auto_sync_network_roaming = 2131165374;
			auto_sync_network_settings_conflict = 2131165375;
			auto_sync_phone_storage_exceeded = 2131165376;
			auto_sync_phone_storage_exceeded_kitkatplus = 2131166715;
			auto_sync_sd_unavailable = 2131165377;
			auto_sync_web_storage_exceeded = 2131165379;
			battery_level = 2131166721;
			cancel = 2131165470;
			cancelling_ellipsis = 2131165471;
			close = 2131165499;
			connection_error_dialog_start_message = 2131165516;
			connection_error_title = 2131165521;
			connection_settings_error_dialog_continue_message = 2131165523;
			connection_settings_error_title = 2131165526;
			contact_sync_progress = 2131165542;
			contacts = 2131165543;
			contacts_skipped = 2131165546;
			contacts_skipped_notif_msg = 2131166729;
			contacts_skipped_notif_title = 2131166730;
			continue_sync_button = 2131165548;
			continue_text = 2131165549;
			currently_syncing_colon = 2131165556;
			deleting_file_colon = 2131165572;
			error_regex = 2131166765;
			failed = 2131165655;
			file_not_found_title = 2131165669;
			general_sync_system_unavailable = 2131165693;
			incomplete = 2131165775;
			in_progress_ellipsis = 2131165771;
			last_sync_contacts_details_message = 2131165809;
			last_sync_photos_details_message = 2131165812;
			last_sync_status_message = 2131165813;
			last_sync_videos_details_message = 2131165814;
			less_than_min = 2131165821;
			login_failed_message = 2131165849;
			login_failed_title = 2131165851;
			low_battery_dialog_continue_message = 2131165855;
			low_battery_dialog_start_message = 2131165857;
			low_battery_warning_title = 2131165860;
			manual_sync_low_battery = 2131165930;
			manual_sync_network_error = 2131165931;
			manual_sync_network_roaming_detected = 2131165932;
			manual_sync_network_settings_conflict = 2131165933;
			manual_sync_phone_storage_exceeded = 2131165934;
			manual_sync_phone_storage_exceeded_kitkatplus = 2131166791;
			manual_sync_sd_unavailable = 2131165935;
			manual_sync_user_stopped = 2131165937;
			manual_sync_web_storage_exceeded = 2131165938;
			no_changes = 2131166031;
			num_contacts = 2131166875;
			num_files = 2131166876;
			num_photos = 2131166877;
			num_videos = 2131166878;
			okay = 2131166054;
			ok = 2131166053;
			phone_storage_limit_exceeded_message = 2131166088;
			photos = 2131166092;
			photos_pending = 2131166093;
			progress_message = 2131166110;
			prog_contacts = 2131166896;
			prog_files = 2131166897;
			receiving_contacts = 2131166153;
			receiving_file_colon = 2131166154;
			restore_in_progress_ellipsis = 2131166224;
			restore_progress_currently_syncing = 2131166225;
			restore_completed = 2131166223;
			retry = 2131166226;
			scanning_images = 2131166246;
			scanning_videos = 2131166247;
			scheduled_sync_airplane_mode = 2131166248;
			scheduled_sync_complete = 2131166249;
			scheduled_sync_failed = 2131166251;
			scheduled_sync_low_battery = 2131166252;
			scheduled_sync_network_error = 2131166253;
			scheduled_sync_network_roaming_detected = 2131166254;
			scheduled_sync_network_settings_conflict = 2131166255;
			scheduled_sync_not_charging = 2131166256;
			scheduled_sync_phone_storage_exceeded = 2131166257;
			scheduled_sync_sd_unavailable = 2131166258;
			scheduled_sync_system_unavailable = 2131166259;
			scheduled_sync_user_stopped = 2131166260;
			scheduled_sync_web_storage_exceeded = 2131166261;
			sdcard_not_available_dialog_message = 2131166264;
			sdcard_not_available_title = 2131166265;
			settings_button_from_sync = 2131166315;
			string_at = 2131166385;
			start_sync_button = 2131166351;
			storage_limit_exceeded_message = 2131166369;
			storage_limit_exceeded_title = 2131166370;
			storage_usage_content = 2131166380;
			storage_usage_allocation_content = 2131166379;
			storage_size_default = 2131166377;
			sync_airplane_mode = 2131166406;
			sync_battery_died = 2131166412;
			sync_complete_added = 2131166414;
			sync_complete_deleted = 2131166416;
			sync_complete_edited = 2131166417;
			sync_completed = 2131166423;
			sync_data_now = 2131166426;
			sync_failed = 2131166431;
			sync_failed_message = 2131166432;
			sync_failed_title = 2131166434;
			sync_file_types = 2131166436;
			sync_in_progress = 2131166438;
			sync_in_progress_ellipsis = 2131166439;
			sync_low_battery = 2131166441;
			sync_network_error = 2131166442;
			sync_network_roaming_detected = 2131166444;
			sync_network_settings_conflict = 2131166445;
			sync_not_charging = 2131166447;
			sync_notification_stopped_title = 2131166454;
			sync_notification_success_title = 2131166455;
			sync_phone_storage_exceeded = 2131166459;
			sync_progress_complete = 2131166471;
			sync_progress_currently_syncing = 2131166472;
			sync_sd_unavailable = 2131166481;
			sync_system_unavailable = 2131166482;
			sync_user_stopped = 2131166485;
			sync_web_storage_exceeded = 2131166490;
			syncing_contacts = 2131166495;
			syncing_groups = 2131166496;
			synccomplete_details = 2131166493;
			time_consuming_sync_dialog_message = 2131166585;
			time_consuming_sync_title = 2131166586;
			time_left = 2131166974;
			time_remaining_message = 2131166589;
			time_unit_hours = 2131166590;
			time_unit_minutes = 2131166591;
			totalstorage = 2131166978;
			total_placeholder = 2131166977;
			trash_placeholder = 2131166979;
			used_placeholder = 2131166999;
			usedstorage = 2131167000;
			videos = 2131166627;
			videos_pending = 2131166628;
			videos_placeholder = 2131167001;
			website_url = 2131166641;
			photos_placeholder = 2131166890;
			date_format = 2131166738;
			date_format_hour_format_english = 2131166741;
		}
	}

	/**
	 * Mixes literal view ids with about eighty blank finals. The blank ones cluster around the
	 * sync screens: sync_home_, sync_progress_, the added/deleted/edited text views and the dialog
	 * progress bars. A switch over a clicked view id can name literals such as button_cancel, but
	 * not blank ones such as sync_home_sync_data_now_button.
	 */
	public static final class ViewIds {

		public static final int TextView01 = 2131689808;
		public static final int TextView04 = 2131689814;
		public static final int ViewAndActivate = 2131690070;
		public static final int about = 2131690175;
		public static final int about_body = 2131689994;
		public static final int about_layout = 2131689993;
		public static final int about_title = 2131689995;
		public static final int account_info_general_title = 2131689594;
		public static final int accountinfo_email = 2131689599;
		public static final int accountinfo_email_label = 2131689598;
		public static final int accountinfo_phonenumber = 2131689597;
		public static final int accountinfo_phonenumber_label = 2131689596;
		public static final int app_assist = 2131690165;
		public static final int app_experience_dont_like_star = 2131689750;
		public static final int app_experience_hate_star = 2131689749;
		public static final int app_experience_like_star = 2131689752;
		public static final int app_experience_love_star = 2131689753;
		public static final int app_experience_ok_star = 2131689751;
		public static final int app_name = 2131689996;
		public static final int app_overview = 2131690158;
		public static final int application_header = 2131689574;
		public static final int application_header_divider = 2131689771;
		public static final int application_header_help_imageview = 2131689770;
		public static final int application_header_home_imageview = 2131689772;
		public static final int application_header_imageview = 2131689754;
		public static final int arrow_imageview = 2131690286;
		public static final int autosync_connection_bottom_TextView = 2131690912;
		public static final int autosync_connection_middle_TextView = 2131690911;
		public static final int autosync_connection_top_TextView = 2131690910;
		public static final int autosync_only_when_layout = 2131690908;
		/**
		 * button (2131690216) and button_cancel (2131690080) are literals, while
		 * button_sync_dialog_cancel and button_sync_dialog_hide are blank finals.
		 */
		public static final int button = 2131690216;
		public static final int button_cancel = 2131690080;
		public static final int button_layout = 2131689863;
		public static final int button_main_menu = 2131690036;
		public static final int button_my_account = 2131690035;
		public static final int button_submit = 2131690027;
		public static final int button_sync_dialog_cancel;
		public static final int button_sync_dialog_hide;
		public static final int buttons_layout = 2131689759;
		public static final int change_pass_success_msg = 2131690034;
		public static final int change_password = 2131689602;
		public static final int change_password_txt = 2131689603;
		public static final int change_pin_confirmpin_value = 2131690032;
		public static final int change_pin_newpin_value = 2131690031;
		public static final int change_pin_oldpin_value = 2131690029;
		public static final int change_pin_title = 2131690028;
		public static final int click_for_lost_password = 2131690033;
		public static final int close = 2131689898;
		public static final int close_button = 2131690734;
		/**
		 * contactRow (2131690822), photosRow (2131690824) and videosRow (2131690826) are literals,
		 * two apart, and are separate from the photos_ and videos_ header rows.
		 */
		public static final int contactRow = 2131690822;
		/**
		 * The contacts_ add, edit and delete text views are assigned in value order: added on
		 * phone 2131690773 and on web 2131690774, edited 2131690775 and 2131690776, deleted
		 * 2131690777 and 2131690778. This differs from the added, deleted, edited order of their
		 * declarations.
		 */
		public static final int contacts_added_on_phone_textview;
		public static final int contacts_added_on_web_textview;
		/**
		 * contacts_checkbox (2131690904), pictures_checkbox (2131690905) and videos_checkbox
		 * (2131690906) are blank finals; the middle one is named pictures, not photos.
		 */
		public static final int contacts_checkbox;
		public static final int contacts_deleted_on_phone_textview;
		public static final int contacts_deleted_on_web_textview;
		public static final int contacts_edited_on_phone_textview;
		public static final int contacts_edited_on_web_textview;
		public static final int copyright = 2131689999;
		public static final int device_admin_body = 2131690073;
		public static final int device_admin_chk_box = 2131690082;
		public static final int device_admin_footer = 2131690084;
		public static final int device_admin_layout = 2131690069;
		public static final int device_admin_layout_body = 2131690071;
		public static final int device_admin_layout_body_1 = 2131690081;
		public static final int device_admin_title = 2131690072;
		public static final int displayPropertiesLayout = 2131690085;
		public static final int divider = 2131689970;
		public static final int edit_password = 2131690215;
		public static final int genesis_event_service_request_code = 2131689481;
		public static final int genesis_event_service_retry_request_code = 2131689482;
		public static final int help_about = 2131690174;
		public static final int help_app_assist = 2131690164;
		public static final int help_app_overview = 2131690157;
		public static final int help_body = 2131690155;
		public static final int help_details_body = 2131690179;
		public static final int help_details_title = 2131690178;
		public static final int help_location = 2131690166;
		public static final int help_security = 2131690162;
		public static final int help_support = 2131690168;
		public static final int help_sync = 2131690160;
		public static final int help_website = 2131690171;
		/**
		 * The history_ view ids are literals. Each section has a title, event and time text view,
		 * but not every section has all three; history_safe_browsing has no time view and
		 * history_recovery has no image view.
		 */
		public static final int history_app_assist = 2131690553;
		public static final int history_app_assist_event_textview = 2131690556;
		public static final int history_app_assist_imageview = 2131690554;
		public static final int history_app_assist_time_textview = 2131690557;
		public static final int history_app_assist_title_textview = 2131690555;
		public static final int history_contact_sync_event_textview = 2131690547;
		public static final int history_contact_sync_imageview = 2131690545;
		public static final int history_contact_sync_time_textview = 2131690548;
		public static final int history_contact_sync_title_textview = 2131690546;
		public static final int history_help_imageview = 2131690549;
		public static final int history_profile_update_imageview = 2131690562;
		public static final int history_profile_update_time_textview = 2131690564;
		public static final int history_profile_update_title_textview = 2131690563;
		public static final int history_recent_events_layout = 2131690538;
		public static final int history_recovery_event_textview = 2131690551;
		public static final int history_recovery_time_textview = 2131690552;
		public static final int history_recovery_title_textview = 2131690550;
		public static final int history_safe_browsing = 2131690558;
		public static final int history_safe_browsing_event_textview = 2131690561;
		public static final int history_safe_browsing_imageview = 2131690559;
		public static final int history_safe_browsing_title_textview = 2131690560;
		public static final int history_security = 2131690539;
		public static final int history_security_event_textview = 2131690542;
		public static final int history_security_imageview = 2131690540;
		public static final int history_security_time_textview = 2131690543;
		public static final int history_security_title_textview = 2131690541;
		public static final int history_security_view_threat_history_link = 2131690544;
		public static final int history_threat_update_event_textview = 2131690567;
		public static final int history_threat_update_imageview = 2131690565;
		public static final int history_threat_update_time_textview = 2131690568;
		public static final int history_threat_update_title_textview = 2131690566;
		public static final int image_sync_dialog_logo = 2131690755;
		public static final int line = 2131690007;
		/**
		 * line1 to line5 lie between 2131689595 and 2131689613, while line6 to line8 jump to
		 * 2131690170 through 2131690176. The numbering suffix says nothing about closeness of
		 * value.
		 */
		public static final int line1 = 2131689595;
		public static final int line2 = 2131689601;
		public static final int line3 = 2131689605;
		public static final int line4 = 2131689609;
		public static final int line5 = 2131689613;
		public static final int line6 = 2131690170;
		public static final int line7 = 2131690173;
		public static final int line8 = 2131690176;
		public static final int linear_layout_sync_dialog_contacts = 2131690757;
		public static final int linear_layout_sync_dialog_photos = 2131690762;
		public static final int linear_layout_sync_dialog_videos = 2131690766;
		public static final int location = 2131690167;
		public static final int logo = 2131690000;
		public static final int main_menu_button_content = 2131690281;
		public static final int main_menu_button_description_textview = 2131690285;
		public static final int main_menu_button_icon_container = 2131690282;
		public static final int main_menu_button_icon_imageview = 2131690283;
		public static final int main_menu_button_title_textview = 2131690284;
		public static final int mainhelp_detail_layout = 2131690177;
		public static final int mainhelp_layout = 2131690154;
		/**
		 * mark is 2131690159, while mark1 to mark3 are 2131689604, 2131689608 and 2131689612.
		 */
		public static final int mark = 2131690159;
		public static final int mark1 = 2131689604;
		public static final int mark2 = 2131689608;
		public static final int mark3 = 2131689612;
		public static final int native_lock_notification_icon_imageview = 2131689915;
		public static final int native_lock_notification_textview = 2131689917;
		public static final int native_lock_notification_title = 2131689916;
		public static final int new_pin_title = 2131690030;
		public static final int notification_rest_retry_alarm_request_code = 2131689484;
		/**
		 * Each photos_ row follows its header and comes before its two cells: header_row
		 * 2131690779, added_row 2131690780, added on phone and on web 2131690781 and 2131690782,
		 * deleted_row 2131690783, then deleted on phone and on web 2131690784 and 2131690785. The
		 * videos_ rows repeat the pattern from 2131690786.
		 */
		public static final int photos_added_on_phone_textview;
		public static final int photos_added_on_web_textview;
		public static final int photos_added_row = 2131690780;
		public static final int photos_deleted_on_phone_textview;
		public static final int photos_deleted_on_web_textview;
		public static final int photos_deleted_row = 2131690783;
		public static final int photos_header_row = 2131690779;
		public static final int photosRow = 2131690824;
		public static final int pictures_checkbox;
		public static final int progress = 2131690217;
		/**
		 * The three dialog progress bars are blank finals spaced by 4: contact 2131690759, photo
		 * 2131690763, video 2131690767. The percentage and fraction text views fill the values
		 * between them.
		 */
		public static final int progressbar_dialog_contact_sync;
		public static final int progressbar_dialog_photo_sync;
		public static final int progressbar_dialog_video_sync;
		public static final int ratingBar = 2131690754;
		public static final int scan_automatic_syncs_frequency_layout = 2131690894;
		public static final int scan_battery_level_layout = 2131690899;
		/**
		 * scan_day_layout (2131690640) and spinner_scan_day (2131690641) are blank finals, but
		 * spinner_scan_day_TextView (2131690897) is a literal far away in value.
		 */
		public static final int scan_day_layout;
		public static final int screenshot = 2131690083;
		public static final int security = 2131690163;
		public static final int select_a_topic = 2131690156;
		public static final int send_feedback_button = 2131690733;
		/**
		 * spinner_connection_type and spinner_scan_battery_level are blank finals, while the
		 * battery spinner's Top and Bottom text views are literals.
		 */
		public static final int spinner_connection_type;
		public static final int spinner_scan_battery_Bottom_TextView = 2131690902;
		public static final int spinner_scan_battery_Top_TextView = 2131690901;
		public static final int spinner_scan_battery_level;
		public static final int spinner_scan_day;
		public static final int spinner_scan_day_TextView = 2131690897;
		public static final int support = 2131690169;
		public static final int survey = 2131690732;
		public static final int survey_dialog = 2131690735;
		public static final int survey_scroll_view = 2131690731;
		public static final int sync = 2131690161;
		public static final int sync_complete_header = 2131690772;
		/**
		 * The sync_complete_ button and notification views are blank finals, while
		 * sync_complete_header (2131690772) is a literal.
		 */
		public static final int sync_complete_main_menu_button;
		public static final int sync_complete_notification_icon_imageview;
		public static final int sync_complete_notification_textview;
		public static final int sync_complete_notification_title;
		public static final int sync_file_transfer_resumable_textview;
		/**
		 * Most sync_home_ ids are blank finals. The literals are the contacts message text view,
		 * the three title views, storage_capacity and storage_usage_container, so only those can
		 * be switch cases.
		 */
		public static final int sync_home_contacts_message_textview = 2131690814;
		public static final int sync_home_file_sizes;
		public static final int sync_home_last_sync_details;
		public static final int sync_home_last_sync_status_textview;
		public static final int sync_home_last_sync_status_titleview = 2131690818;
		public static final int sync_home_next_auto_sync_time_textview;
		public static final int sync_home_next_sync_details;
		public static final int sync_home_next_sync_status_titleview = 2131690829;
		public static final int sync_home_storage_capacity = 2131690810;
		public static final int sync_home_storage_usage;
		public static final int sync_home_storage_usage_allocation;
		public static final int sync_home_storage_usage_container = 2131690809;
		public static final int sync_home_sync_data_now_button;
		public static final int sync_home_sync_details;
		public static final int sync_home_sync_details_contacts_textview;
		public static final int sync_home_sync_details_photos_textview;
		public static final int sync_home_sync_details_videos_textview;
		public static final int sync_home_sync_status_titleview = 2131690821;
		public static final int sync_home_view_automatic_sync_settings_button;
		public static final int sync_home_website_link;
		public static final int sync_icon_animation = 2131691000;
		public static final int sync_my_TextView = 2131690907;
		public static final int sync_my_layout = 2131690903;
		public static final int sync_preparation_imageview;
		public static final int sync_preparation_layout;
		public static final int sync_preparation_textview = 2131690844;
		/**
		 * The contact, photo and video progress views form parallel triples spaced by 10.
		 * Checkmark is 2131690848, 2131690858 and 2131690868; circulating_arrows is 2131690847,
		 * 2131690857 and 2131690867. Each is a separate literal or blank assignment, so code
		 * should name the view for each type rather than add 10.
		 */
		public static final int sync_progress_contact_checkmark;
		public static final int sync_progress_contact_circulating_arrows;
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
		public static final int sync_progress_main_menu_button;
		public static final int sync_progress_notification_icon_imageview = 2131690835;
		public static final int sync_progress_notification_progressbar = 2131690837;
		public static final int sync_progress_notification_textview = 2131690836;
		public static final int sync_progress_photo_checkmark;
		public static final int sync_progress_photo_circulating_arrows;
		public static final int sync_progress_photo_error;
		public static final int sync_progress_photo_img_container = 2131690856;
		public static final int sync_progress_photo_label = 2131690859;
		public static final int sync_progress_photo_progress;
		public static final int sync_progress_photo_progress_text_container = 2131690860;
		public static final int sync_progress_photo_status;
		public static final int sync_progress_photo_task_progress_bar;
		public static final int sync_progress_photos_layout = 2131690855;
		/**
		 * The stop_sync and sync_details buttons and the main_menu button in sync_progress_ are
		 * blank finals, while their container, sync_progress_sync_complete_buttons_container, is a
		 * literal.
		 */
		public static final int sync_progress_stop_sync_button;
		public static final int sync_progress_sub_header_textview;
		public static final int sync_progress_sync_complete_buttons_container = 2131690877;
		public static final int sync_progress_sync_details_button;
		public static final int sync_progress_video_checkmark;
		public static final int sync_progress_video_circulating_arrows;
		public static final int sync_progress_video_error;
		public static final int sync_progress_video_img_container = 2131690866;
		public static final int sync_progress_video_label = 2131690869;
		public static final int sync_progress_video_progress;
		public static final int sync_progress_video_progress_text_container = 2131690870;
		public static final int sync_progress_video_status;
		public static final int sync_progress_video_task_progress_bar;
		public static final int sync_progress_videos_layout = 2131690865;
		/**
		 * The automatic_syncs spinner, the cancel and save buttons and the time description in
		 * sync_settings_ are blank finals; the textview, header, content and bottom_buttons ids
		 * are literals.
		 */
		public static final int sync_settings_automatic_syncs_spinner;
		public static final int sync_settings_automatic_syncs_textview = 2131690896;
		public static final int sync_settings_bottom_buttons = 2131690890;
		public static final int sync_settings_cancel_button;
		public static final int sync_settings_content = 2131690893;
		public static final int sync_settings_header = 2131690889;
		public static final int sync_settings_save_button;
		public static final int sync_settings_time_description;
		public static final int textView2 = 2131690758;
		public static final int textview = 2131690214;
		/**
		 * The textview_ percentage value for each type is one below its fraction value: contacts
		 * 2131690760 and 2131690761, photos 2131690764 and 2131690765, videos 2131690768 and
		 * 2131690769.
		 */
		public static final int textview_contacts_fraction;
		public static final int textview_contacts_percentage;
		public static final int textview_manage = 2131689600;
		public static final int textview_photos_fraction;
		public static final int textview_photos_percentage;
		public static final int textview_sync_dialog_title = 2131690756;
		public static final int textview_videos_fraction;
		public static final int textview_videos_percentage;
		public static final int thank_you_layout = 2131690915;
		public static final int url = 2131689997;
		public static final int version = 2131689998;
		public static final int videos_added_on_phone_textview;
		public static final int videos_added_on_web_textview;
		public static final int videos_added_row = 2131690787;
		public static final int videos_checkbox;
		public static final int videos_deleted_on_phone_textview;
		public static final int videos_deleted_on_web_textview;
		public static final int videos_deleted_row = 2131690790;
		public static final int videos_header_row = 2131690786;
		public static final int videosRow = 2131690826;
		public static final int view_recent_activity = 2131689606;
		public static final int view_recent_activity_txt = 2131689607;
		public static final int view_threat_history = 2131689610;
		public static final int view_threat_history_txt = 2131689611;
		public static final int website = 2131690172;

		static {
			// Assigns every ViewIds blank final. The first read of any of them, such as
			// ViewIds.sync_home_sync_data_now_button, initializes ViewIds and runs this whole
			// block once. Reading a literal such as ViewIds.button_cancel does not trigger it.
			button_sync_dialog_cancel = 2131690770;
			button_sync_dialog_hide = 2131690771;
			contacts_added_on_phone_textview = 2131690773;
			contacts_added_on_web_textview = 2131690774;
			contacts_checkbox = 2131690904;
			contacts_deleted_on_phone_textview = 2131690777;
			contacts_deleted_on_web_textview = 2131690778;
			contacts_edited_on_phone_textview = 2131690775;
			contacts_edited_on_web_textview = 2131690776;
			photos_added_on_phone_textview = 2131690781;
			photos_added_on_web_textview = 2131690782;
			photos_deleted_on_phone_textview = 2131690784;
			photos_deleted_on_web_textview = 2131690785;
			pictures_checkbox = 2131690905;
			progressbar_dialog_contact_sync = 2131690759;
			progressbar_dialog_photo_sync = 2131690763;
			progressbar_dialog_video_sync = 2131690767;
			scan_day_layout = 2131690640;
			spinner_connection_type = 2131690909;
			spinner_scan_battery_level = 2131690900;
			spinner_scan_day = 2131690641;
			sync_complete_main_menu_button = 2131690793;
			sync_complete_notification_icon_imageview = 2131690832;
			sync_complete_notification_textview = 2131690834;
			sync_complete_notification_title = 2131690833;
			sync_file_transfer_resumable_textview = 2131690875;
			sync_home_file_sizes = 2131690812;
			sync_home_last_sync_details = 2131690817;
			sync_home_last_sync_status_textview = 2131690819;
			sync_home_next_auto_sync_time_textview = 2131690830;
			sync_home_next_sync_details = 2131690828;
			sync_home_storage_usage = 2131690811;
			sync_home_storage_usage_allocation = 2131690813;
			sync_home_sync_data_now_button = 2131690816;
			sync_home_sync_details = 2131690820;
			sync_home_sync_details_contacts_textview = 2131690823;
			sync_home_sync_details_photos_textview = 2131690825;
			sync_home_sync_details_videos_textview = 2131690827;
			sync_home_view_automatic_sync_settings_button = 2131690831;
			sync_home_website_link = 2131690815;
			sync_preparation_imageview = 2131690843;
			sync_preparation_layout = 2131690842;
			sync_progress_contact_checkmark = 2131690848;
			sync_progress_contact_circulating_arrows = 2131690847;
			sync_progress_contact_error = 2131690852;
			sync_progress_contact_progress = 2131690853;
			sync_progress_contact_status = 2131690854;
			sync_progress_contact_task_progress_bar = 2131690851;
			sync_progress_header_textview = 2131690840;
			sync_progress_main_menu_button = 2131690879;
			sync_progress_photo_checkmark = 2131690858;
			sync_progress_photo_circulating_arrows = 2131690857;
			sync_progress_photo_error = 2131690862;
			sync_progress_photo_progress = 2131690863;
			sync_progress_photo_status = 2131690864;
			sync_progress_photo_task_progress_bar = 2131690861;
			sync_progress_stop_sync_button = 2131690876;
			sync_progress_sub_header_textview = 2131690841;
			sync_progress_sync_details_button = 2131690878;
			sync_progress_video_checkmark = 2131690868;
			sync_progress_video_circulating_arrows = 2131690867;
			sync_progress_video_error = 2131690872;
			sync_progress_video_progress = 2131690873;
			sync_progress_video_status = 2131690874;
			sync_progress_video_task_progress_bar = 2131690871;
			sync_settings_automatic_syncs_spinner = 2131690895;
			sync_settings_cancel_button = 2131690891;
			sync_settings_save_button = 2131690892;
			sync_settings_time_description = 2131690898;
			textview_contacts_fraction = 2131690761;
			textview_contacts_percentage = 2131690760;
			textview_photos_fraction = 2131690765;
			textview_photos_percentage = 2131690764;
			textview_videos_fraction = 2131690769;
			textview_videos_percentage = 2131690768;
			videos_added_on_phone_textview = 2131690788;
			videos_added_on_web_textview = 2131690789;
			videos_checkbox = 2131690906;
			videos_deleted_on_phone_textview = 2131690791;
			videos_deleted_on_web_textview = 2131690792;
		}
	}
}

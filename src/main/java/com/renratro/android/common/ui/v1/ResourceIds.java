/*
 * Defines fixed int constants in static nested holder classes, one holder per kind of entry as the
 * holder names mark it: dimensions, view ids, strings, drawables, colors, arrays and layouts.
 * StringRes is a second name for the string holder. Nothing here computes, checks or links the
 * numbers; callers read them by qualified name, so each value matters only as an exact match. Most
 * fields are compile-time constants that the compiler copies into calling code. The rest are blank
 * finals assigned in static blocks, which are read at run time and make their holder initialize on
 * first use. Several simple names recur across holders with different values, so code must qualify
 * them.
 */
package com.renratro.android.common.ui.v1;

/**
 * Declares no fields or methods of its own; the data sits in eight static nested classes and is
 * reached as ResourceIds.Holder.name. Every field in them is a plain int, so the compiler can't
 * tell a value from one holder from a value from another: a DimenRes entry passed where an IdRes
 * entry is wanted compiles quietly. In the comments below, … stands for the leading digits a
 * quoted number shares with the field the comment sits above.
 */
public final class ResourceIds {

	/**
	 * Holds five entries: three written as constants and two blank finals assigned in the static
	 * block below. Reading pin_length_max or pin_length_min can trigger DimenRes initialization.
	 * Reading the other three never does, because a constant variable is resolved at compile time
	 * and doesn't cause its class to initialize.
	 */
	public static final class DimenRes {
		/**
		 * Duration and delay hold adjacent numbers, with the delay one lower (2131427340 against
		 * 2131427341) even though it is declared second. Both are plain ints, so swapping them at
		 * a call site compiles and goes unnoticed.
		 */
		public static final int contact_support_tech_pic_fade_duration = 2131427341;
		public static final int contact_support_tech_pic_fade_delay = 2131427340;
		/**
		 * As a constant variable its value is copied into every class compiled against it. A
		 * changed number here reaches such a class only after that class is recompiled, unlike the
		 * two static-block fields below, which are read at run time.
		 */
		public static final int minimum_required_width_for_landscape = 2131427346;

		/**
		 * Declared without an initializer, so the static block must assign it exactly once; a
		 * missing or second assignment is a compile error. Because it isn't a constant expression,
		 * it can't be a switch case label or an annotation value, unlike the three fields above.
		 */
		public static final int pin_length_max;
		/**
		 * Its number is one above pin_length_max's (2131427349 against 2131427348), the opposite
		 * of what the two names suggest, so comparing these two constants says nothing about the
		 * limits they name.
		 */
		public static final int pin_length_min;

		static {
			pin_length_max = 2131427348;
			pin_length_min = 2131427349;
		}

	}

	/**
	 * The largest holder. Most entries are constants, but some are blank finals, each followed by
	 * its own static block: the ai_* fields and a number of the button_, error, splash, terms and
	 * security-question entries. The JVM runs all these blocks in source order, together, when
	 * IdRes is first initialized, so touching any one of those fields assigns all of them.
	 * Consecutive numbers often belong to entries that sit far apart in this name-sorted listing,
	 * as the groups noted below show.
	 */
	public static final class IdRes {

		/**
		 * AVtitle (…944) starts an unbroken run: app_list_divider1 …945, last_scan_label …946,
		 * last_scan_value …947, SBtitle …948, app_list_divider2 …949, SBDesc …950,
		 * status_label_safe_browser …951 and checkbox_safe_browser …952. Just below sit
		 * view_security_settings …942 and ref_layout_for_view_button …943.
		 */
		public static final int AVtitle = 2131690944;
		/**
		 * Differs only in case from StringRes2.lack_of_use. Java names are case-sensitive, so
		 * these are two unrelated constants (2131690738 here, 2131165804 there). Lack_of_use_text
		 * is the next number, …739.
		 */
		public static final int Lack_of_use = 2131690738;
		public static final int Lack_of_use_text = 2131690739;
		/**
		 * Sits at …093 in the error-screen run: errorLayout …090, header_layout …091, header_logo
		 * …092, this field, then textview_error_message …094, textview_error_code …095 and
		 * button_ok …096. The last three of those are blank finals read at run time.
		 */
		public static final int LinearLayout01 = 2131690093;
		/**
		 * Closes the privacy-category run: cat_title …522, trusted_untrusted_switcher …523,
		 * trusted_untrusted_switcher_category_count …524, category_title …525, arrow_image …526,
		 * privacy_category_apps_list …527, then this field at …528.
		 */
		public static final int RelativeLayout01 = 2131690528;
		public static final int SBDesc = 2131690950;
		public static final int SBtitle = 2131690948;
		/**
		 * TextView01 to TextView06 step by two, from …808 to …818, and each named textView entry
		 * takes the odd number just above one of them: textViewInternet …809, textViewTalk …811,
		 * textViewMusic …813, textViewVideo …815, textViewMaps …817, textViewGames …819. So
		 * TextView03 (…812) pairs by number with textViewMusic, not with textViewMaps, which is
		 * third in the listing.
		 */
		public static final int TextView01 = 2131689808;
		public static final int TextView02 = 2131689810;
		public static final int TextView03 = 2131689812;
		public static final int TextView04 = 2131689814;
		public static final int TextView05 = 2131689816;
		public static final int TextView06 = 2131689818;
		/**
		 * At …070 it falls between device_admin_layout (…069) and device_admin_layout_body (…071).
		 * The device-admin run then goes on with device_admin_title …072, device_admin_body …073,
		 * button_cancel …080, device_admin_layout_body_1 …081, device_admin_chk_box …082,
		 * screenshot …083 and device_admin_footer …084.
		 */
		public static final int ViewAndActivate = 2131690070;
		public static final int about = 2131690175;
		public static final int about_body = 2131689994;
		public static final int about_layout = 2131689993;

		public static final int about_title = 2131689995;

		/**
		 * Part of the account-info run that opens at …594 and goes on with line1 …595 and the
		 * phone and email pairs. The account-security run sits lower: account_security_textview
		 * …575, desc …576, question …577, incorrect_security_answer_textview …578,
		 * security_answer_edittext …579, button_layout …580, back …581 and next …582. rootView
		 * …573 and application_header …574 come just before it.
		 */
		public static final int account_info_general_title = 2131689594;
		public static final int account_security_back_button = 2131689581;
		public static final int account_security_button_layout = 2131689580;
		public static final int account_security_desc_textview = 2131689576;
		public static final int account_security_next_button = 2131689582;
		public static final int account_security_question_textview = 2131689577;

		public static final int account_security_textview = 2131689575;
		/**
		 * In both pairs the label is one number below its value, and the phone pair is lower than
		 * the email pair even though it is declared after it: phonenumber_label …596, phonenumber
		 * …597, email_label …598, accountinfo_email …599. After textview_manage …600 the screen
		 * repeats four-step blocks of line, action, action text and mark: line2 …601,
		 * change_password …602, change_password_txt …603, mark1 …604, line3 …605, and so on up to
		 * line5 …613.
		 */
		public static final int accountinfo_email = 2131689599;
		public static final int accountinfo_email_label = 2131689598;
		public static final int accountinfo_phonenumber = 2131689597;

		public static final int accountinfo_phonenumber_label = 2131689596;
		/**
		 * additional_text_1 and additional_text_2 (…968, …969) continue the scan-result run
		 * scan_result …964, scan_criteria …965, scan_usage …966, scan_next_option …967, which ends
		 * with divider …970.
		 */
		public static final int additional_text_1 = 2131689968;

		public static final int additional_text_2 = 2131689969;
		/**
		 * First of the ai_* blank finals. Each gets its own static block, and the compiler merges
		 * all the blocks into one class initializer in source order. Every entry of the run from
		 * …003 to …019 except ai_buttons is such a field: ai_button_back …004, ai_button_next
		 * …005, title_account_identification …006, line …007, the email, password and phone fields
		 * …008 to …016, security_question_spinner …017, imageView_spinner …018 and
		 * security_question_answer_value …019.
		 */
		public static final int ai_button_back;

		static {
			ai_button_back = 2131690004;
		}

		/**
		 * One above ai_button_back (…005 against …004). Both come straight after their container
		 * ai_buttons (…003).
		 */
		public static final int ai_button_next;

		static {
			ai_button_next = 2131690005;
		}

		/**
		 * A constant, although the two buttons beside it are blank finals. A switch over view ids
		 * can therefore use ai_buttons as a case label but not ai_button_back or ai_button_next;
		 * those two must be tested with if/else comparisons instead.
		 */
		public static final int ai_buttons = 2131690003;

		/**
		 * Declared first of the email trio but numbered last: ai_email_label …008, ai_email_value
		 * …009, ai_email_info_for …010.
		 */
		public static final int ai_email_info_for;

		static {
			ai_email_info_for = 2131690010;
		}

		public static final int ai_email_label;

		static {
			ai_email_label = 2131690008;
		}

		public static final int ai_email_value;

		static {
			ai_email_value = 2131690009;
		}

		/**
		 * The password trio comes straight after the email trio and runs label …011, value …012,
		 * confirm value …013, though the listing puts the confirm field first.
		 */
		public static final int ai_password_confirm_value;

		static {
			ai_password_confirm_value = 2131690013;
		}

		public static final int ai_password_label;

		static {
			ai_password_label = 2131690011;
		}

		public static final int ai_password_value;

		static {
			ai_password_value = 2131690012;
		}

		/**
		 * ai_phone_info is …014. ai_phone_info_more is declared before ai_phone_info_return_user
		 * but holds the larger number (…016 against …015).
		 */
		public static final int ai_phone_info;

		static {
			ai_phone_info = 2131690014;
		}

		public static final int ai_phone_info_more;

		static {
			ai_phone_info_more = 2131690016;
		}

		public static final int ai_phone_info_return_user;

		static {
			ai_phone_info_return_user = 2131690015;
		}

		/**
		 * Security-settings rows come as triples of layout, status label and checkbox on
		 * consecutive numbers: realtime scan …646 to …648, media scan …649 to …651, tray
		 * notifications …652 to …654, cloud AV …655 to …657, and airplane lock …658 (this field),
		 * …659, …660. clear_whitelist_button_layout …661 and settings_clear_whitelist_button …662
		 * follow. The safe-browser pair sits apart at …951 and …952, with SBDesc rather than a
		 * layout just before it.
		 */
		public static final int airplane_lock_checkbox_layout = 2131690658;
		/**
		 * The alarm-sounding run is alarm_sounding_parent …705, scroll_view …706,
		 * scroll_view_child …707, general_title …708, general_paragraph …709, alarm_icon …710,
		 * llImgBtn …711 and alarm_sounding_stop_button …712. parent …713 then opens the alarm-stop
		 * run.
		 */
		public static final int alarm_sounding_alarm_icon = 2131689710;

		public static final int alarm_sounding_general_paragraph = 2131689709;

		public static final int alarm_sounding_general_title = 2131689708;

		public static final int alarm_sounding_parent = 2131689705;
		public static final int alarm_sounding_scroll_view = 2131689706;

		public static final int alarm_sounding_scroll_view_child = 2131689707;

		public static final int alarm_sounding_stop_button = 2131689712;
		public static final int alarm_stop_close_button = 2131689719;

		public static final int alarm_stop_general_paragraph = 2131689717;

		public static final int alarm_stop_general_title = 2131689716;
		/**
		 * The seven alarm-stop entries from …714 to …720 keep the same relative order as the seven
		 * phone_unlocked entries from 2131690436 to 2131690442: scroll view, child, title,
		 * paragraph, button row, close, main menu. Each phone_unlocked number is 722 above its
		 * alarm_stop counterpart; the close buttons, for example, are 2131690441 and 2131689719.
		 */
		public static final int alarm_stop_linear_layout_buttons = 2131689718;

		public static final int alarm_stop_mainmenu_button = 2131689720;
		public static final int alarm_stop_scroll_view = 2131689714;

		public static final int alarm_stop_scroll_view_child = 2131689715;

		/**
		 * answer_confirmed_title_textview …723, para1 …724 and para2 …725 are followed by
		 * return_to_app_button …726. item_content …727, app_icon_image …728, description …729 and
		 * timestamp …730 come next and share no prefix with them.
		 */
		public static final int answer_confirmed_para1 = 2131689724;
		public static final int answer_confirmed_para2 = 2131689725;
		public static final int answer_confirmed_title_textview = 2131689723;
		/**
		 * app_advisor_explanation (…736) precedes communication_layout …738, location_layout …739
		 * and identity_layout …740. After those come spinner_layout …745, spinner …746,
		 * installed_apps_button …747, system_apps_button …748 and the five rating stars from …749
		 * to …753.
		 */
		public static final int app_advisor_explanation = 2131689736;
		/**
		 * The help-topic entry one above help_app_assist (…164). StringRes2.app_assist is a
		 * different constant, 2131165325, so the bare name must be qualified when both holders are
		 * imported.
		 */
		public static final int app_assist = 2131690165;
		public static final int app_assist_divider = 2131690580;
		public static final int app_assist_info = 2131690579;
		/**
		 * The eight category blocks don't step evenly. Each block holds app_count, category_count,
		 * category_apps_string and category_description on consecutive numbers, and layout entries
		 * sit between blocks: resource_layout …496, privacy_overview_innerLayout_uncategorised
		 * …501, games_layout …502, networking_layout …507, navigation_layout …512, other_layout
		 * …517. Block 1 has no description beside it. So app_count …485 to app_count2 …488 steps
		 * 3, then the steps are 4, 5, 6, 5, 5 and 5, ending at app_count8 …518.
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
		 * app_details_Location, app_details_Info and app_details_Frequency keep a capital after
		 * the underscore and must be spelled that way. The details run is title_layout …446,
		 * icon_imageview …447, name_textview …448, privacy_image …449, user_trust_text …450,
		 * divider0 …451, identity …452, Location …453, Info …454, Frequency …455,
		 * app_no_device_access …456, app_privacy_buttons …457, uninstall_button …458.
		 */
		public static final int app_details_Frequency = 2131690455;
		public static final int app_details_Info = 2131690454;
		public static final int app_details_Location = 2131690453;
		public static final int app_details_divider0 = 2131690451;
		public static final int app_details_icon_imageview = 2131690447;
		public static final int app_details_identity = 2131690452;
		/**
		 * Shares its simple name with StringRes2.app_details_info_text (2131165329). With both
		 * holders statically imported on demand, the bare name is ambiguous and fails to compile
		 * where it is used, so qualify it. This entry is …913, far from the details run above.
		 */
		public static final int app_details_info_text = 2131690913;
		public static final int app_details_name_textview = 2131690448;
		public static final int app_details_title_layout = 2131690446;
		public static final int app_details_uninstall_button = 2131690458;
		/**
		 * The star numbers rise with the rating their names give: hate …749, dont_like …750, ok
		 * …751, like …752, love …753. The listing orders them alphabetically, but numeric order
		 * matches rating order.
		 */
		public static final int app_experience_dont_like_star = 2131689750;
		public static final int app_experience_hate_star = 2131689749;
		public static final int app_experience_like_star = 2131689752;
		public static final int app_experience_love_star = 2131689753;
		public static final int app_experience_ok_star = 2131689751;
		/**
		 * Opens the app-row run: package_name …761, batteryProgressBar …762, memoryProgressBar
		 * …763, storage_usage_row …764, storageProgressBar …765, last_used …766, stored_on …767,
		 * stop_button …768, uninstall_button …769. The storage row sits between the memory and
		 * storage bars, not after them.
		 */
		public static final int app_icon = 2131689760;
		public static final int app_icon_image = 2131689728;
		/**
		 * The privacy list row runs app_name_text …471, app_layout_for_privacy_image_risk_bar
		 * …472, app_layout_for_privacy_image_red_flag …473, red_flag_high_privacy_image …474 and
		 * red_flag_high_privacy …475. The listing puts the risk bar after the red flag, but the
		 * numbers put it before.
		 */
		public static final int app_layout_for_privacy_image_red_flag = 2131690473;
		public static final int app_layout_for_privacy_image_risk_bar = 2131690472;
		/**
		 * Not the head of a numbered series. app_list_divider is …638, in the spinner area, while
		 * app_list_divider1 and app_list_divider2 are …945 and …949, in the safe-browser run.
		 */
		public static final int app_list_divider = 2131690638;
		public static final int app_list_divider1 = 2131690945;
		public static final int app_list_divider2 = 2131690949;
		public static final int app_list_general_header_textview = 2131689945;
		public static final int app_list_general_listview = 2131689757;
		/**
		 * Three constants share this spelling or its capitalised form: IdRes.app_name (…996, in
		 * the about run), StringRes2.app_name (2131165345) and StringRes2.APP_NAME (2131166670).
		 * Pick by exact spelling and holder.
		 */
		public static final int app_name = 2131689996;
		public static final int app_name_text = 2131690471;
		public static final int app_no_device_access = 2131690456;
		public static final int app_overview = 2131690158;
		public static final int app_privacy_buttons = 2131690457;
		public static final int app_scan_count_status = 2131690927;
		public static final int app_space_for_Scroll = 2131690483;
		public static final int app_space_for_Spinner = 2131690481;
		/**
		 * IdRes.application_header (…574) and LayoutRes.application_header (2130903101) are
		 * separate constants. The header's own parts are numbered far away:
		 * application_header_imageview …754, application_header_help_imageview …770,
		 * application_header_divider …771, application_header_home_imageview …772.
		 */
		public static final int application_header = 2131689574;
		public static final int application_header_divider = 2131689771;
		public static final int application_header_help_imageview = 2131689770;
		public static final int application_header_home_imageview = 2131689772;
		public static final int application_header_imageview = 2131689754;
		/**
		 * The privacy-overview run is privacy_overview_mainFlipper …476,
		 * privacy_overview_mainlayout …477, progressBar1 …478, progress_update_bar …479,
		 * apps_overview …480, app_space_for_Spinner …481, spinner_ToChoose_Category …482,
		 * app_space_for_Scroll …483 and privacy_overview_innerLayout …484. The category blocks
		 * then start at app_count …485.
		 */
		public static final int apps_overview = 2131690480;
		/**
		 * Also the name of DrawableRes2.arrow_image (2130837609). This view entry is …526, in the
		 * privacy-category run.
		 */
		public static final int arrow_image = 2131690526;
		/**
		 * Last of the main-menu-button run: main_menu_button_content …281, icon_container …282,
		 * icon_imageview …283, title_textview …284, description_textview …285, then this field at
		 * …286.
		 */
		public static final int arrow_imageview = 2131690286;
		/**
		 * Opens the location-settings run at …104, followed by device_location_settings …105 and
		 * two parallel blocks six apart. The chip block is location_chip …106, img_check_chip
		 * …107, device_location_settings_chip …108, loc_check_chip_title …109,
		 * loc_check_chip_enable …110 and loc_check_chip_disable …111. The network block runs from
		 * location_nw …112 to loc_check_nw_disable …117. So loc_check_chip_enable …110 pairs with
		 * loc_check_nw_enable …116.
		 */
		public static final int auto_location_check = 2131690104;
		/**
		 * Shares its name with StringRes2.automatic_location_checks (2131165382). Here it is …118,
		 * after the network block and before title_divider_line …119 and the GPS rows:
		 * gps_backup_enable_value …120, gps_settings_inerval …121, gps_backup_interval_value …122,
		 * gps_settings_battery_level …123, gps_settings_battery_level_value …124,
		 * gps_settings_battery_description …125.
		 */
		public static final int automatic_location_checks = 2131690118;
		/**
		 * Declared bottom, middle, top by name but numbered the other way round: top …910, middle
		 * …911, bottom …912. They follow autosync_only_when_layout …908 and
		 * spinner_connection_type …909.
		 */
		public static final int autosync_connection_bottom_TextView = 2131690912;
		public static final int autosync_connection_middle_TextView = 2131690911;
		public static final int autosync_connection_top_TextView = 2131690910;
		public static final int autosync_only_when_layout = 2131690908;
		/**
		 * Starts a run of paired linear and setting entries: wifi_linear …886 and wifi_settings
		 * …887, bluetooth …888 and …889, screen_bright_linear …890 and screen_brigh_setting …891,
		 * email_push_linear …892 and screen_push_setting …893. wall_charge_linear …894,
		 * full_discharge_linear …895 and sunlight_linear …896 have no partner.
		 * category_count_title …897 and close …898 end the run.
		 */
		public static final int back_button = 2131689885;
		public static final int batteryProgressBar = 2131689762;
		public static final int battery_dies_quickly_layout = 2131690531;
		/**
		 * The three health-scan progress groups hold four numbers each, in the order in-progress
		 * image, status text, progress bar, complete image: battery …951 to …954, speed …955 to
		 * …958, storage …959 to …962. Only storage has a fifth entry, storage_scan_file_text …963.
		 * Each speed entry is therefore four above its battery counterpart, as the status texts
		 * …952 and …956 show.
		 */
		public static final int battery_scan_complete_image = 2131689954;
		public static final int battery_scan_in_progress_image = 2131689951;
		public static final int battery_scan_progress_bar = 2131689953;
		public static final int battery_scan_status_text = 2131689952;
		/**
		 * battery_usage, memory_usage and storage_usage each have _icon and _text on the next two
		 * numbers (…868 to …870, …871 to …873, …874 to …876). All three names also exist in
		 * StringRes2 with other values; StringRes2.battery_usage, for instance, is 2131165441.
		 */
		public static final int battery_usage = 2131689868;
		public static final int battery_usage_icon = 2131689869;
		public static final int battery_usage_text = 2131689870;
		public static final int bluetooth_linear = 2131689888;
		public static final int bluetooth_settings = 2131689889;
		/**
		 * The bare names textview …214, edit_password …215, button …216 and progress …217 form one
		 * run. A local variable or field called button in an importing class would shadow a static
		 * import of this one, so writing IdRes.button keeps the reference unambiguous.
		 */
		public static final int button = 2131690216;
		/**
		 * A blank final at …203 in the error-screen run: error_layout …202, button_back …203,
		 * button_welcome …204, error_body …205, error_title …206, error_details …207. Only
		 * error_layout and error_body are constants there, so only those two can be switch labels.
		 */
		public static final int button_back;

		static {
			button_back = 2131690203;
		}

		public static final int button_bar = 2131690752;
		/**
		 * Also the name of StringRes2.button_cancel (2131165455). The same holds for
		 * button_main_menu, button_save and button_scan_only, so each of these four needs its
		 * holder named when both holders are imported.
		 */
		public static final int button_cancel = 2131690080;
		public static final int button_clear = 2131690663;
		public static final int button_layout = 2131689863;
		public static final int button_main_menu = 2131690036;
		public static final int button_my_account = 2131690035;
		/**
		 * Welcome-screen run: textview_welcome_line …256, textview_welcome_line1 …257,
		 * button_newuser …258, button_returnuser …259, textview_welcome_line2 …260. The two
		 * buttons are blank finals while the text views around them are constants.
		 */
		public static final int button_newuser;

		static {
			button_newuser = 2131690258;
		}

		public static final int button_ok;

		static {
			button_ok = 2131690096;
		}

		public static final int button_returnuser;

		static {
			button_returnuser = 2131690259;
		}

		/**
		 * button_clear …663 and button_save …664 sit right after the clear-whitelist pair (…661,
		 * …662) and just before the security-setup run that starts at
		 * security_setup_progress_layout …665.
		 */
		public static final int button_save = 2131690664;
		/**
		 * The three choice buttons are numbered sync-and-scan first: button_scan_sync …687,
		 * button_scan_only …688, button_sync_only …689. They follow the setup-complete run:
		 * setup_complete …682, setup_complete_body …683, textview_title_line …684,
		 * setup_complete_line1 …685, setup_complete_line2 …686.
		 */
		public static final int button_scan_only = 2131690688;
		public static final int button_scan_sync = 2131690687;
		public static final int button_submit = 2131690027;
		/**
		 * The sync dialog's cancel and hide buttons (…770, …771) close its run. The run opens with
		 * image_sync_dialog_logo …755 and textview_sync_dialog_title …756. Contacts then get five
		 * numbers (…757 to …761, including textView2 at …758), while photos and videos get four
		 * each (…762 to …765 and …766 to …769): layout, progress bar, percentage, fraction. So the
		 * contacts-to-photos step is five and the photos-to-videos step is four.
		 */
		public static final int button_sync_dialog_cancel = 2131690770;
		public static final int button_sync_dialog_hide = 2131690771;
		public static final int button_sync_only = 2131690689;
		public static final int button_try_again;

		static {
			button_try_again = 2131689641;
		}

		public static final int button_welcome;

		static {
			button_welcome = 2131690204;
		}

		public static final int buttons_layout = 2131689759;
		/**
		 * Support-screen run: run_health_scan_button …727, call_support_button …728,
		 * settings_button …729, support_screen_button_text …730. The survey entries follow:
		 * survey_scroll_view …731, survey …732, send_feedback_button …733, close_button …734,
		 * survey_dialog …735, title_image_text …736, survey_title …737.
		 */
		public static final int call_support_button = 2131690728;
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
		 * The first category_count is …486, inside block 1. category_count_title, at …897, belongs
		 * to the battery-tips run instead and isn't part of this series.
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
		/**
		 * The first description doesn't sit with its block. category_description is …884, next to
		 * performance_details_title …882 and back_button …885, while category_description2 to
		 * category_description8 run from …491 to …521. A table indexed by block number must name
		 * each of these fields rather than derive them.
		 */
		public static final int category_description = 2131689884;
		public static final int category_description2 = 2131690491;
		public static final int category_description3 = 2131690495;
		public static final int category_description4 = 2131690500;
		public static final int category_description5 = 2131690506;
		public static final int category_description6 = 2131690511;
		public static final int category_description7 = 2131690516;
		public static final int category_description8 = 2131690521;
		public static final int category_title = 2131690525;
		/**
		 * Change-pin run: button_submit …027, change_pin_title …028, change_pin_oldpin_value …029,
		 * new_pin_title …030, change_pin_newpin_value …031, change_pin_confirmpin_value …032,
		 * click_for_lost_password …033, then this at …034, button_my_account …035,
		 * button_main_menu …036. new_pin_title sits between the old and new values, so the three
		 * values aren't consecutive.
		 */
		public static final int change_pass_success_msg = 2131690034;
		public static final int change_password = 2131689602;
		public static final int change_password_txt = 2131689603;
		public static final int change_pin_confirmpin_value = 2131690032;
		public static final int change_pin_newpin_value = 2131690031;
		public static final int change_pin_oldpin_value = 2131690029;
		public static final int change_pin_title = 2131690028;
		/**
		 * chat_container …037 and chat_fragment_webview …038 lead straight into the
		 * contact-support run, which starts at …039.
		 */
		public static final int chat_container = 2131690037;
		public static final int chat_fragment_webview = 2131690038;
		public static final int checkbox_airplane_lock = 2131690660;
		public static final int checkbox_cloud_av = 2131690657;
		public static final int checkbox_media_scan = 2131690651;
		public static final int checkbox_realtime_scan = 2131690648;
		public static final int checkbox_safe_browser = 2131690952;
		public static final int checkbox_tray_notifications = 2131690654;
		/**
		 * Label and value alternate, with the label one lower: fileVersionLabel …609 and
		 * fileVersion …610, dateUpdatedLabel …611 and dateUpdated …612, currentIntervalLabel …613
		 * and currentInterval …614, intervalLabel …615 and interval …616, checkinTimeLabel …617
		 * and checkinTime …618. saveButton …619 and crButton …620 follow.
		 */
		public static final int checkinTime = 2131690618;
		public static final int checkinTimeLabel = 2131690617;
		public static final int clear_whitelist_button_layout = 2131690661;
		public static final int click_for_lost_password = 2131690033;
		/**
		 * IdRes.close (…898) and StringRes2.close (2131165499) share a name. close_button is a
		 * third entry (2131690734), in the survey run.
		 */
		public static final int close = 2131689898;
		public static final int close_button = 2131690734;
		public static final int cloud_av_checkbox_layout = 2131690655;

		public static final int communication_layout = 2131689738;
		public static final int contactRow = 2131690822;
		/**
		 * Contact-support run from …039 to …068. It goes availability container, frame and
		 * spinner, then main_container …042, top_section …043, device_frame …044, four tech
		 * pictures …045 to …048, text_layout …049, title …050, subtitle …051, subtitle2 …052, chat
		 * button and text …053 and …054, call button and text …055 and …056, bubble container and
		 * frame …057 and …058, others_text …059, and the chat-not-available entries from …060 to
		 * …068.
		 */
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
		/**
		 * The five contact_support_ names call_btn, chat_btn, subtitle, subtitle2 and title also
		 * exist in StringRes2 with other numbers, as does support_chat_not_available_bubble_text.
		 * A wildcard static import of both holders makes each of them ambiguous at its point of
		 * use.
		 */
		public static final int contact_support_others_text = 2131690059;
		public static final int contact_support_subtitle = 2131690051;
		public static final int contact_support_subtitle2 = 2131690052;
		public static final int contact_support_text_layout = 2131690049;
		public static final int contact_support_title = 2131690050;
		public static final int contact_support_top_section = 2131690043;
		/**
		 * Sync-complete detail rows: sync_complete_header …772, then contacts added, edited and
		 * deleted, each phone before web (…773 to …778). Photos and videos have header, added row,
		 * added phone and web, deleted row, deleted phone and web (…779 to …785 and …786 to …792).
		 * Only contacts have an edited pair, and only photos and videos have header and row
		 * entries. sync_complete_main_menu_button …793 ends the run.
		 */
		public static final int contacts_added_on_phone_textview = 2131690773;
		public static final int contacts_added_on_web_textview = 2131690774;
		public static final int contacts_checkbox = 2131690904;
		public static final int contacts_deleted_on_phone_textview = 2131690777;
		public static final int contacts_deleted_on_web_textview = 2131690778;
		public static final int contacts_edited_on_phone_textview = 2131690775;
		public static final int contacts_edited_on_web_textview = 2131690776;
		public static final int copyright = 2131689999;
		/**
		 * Corrupted-files run: corrupted_files_count …430, corrupted_files_group …431,
		 * current_system …432, recommended_system …433, update_os_button …434.
		 */
		public static final int corrupted_files_count = 2131690430;
		public static final int corrupted_files_group = 2131690431;
		public static final int crButton = 2131690620;
		/**
		 * Device-admin request run: device_admin_checkbox …261, device_admin_header_desc …262,
		 * device_admin_desc …263, create_device_admin_settings …264, tap_device_admin_desc …265,
		 * cancel_button …266.
		 */
		public static final int create_device_admin_settings = 2131690264;
		public static final int currentInterval = 2131690614;
		public static final int currentIntervalLabel = 2131690613;

		public static final int current_system = 2131690432;
		public static final int dateUpdated = 2131690612;
		public static final int dateUpdatedLabel = 2131690611;
		public static final int delete_notification_row = 2131690749;
		public static final int description = 2131689729;
		public static final int detail_level_layout = 2131689867;
		/**
		 * device_admin_body, device_admin_footer, device_admin_title and tap_device_admin_desc
		 * each also exist in StringRes2 with different numbers, so qualify them by holder.
		 */
		public static final int device_admin_body = 2131690073;
		public static final int device_admin_checkbox = 2131690261;
		public static final int device_admin_chk_box = 2131690082;
		public static final int device_admin_desc = 2131690263;
		public static final int device_admin_enable_on_off = 2131690128;
		public static final int device_admin_enable_title = 2131690127;
		public static final int device_admin_footer = 2131690084;
		public static final int device_admin_header_desc = 2131690262;
		public static final int device_admin_layout = 2131690069;
		public static final int device_admin_layout_body = 2131690071;
		public static final int device_admin_layout_body_1 = 2131690081;
		public static final int device_admin_title = 2131690072;
		public static final int device_freezing_layout = 2131690533;
		public static final int device_location_settings = 2131690105;
		public static final int device_location_settings_chip = 2131690108;
		public static final int device_location_settings_nw = 2131690114;
		public static final int device_running_slowly_layout = 2131690532;
		/**
		 * Spelled dialogTitileId, and it must be written that way. At …590 it comes just before
		 * the remediation run: remediation_buttons …591, remediation_uninstall_button …592,
		 * remediation_delete_button …593, remediation_moreinfo_button …594,
		 * remediation_ignore_button …595, remediation_dialog_message_scroll …596,
		 * remediation_message …597, remediation_dialog_message …598.
		 */
		public static final int dialogTitileId = 2131690590;
		public static final int displayPropertiesLayout = 2131690085;
		public static final int divider = 2131689970;
		public static final int divider_old = 2131690708;
		public static final int dont_show_selector = 2131690750;
		public static final int dont_show_text = 2131690751;
		public static final int edit_password = 2131690215;
		public static final int email_push_linear = 2131689892;
		public static final int emergency_text_info = 2131690153;
		/**
		 * empty_timestamp (…917) is numbered after empty_title (…916) though listed before it.
		 * Both follow app_details_info_text …913, tab_relativelayout …914 and thank_you_layout
		 * …915.
		 */
		public static final int empty_timestamp = 2131690917;
		public static final int empty_title = 2131690916;
		/**
		 * errorLayout (…090) and error_layout (…202) differ only in an underscore and a capital.
		 * They belong to different screen runs, so a slip between them compiles and silently picks
		 * the other entry.
		 */
		public static final int errorLayout = 2131690090;
		public static final int error_body = 2131690205;
		public static final int error_details;

		static {
			error_details = 2131690207;
		}

		public static final int error_layout = 2131690202;
		public static final int error_title;

		static {
			error_title = 2131690206;
		}

		public static final int fileVersion = 2131690610;
		public static final int fileVersionLabel = 2131690609;
		/**
		 * file_scan_count_status …925, theats_count_status …926 (spelled so) and
		 * app_scan_count_status …927 are consecutive. scan_now_button is …919.
		 */
		public static final int file_scan_count_status = 2131690925;
		public static final int full_discharge_linear = 2131689895;
		public static final int games_layout = 2131690502;
		/**
		 * genesis_event_service_request_code …481, genesis_event_service_retry_request_code …482
		 * and notification_rest_retry_alarm_request_code …484 sit in IdRes although their names
		 * speak of request codes, with numbers well below the view entries around them. Being
		 * plain ints, they are accepted wherever an int is taken.
		 */
		public static final int genesis_event_service_request_code = 2131689481;
		public static final int genesis_event_service_retry_request_code = 2131689482;
		public static final int gps_backup_enable_value = 2131690120;
		public static final int gps_backup_interval_value = 2131690122;
		public static final int gps_settings_battery_description = 2131690125;
		public static final int gps_settings_battery_level = 2131690123;
		public static final int gps_settings_battery_level_value = 2131690124;
		public static final int gps_settings_inerval = 2131690121;
		/**
		 * header_layout …091 and header_logo …092 are in the error-screen run.
		 * DrawableRes2.header_logo (2130837739) shares the second name.
		 */
		public static final int header_layout = 2131690091;
		public static final int header_logo = 2131690092;
		/**
		 * The result layouts run health_scan_battery_layout …971, health_scan_memory_layout …972,
		 * health_scan_device_storage_layout …973, health_scan_device_external_storage_layout …974,
		 * then scan_results_view_performance_details_button …975,
		 * scan_results_view_additional_tips …976, storage_tab_layout …977 and
		 * healthscan_tab_label_text …978.
		 */
		public static final int health_scan_battery_layout = 2131689971;
		public static final int health_scan_cancel_button = 2131689947;
		public static final int health_scan_device_external_storage_layout = 2131689974;
		public static final int health_scan_device_storage_layout = 2131689973;
		public static final int health_scan_memory_layout = 2131689972;
		public static final int health_scan_ok_button = 2131689948;
		public static final int health_scan_progress_scroll_view = 2131689950;
		/**
		 * The progress-dialog run is app_list_general_header_textview …945, health_scan_text_view
		 * …946, health_scan_cancel_button …947, health_scan_ok_button …948, title_layout …949 and
		 * health_scan_progress_scroll_view …950. The battery group starts at …951.
		 */
		public static final int health_scan_text_view = 2131689946;

		public static final int healthscan_tab_label_text = 2131689978;
		public static final int healthscan_tabhost = 2131689862;
		/**
		 * Help topics come as help_X followed by X: help_app_overview …157 and app_overview …158,
		 * help_sync …160 and sync …161, help_security …162 and security …163, help_app_assist …164
		 * and app_assist …165, help_location …166 and location …167, help_support …168 and support
		 * …169, help_about …174 and about …175. mark …159 and line6 to line8 fill gaps.
		 */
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
		 * Each history event group runs image, title, event, time: security …540 to …543 plus its
		 * link …544, contact sync …545 to …548, app assist …554 to …557 after its container …553,
		 * threat update …565 to …568. Recovery has no image; history_help_imageview …549 takes
		 * that slot before recovery's title, event and time at …550 to …552. Safe browsing
		 * (container …558, then …559 to …561) has no time. Profile update (…562 to …564) has no
		 * event.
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
		public static final int history_profile_imageview = 2131690583;
		public static final int history_profile_textview = 2131690585;
		public static final int history_profile_time_textview = 2131690586;
		public static final int history_profile_title = 2131690584;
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
		/**
		 * Tabbed-history run: history_tabhost …578, app_assist_info …579, app_assist_divider …580,
		 * recovery_parent …581, recovery_divider …582, profile image, title, text and time …583 to
		 * …586, threat_history_relative …587, history_threat_listview …588, list_empty_text …589.
		 */
		public static final int history_tabhost = 2131690578;
		public static final int history_threat_listview = 2131690588;
		public static final int history_threat_update_event_textview = 2131690567;
		public static final int history_threat_update_imageview = 2131690565;
		public static final int history_threat_update_time_textview = 2131690568;
		public static final int history_threat_update_title_textview = 2131690566;
		public static final int identity_layout = 2131689740;
		public static final int image_sync_dialog_logo = 2131690755;
		public static final int imageView_spinner;

		static {
			imageView_spinner = 2131690018;
		}

		public static final int img_check_chip = 2131690107;
		public static final int img_check_nw = 2131690113;
		public static final int in_progress_buttons = 2131690677;
		public static final int incorrect_security_answer_textview = 2131689578;
		public static final int info_layout = 2131689758;
		public static final int installed_apps_button = 2131689747;
		public static final int interval = 2131690616;
		public static final int intervalLabel = 2131690615;
		public static final int item_content = 2131689727;
		public static final int last_scan_label = 2131690946;
		public static final int last_scan_value = 2131690947;
		public static final int last_used = 2131689766;
		/**
		 * Opens a short run before the phone-lock screen: layout_device_admin …126,
		 * device_admin_enable_title …127, device_admin_enable_on_off …128, location_cancel …129,
		 * location_save …130, lock_screen_layout …131.
		 */
		public static final int layout_device_admin = 2131690126;
		/**
		 * line (…007) is a blank final in the ai_* run, not the start of line1 to line8. Those are
		 * …595, …601, …605, …609 and …613 on the account-info screen and …170, …173 and …176 in
		 * the help list. mark (…159) is likewise unrelated to mark1 to mark3 (…604, …608, …612).
		 */
		public static final int line;

		static {
			line = 2131690007;
		}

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
		public static final int linerlayout_spinner = 2131690636;
		public static final int list_empty_text = 2131690589;
		public static final int llImgBtn = 2131689711;
		public static final int loc_check_chip_disable = 2131690111;
		public static final int loc_check_chip_enable = 2131690110;
		public static final int loc_check_chip_title = 2131690109;
		public static final int loc_check_nw_disable = 2131690117;
		public static final int loc_check_nw_enable = 2131690116;
		public static final int loc_check_nw_title = 2131690115;
		public static final int location = 2131690167;
		public static final int location_cancel = 2131690129;
		public static final int location_chip = 2131690106;
		public static final int location_layout = 2131689739;
		public static final int location_nw = 2131690112;
		public static final int location_save = 2131690130;
		public static final int location_track_selector = 2131690744;

		public static final int location_track_text = 2131690745;
		public static final int lock_screen_layout = 2131690131;
		public static final int logo = 2131690000;
		public static final int main_menu_button_content = 2131690281;

		public static final int main_menu_button_description_textview = 2131690285;

		public static final int main_menu_button_icon_container = 2131690282;

		public static final int main_menu_button_icon_imageview = 2131690283;

		public static final int main_menu_button_title_textview = 2131690284;

		public static final int mainhelp_detail_layout = 2131690177;
		public static final int mainhelp_layout = 2131690154;
		public static final int mark = 2131690159;
		public static final int mark1 = 2131689604;
		public static final int mark2 = 2131689608;
		public static final int mark3 = 2131689612;
		public static final int media_scan_checkbox_layout = 2131690649;
		/**
		 * The survey's reason rows come as selector then text on consecutive numbers: Lack_of_use
		 * …738 and …739, mem_usage …740 and …741, personal_info …742 and …743, location_track …744
		 * and …745. Then come other …746, other_text …747, other_reasons_textbox …748,
		 * delete_notification_row …749, dont_show_selector …750, dont_show_text …751, button_bar
		 * …752, ok_button …753 and ratingBar …754.
		 */
		public static final int mem_usage_selector = 2131690740;

		public static final int mem_usage_text = 2131690741;

		public static final int memoryProgressBar = 2131689763;
		/**
		 * Spelled batery. memory_batery_title …860 and memory_batery_note …861 open the
		 * performance run: healthscan_tabhost …862, button_layout …863, performance_app_icon …864,
		 * performance_app_name …865, performance_storage …866, detail_level_layout …867, then the
		 * usage triplets from …868.
		 */
		public static final int memory_batery_note = 2131689861;
		public static final int memory_batery_title = 2131689860;
		public static final int memory_usage = 2131689871;
		public static final int memory_usage_icon = 2131689872;
		public static final int memory_usage_text = 2131689873;
		/**
		 * The five menu_ entries are consecutive but in a different order from the listing:
		 * menu_generate_mock_data …010, menu_snapshot_details …011, menu_take_snapshot …012,
		 * menu_clear_data …013, menu_individual_battery_drain …014. They sit just above
		 * sync_icon_animation (2131691000).
		 */
		public static final int menu_clear_data = 2131691013;
		public static final int menu_generate_mock_data = 2131691010;
		public static final int menu_individual_battery_drain = 2131691014;
		public static final int menu_snapshot_details = 2131691011;
		public static final int menu_take_snapshot = 2131691012;
		/**
		 * All three notification layouts number icon, then title, then text, while the listing
		 * puts the text before the title: native lock …915, …916, …917, and sync complete
		 * 2131690832, …833, …834. The sync-progress notification has no title: icon 2131690835,
		 * text …836, progress bar …837.
		 */
		public static final int native_lock_notification_icon_imageview = 2131689915;
		public static final int native_lock_notification_textview = 2131689917;
		public static final int native_lock_notification_title = 2131689916;
		public static final int navigation_layout = 2131690512;
		public static final int networking_layout = 2131690507;
		public static final int new_pin_title = 2131690030;
		public static final int no_apps_note = 2131689852;
		public static final int notification_rest_retry_alarm_request_code = 2131689484;
		public static final int ok_button = 2131690753;
		public static final int other = 2131690746;
		public static final int other_layout = 2131690517;
		public static final int other_reasons_textbox = 2131690748;
		public static final int other_text = 2131690747;
		public static final int package_name = 2131689761;
		/**
		 * use_of_app_layout …910, use_of_app_title_textview …911, package_text_view …912,
		 * uninstall_cancel_button …913 and uninstall_ok_button …914 form one run, directly below
		 * the native-lock notification at …915.
		 */
		public static final int package_text_view = 2131689912;
		public static final int parent = 2131689713;
		public static final int performance_app_icon = 2131689864;
		public static final int performance_app_name = 2131689865;
		public static final int performance_details_title = 2131689882;
		public static final int performance_storage = 2131689866;
		public static final int personal_info_selector = 2131690742;
		public static final int personal_info_text = 2131690743;
		/**
		 * Phone-lock run from phone_lock_scroll_view …132 to phone_lock_emergency_button …144:
		 * child …133, title …134, paragraph …135, lock icon …136, label_unlock …137,
		 * warning_view_child1 …138, warning …139, label_warning …140, this PIN field …141,
		 * visit_site …142, unlock_button …143.
		 */
		public static final int phone_lock_edit_text_pin = 2131690141;
		public static final int phone_lock_emergency_button = 2131690144;
		public static final int phone_lock_general_paragraph = 2131690135;

		public static final int phone_lock_general_title = 2131690134;
		public static final int phone_lock_label_unlock = 2131690137;
		/**
		 * Named phone_lock_ but numbered inside the native-lock run.
		 * phone_lock_label_unlock_message …150 and phone_lock_label_unlock_message_1 …151 sit
		 * between phone_native_lock_lock_icon …149 and phone_native_lock_emergency_button …152.
		 */
		public static final int phone_lock_label_unlock_message = 2131690150;
		public static final int phone_lock_label_unlock_message_1 = 2131690151;
		public static final int phone_lock_label_warning = 2131690140;
		public static final int phone_lock_lock_icon = 2131690136;

		public static final int phone_lock_scroll_view = 2131690132;

		public static final int phone_lock_scroll_view_child = 2131690133;

		public static final int phone_lock_text_view_visit_site = 2131690142;
		public static final int phone_lock_unlock_button = 2131690143;
		public static final int phone_lock_warning = 2131690139;
		public static final int phone_lock_warning_view_child1 = 2131690138;
		/**
		 * The native-lock screen is split in two runs: scroll view …145 to emergency button …152,
		 * plus emergency_text_info …153, and later warning_view_child1 …185, warning …186,
		 * label_warning …187 and unlock_button …188. The warning parts aren't next to the rest.
		 */
		public static final int phone_native_lock_emergency_button = 2131690152;
		public static final int phone_native_lock_general_paragraph = 2131690148;
		public static final int phone_native_lock_general_title = 2131690147;
		public static final int phone_native_lock_label_warning = 2131690187;
		public static final int phone_native_lock_lock_icon = 2131690149;
		public static final int phone_native_lock_scroll_view = 2131690145;
		public static final int phone_native_lock_scroll_view_child = 2131690146;
		public static final int phone_native_lock_unlock_button = 2131690188;
		public static final int phone_native_lock_warning = 2131690186;
		public static final int phone_native_lock_warning_view_child1 = 2131690185;
		public static final int phone_unlocked_close_button = 2131690441;
		public static final int phone_unlocked_general_paragraph = 2131690439;
		public static final int phone_unlocked_general_title = 2131690438;
		public static final int phone_unlocked_linear_layout_buttons = 2131690440;
		public static final int phone_unlocked_mainmenu_button = 2131690442;
		public static final int phone_unlocked_scroll_view = 2131690436;
		public static final int phone_unlocked_scroll_view_child = 2131690437;

		/**
		 * Sync-home detail rows alternate row and text: contactRow …822 and
		 * sync_home_sync_details_contacts_textview …823, photosRow …824 and its text …825,
		 * videosRow …826 and its text …827.
		 */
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
		public static final int privacy_image = 2131690449;
		public static final int privacy_overview_innerLayout = 2131690484;
		public static final int privacy_overview_innerLayout_uncategorised = 2131690501;
		public static final int privacy_overview_mainFlipper = 2131690476;
		public static final int privacy_overview_mainlayout = 2131690477;
		/**
		 * problem_name …529 and problem_next_icon …530 precede the three problem layouts, numbered
		 * battery_dies_quickly_layout …531, device_running_slowly_layout …532,
		 * device_freezing_layout …533. The last two come in the opposite order to the listing.
		 */
		public static final int problem_name = 2131690529;
		public static final int problem_next_icon = 2131690530;
		public static final int progress = 2131690217;
		public static final int progressBar1 = 2131690478;
		/**
		 * Threat-scan progress run: threat_scan_progress_logo …953, progress_dialog_title …954,
		 * message …955, bar …956, values …957, then the cancel, hide, closeapp, mainmenu and close
		 * buttons …958 to …962, followed by tips_header …963, tips_battery …964 and tips …965.
		 */
		public static final int progress_dialog_title = 2131690954;
		public static final int progress_update_bar = 2131690479;
		public static final int progressbar_dialog_contact_sync = 2131690759;
		public static final int progressbar_dialog_photo_sync = 2131690763;
		public static final int progressbar_dialog_video_sync = 2131690767;
		/**
		 * qf_title_textview …534, qf_subtitle_textview …535, qf_divider …536 and qf_listview …537,
		 * followed directly by history_recent_events_layout …538.
		 */
		public static final int qf_divider = 2131690536;
		public static final int qf_listview = 2131690537;
		public static final int qf_subtitle_textview = 2131690535;
		public static final int qf_title_textview = 2131690534;
		public static final int ratingBar = 2131690754;
		public static final int realtime_scan_checkbox_layout = 2131690646;
		public static final int recommended_system = 2131690433;
		public static final int recovery_divider = 2131690582;
		public static final int recovery_parent = 2131690581;
		public static final int red_flag_high_privacy = 2131690475;
		public static final int red_flag_high_privacy_image = 2131690474;
		public static final int ref_layout_for_view_button = 2131690943;
		public static final int remediation_buttons = 2131690591;
		public static final int remediation_delete_button = 2131690593;
		public static final int remediation_dialog_message = 2131690598;
		public static final int remediation_dialog_message_scroll = 2131690596;
		public static final int remediation_ignore_button = 2131690595;
		public static final int remediation_message = 2131690597;
		public static final int remediation_moreinfo_button = 2131690594;
		public static final int remediation_uninstall_button = 2131690592;

		public static final int resource_layout = 2131690496;
		public static final int return_to_app_button = 2131689726;
		public static final int rootView = 2131689573;
		public static final int run_health_scan_button = 2131690727;
		/**
		 * saveButton (…619) and save_button (…681) are distinct entries. The first closes the
		 * label/value run that ends at …618. The second follows settings_call_with_data_button
		 * …679 in the security-setup run.
		 */
		public static final int saveButton = 2131690619;
		public static final int save_button = 2131690681;
		public static final int scan_automatic_syncs_frequency_layout = 2131690894;
		public static final int scan_battery_level_layout = 2131690899;
		public static final int scan_criteria = 2131689965;
		public static final int scan_day_layout = 2131690640;
		public static final int scan_day_layout_divider = 2131690642;

		public static final int scan_next_option = 2131689967;
		public static final int scan_now_button = 2131690919;
		public static final int scan_result = 2131689964;
		public static final int scan_results_view_additional_tips = 2131689976;

		public static final int scan_results_view_performance_details_button = 2131689975;

		public static final int scan_time_layout = 2131690643;
		public static final int scan_time_layout_divider = 2131690645;
		public static final int scan_usage = 2131689966;
		/**
		 * Spelled brigh, unlike its partner screen_bright_linear (…890) one number below.
		 */
		public static final int screen_brigh_setting = 2131689891;

		public static final int screen_bright_linear = 2131689890;
		public static final int screen_push_setting = 2131689893;
		public static final int screenshot = 2131690083;
		/**
		 * scrollView1 …444 and scroll_rel_layout …445 come right before the app-details run that
		 * starts at …446.
		 */
		public static final int scrollView1 = 2131690444;
		public static final int scroll_rel_layout = 2131690445;
		public static final int security = 2131690163;
		public static final int security_answer_edittext = 2131689579;
		public static final int security_question_answer_value;

		static {
			security_question_answer_value = 2131690019;
		}

		/**
		 * security_question_back (…632) and security_question_ok (…633) are blank finals between
		 * the constants sq_button_layout (…631) and security_question_title (…634). In that run
		 * only the two buttons are read at run time. The run goes on with
		 * security_question_question_label …635, linerlayout_spinner …636 and
		 * security_question_note …637.
		 */
		public static final int security_question_back;

		static {
			security_question_back = 2131690632;
		}

		public static final int security_question_note = 2131690637;

		public static final int security_question_ok;

		static {
			security_question_ok = 2131690633;
		}

		public static final int security_question_question_label = 2131690635;

		/**
		 * A blank final at …017, inside the ai_* run rather than next to the other
		 * security_question_ entries, which sit from …630 to …637.
		 */
		public static final int security_question_spinner;

		static {
			security_question_spinner = 2131690017;
		}

		public static final int security_question_title = 2131690634;

		public static final int security_setting = 2131690630;

		/**
		 * Security-setup run from security_setup_progress_layout …665: title …666, catalog apps
		 * title …667, catalog bar and text …668 and …669, threat-list download title …670,
		 * signature bar and text …671 and …672, hide …673, error_layout …674, incomplete dialog
		 * title and paragraph …675 and …676, in_progress_buttons …677, incomplete ok …678.
		 */
		public static final int security_setup_catalog_apps_title_textview = 2131690667;

		public static final int security_setup_error_layout = 2131690674;

		public static final int security_setup_feature_incomplete_ok_button = 2131690678;

		public static final int security_setup_features_incomplete_paragraph_textview = 2131690676;

		public static final int security_setup_features_incomplete_progress_dialog_title = 2131690675;

		public static final int security_setup_progress_app_catalog_progress_bar = 2131690668;

		public static final int security_setup_progress_app_catalog_progress_textview = 2131690669;

		public static final int security_setup_progress_hide_button = 2131690673;

		public static final int security_setup_progress_layout = 2131690665;

		public static final int security_setup_progress_sig_file_download_progress_bar = 2131690671;

		public static final int security_setup_progress_sig_file_download_textview = 2131690672;

		public static final int security_setup_progress_title_textview = 2131690666;

		public static final int security_setup_threat_list_download_title_textview = 2131690670;
		public static final int select_a_topic = 2131690156;
		public static final int send_feedback_button = 2131690733;
		public static final int settings_button = 2131690729;
		public static final int settings_call_with_data_button = 2131690679;

		public static final int settings_clear_whitelist_button = 2131690662;

		/**
		 * IdRes.setup_complete (…682) and LayoutRes.setup_complete (2130903286) share a name.
		 */
		public static final int setup_complete = 2131690682;
		public static final int setup_complete_body = 2131690683;
		public static final int setup_complete_line1 = 2131690685;
		public static final int setup_complete_line2 = 2131690686;
		public static final int speed_scan_complete_image = 2131689958;
		public static final int speed_scan_in_progress_image = 2131689955;
		public static final int speed_scan_progress_bar = 2131689957;
		public static final int speed_scan_status_text = 2131689956;
		/**
		 * IdRes.spinner (…746) and DrawableRes2.spinner (2130838045) share a name.
		 */
		public static final int spinner = 2131689746;

		public static final int spinner_ToChoose_Category = 2131690482;
		public static final int spinner_connection_type = 2131690909;
		public static final int spinner_layout = 2131689745;
		/**
		 * spinner_scan_battery_Top_TextView (…901) is numbered before
		 * spinner_scan_battery_Bottom_TextView (…902), though listed after it. Both follow
		 * spinner_scan_battery_level …900.
		 */
		public static final int spinner_scan_battery_Bottom_TextView = 2131690902;
		public static final int spinner_scan_battery_Top_TextView = 2131690901;
		public static final int spinner_scan_battery_level = 2131690900;
		public static final int spinner_scan_day = 2131690641;
		public static final int spinner_scan_day_TextView = 2131690897;

		public static final int spinner_scan_frequency = 2131690639;
		public static final int spinner_scan_time = 2131690644;

		/**
		 * splash_progress …102 and splash_status_textview …103 are blank finals, one after the
		 * other, directly after the location cancel and save entries.
		 */
		public static final int splash_progress;

		static {
			splash_progress = 2131690102;
		}

		public static final int splash_status_textview;

		static {
			splash_status_textview = 2131690103;
		}

		public static final int sq_button_layout = 2131690631;

		public static final int status_label_airplane_lock = 2131690659;
		public static final int status_label_cloud_av = 2131690656;
		public static final int status_label_media_scan = 2131690650;
		public static final int status_label_realtime_scan = 2131690647;
		public static final int status_label_safe_browser = 2131690951;
		public static final int status_label_tray_notifications = 2131690653;
		public static final int stop_button = 2131689768;
		public static final int stop_button_text = 2131689879;
		/**
		 * stop_cancel_button …704 and stop_ok_button …705 lead into the older storage entries:
		 * storage_capacity_summary_old …706, storage_capacity_note_old …707, divider_old …708,
		 * storage_capacity_summary_title …709, storage_capacity_cannot_uninstall …711,
		 * storage_capacity_used_text …712.
		 */
		public static final int stop_cancel_button = 2131690704;
		public static final int stop_ok_button = 2131690705;
		public static final int stop_relative = 2131689878;
		public static final int storageProgressBar = 2131689765;
		/**
		 * Storage-capacity run: storage_capacity_summary …848, storage_capacity_note …849,
		 * storage_system_app_note …850, storage_capacity_list …851, no_apps_note …852,
		 * storage_capacity_uninstall …856, storage_capacity_used_icon …857, this icon …858,
		 * storage_capacity_app_name …859. storage_capacity_summary, storage_capacity_note and
		 * storage_capacity_cannot_uninstall also exist in StringRes2.
		 */
		public static final int storage_capacity_app_icon = 2131689858;
		public static final int storage_capacity_app_name = 2131689859;
		public static final int storage_capacity_cannot_uninstall = 2131690711;
		public static final int storage_capacity_list = 2131689851;
		public static final int storage_capacity_note = 2131689849;
		public static final int storage_capacity_note_old = 2131690707;
		public static final int storage_capacity_summary = 2131689848;
		public static final int storage_capacity_summary_old = 2131690706;
		public static final int storage_capacity_summary_title = 2131690709;
		public static final int storage_capacity_uninstall = 2131689856;
		public static final int storage_capacity_used_icon = 2131689857;
		public static final int storage_capacity_used_text = 2131690712;
		public static final int storage_scan_complete_image = 2131689962;
		public static final int storage_scan_file_text = 2131689963;
		public static final int storage_scan_in_progress_image = 2131689959;
		public static final int storage_scan_progress_bar = 2131689961;
		public static final int storage_scan_status_text = 2131689960;
		public static final int storage_system_app_note = 2131689850;
		public static final int storage_tab_layout = 2131689977;
		public static final int storage_usage = 2131689874;
		public static final int storage_usage_icon = 2131689875;
		public static final int storage_usage_row = 2131689764;
		public static final int storage_usage_text = 2131689876;
		/**
		 * Shares its name with StringRes2.stored_on (2131166382), as last_used does with
		 * StringRes2.last_used.
		 */
		public static final int stored_on = 2131689767;
		public static final int sunlight_linear = 2131689896;
		public static final int support = 2131690169;
		public static final int support_chat_check_availablity_spinner = 2131690041;
		public static final int support_chat_not_available_btn_img = 2131690067;
		public static final int support_chat_not_available_bubble_layout = 2131690063;
		public static final int support_chat_not_available_bubble_text = 2131690064;
		public static final int support_chat_not_available_call_btn = 2131690066;
		public static final int support_screen_button_text = 2131690730;
		/**
		 * The tech pictures are numbered in reverse: support_tech_pic_1 …048, support_tech_pic_2
		 * …047, support_tech_pic_3 …046, support_tech_pic_4 …045. Counting up from
		 * support_tech_pic_1 therefore lands outside the four.
		 */
		public static final int support_tech_pic_1 = 2131690048;
		public static final int support_tech_pic_2 = 2131690047;
		public static final int support_tech_pic_3 = 2131690046;
		public static final int support_tech_pic_4 = 2131690045;
		/**
		 * IdRes.survey (…732) and IdRes.survey_dialog (…735) share names with LayoutRes.survey and
		 * LayoutRes.survey_dialog, which hold other numbers.
		 */
		public static final int survey = 2131690732;

		public static final int survey_dialog = 2131690735;
		public static final int survey_scroll_view = 2131690731;
		public static final int survey_title = 2131690737;
		public static final int sync = 2131690161;
		public static final int sync_complete_header = 2131690772;
		public static final int sync_complete_main_menu_button = 2131690793;
		public static final int sync_complete_notification_icon_imageview = 2131690832;
		public static final int sync_complete_notification_textview = 2131690834;
		public static final int sync_complete_notification_title = 2131690833;
		public static final int sync_file_transfer_resumable_textview = 2131690875;
		/**
		 * Sync-home run: storage_usage_container …809, storage_capacity …810, storage_usage …811,
		 * file_sizes …812, storage_usage_allocation …813, this text …814, website_link …815,
		 * sync_data_now_button …816, last sync details, title and status …817 to …819,
		 * sync_details …820, status title …821, then the row pairs …822 to …827 and the next-sync
		 * details, title, time and settings button …828 to …831.
		 */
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

		/**
		 * Sync-settings run: header …889, bottom_buttons …890, cancel …891, save …892, content
		 * …893, the frequency layout, spinner and text …894 to …896, spinner_scan_day_TextView
		 * …897, time_description …898, the battery layout, spinner and two texts …899 to …902,
		 * then sync_my_layout …903, the contacts, pictures and videos checkboxes …904 to …906 and
		 * this text …907.
		 */
		public static final int sync_my_TextView = 2131690907;

		public static final int sync_my_layout = 2131690903;

		public static final int sync_preparation_imageview = 2131690843;

		public static final int sync_preparation_layout = 2131690842;
		public static final int sync_preparation_textview = 2131690844;
		/**
		 * The contact, photo and video progress blocks are laid out alike and sit ten numbers
		 * apart: layout, image container, circulating arrows, checkmark, label, text container,
		 * task bar, error, progress, status. For contacts that is …845 to …854, for photos …855 to
		 * …864 and for videos …865 to …874, so sync_progress_photo_status …864 is ten above
		 * sync_progress_contact_status …854.
		 */
		public static final int sync_progress_contact_checkmark = 2131690848;
		public static final int sync_progress_contact_circulating_arrows = 2131690847;
		public static final int sync_progress_contact_error = 2131690852;
		public static final int sync_progress_contact_img_container = 2131690846;
		public static final int sync_progress_contact_label = 2131690849;
		public static final int sync_progress_contact_progress = 2131690853;
		public static final int sync_progress_contact_progress_text_container = 2131690850;
		public static final int sync_progress_contact_status = 2131690854;
		public static final int sync_progress_contact_task_progress_bar = 2131690851;
		public static final int sync_progress_contacts_layout = 2131690845;
		/**
		 * The run starts here: content_area …838, header …839, header_textview …840, sub_header
		 * …841, preparation layout, image and text …842 to …844. After the three blocks come
		 * sync_file_transfer_resumable_textview …875, stop_sync_button …876, the complete-buttons
		 * container …877, details button …878 and main menu button …879.
		 */
		public static final int sync_progress_content_area = 2131690838;
		public static final int sync_progress_header = 2131690839;
		public static final int sync_progress_header_textview = 2131690840;

		public static final int sync_progress_main_menu_button = 2131690879;

		public static final int sync_progress_notification_icon_imageview = 2131690835;

		public static final int sync_progress_notification_progressbar = 2131690837;

		public static final int sync_progress_notification_textview = 2131690836;

		public static final int sync_progress_photo_checkmark = 2131690858;
		public static final int sync_progress_photo_circulating_arrows = 2131690857;
		public static final int sync_progress_photo_error = 2131690862;
		public static final int sync_progress_photo_img_container = 2131690856;
		public static final int sync_progress_photo_label = 2131690859;

		public static final int sync_progress_photo_progress = 2131690863;

		public static final int sync_progress_photo_progress_text_container = 2131690860;

		public static final int sync_progress_photo_status = 2131690864;

		public static final int sync_progress_photo_task_progress_bar = 2131690861;

		public static final int sync_progress_photos_layout = 2131690855;

		public static final int sync_progress_stop_sync_button = 2131690876;

		public static final int sync_progress_sub_header_textview = 2131690841;

		public static final int sync_progress_sync_complete_buttons_container = 2131690877;

		public static final int sync_progress_sync_details_button = 2131690878;

		public static final int sync_progress_video_checkmark = 2131690868;

		public static final int sync_progress_video_circulating_arrows = 2131690867;

		public static final int sync_progress_video_error = 2131690872;

		public static final int sync_progress_video_img_container = 2131690866;

		public static final int sync_progress_video_label = 2131690869;

		public static final int sync_progress_video_progress = 2131690873;

		public static final int sync_progress_video_progress_text_container = 2131690870;

		public static final int sync_progress_video_status = 2131690874;

		public static final int sync_progress_video_task_progress_bar = 2131690871;

		public static final int sync_progress_videos_layout = 2131690865;

		public static final int sync_settings_automatic_syncs_spinner = 2131690895;

		public static final int sync_settings_automatic_syncs_textview = 2131690896;

		public static final int sync_settings_bottom_buttons = 2131690890;

		public static final int sync_settings_cancel_button = 2131690891;
		public static final int sync_settings_content = 2131690893;
		public static final int sync_settings_header = 2131690889;
		public static final int sync_settings_save_button = 2131690892;

		public static final int sync_settings_time_description = 2131690898;

		/**
		 * Stop/uninstall run: system_app_text …877, stop_relative …878, stop_button_text …879,
		 * uninstall_relative …880, uninstall_button_text …881, performance_details_title …882.
		 */
		public static final int system_app_text = 2131689877;
		public static final int system_apps_button = 2131689748;
		public static final int tab_relativelayout = 2131690914;
		public static final int tap_device_admin_desc = 2131690265;

		/**
		 * Terms run: termsconditionsLayout …247, tc_button_decline …248, tc_button_accept …249,
		 * textview_Identified_Back …250, textview_termcondition_line …251, termcondition_cb …252,
		 * textview_termconditoin_line1 …253. Decline is one below accept although it is listed
		 * after it. tc_button_layout (…990) is a constant far from the run.
		 */
		public static final int tc_button_accept;
		static {
			tc_button_accept = 2131690249;
		}

		public static final int tc_button_decline;
		static {
			tc_button_decline = 2131690248;
		}

		public static final int tc_button_layout = 2131689990;

		public static final int termcondition_cb;
		static {
			termcondition_cb = 2131690252;
		}

		public static final int termsconditionsLayout = 2131690247;
		public static final int textView2 = 2131690758;
		public static final int textViewGames = 2131689819;
		public static final int textViewInternet = 2131689809;
		public static final int textViewMaps = 2131689817;
		public static final int textViewMusic = 2131689813;
		public static final int textViewTalk = 2131689811;
		public static final int textViewVideo = 2131689815;
		public static final int textview = 2131690214;

		public static final int textview_Identified_Back;
		static {
			textview_Identified_Back = 2131690250;
		}

		public static final int textview_contacts_fraction = 2131690761;
		public static final int textview_contacts_percentage = 2131690760;

		public static final int textview_error_code;
		static {
			textview_error_code = 2131690095;
		}

		public static final int textview_error_message;
		static {
			textview_error_message = 2131690094;
		}

		public static final int textview_manage = 2131689600;

		public static final int textview_photos_fraction = 2131690765;
		public static final int textview_photos_percentage = 2131690764;

		public static final int textview_sync_dialog_title = 2131690756;

		public static final int textview_termcondition_line = 2131690251;

		/**
		 * Spelled termconditoin, unlike textview_termcondition_line (…251). It is a blank final at
		 * …253, just above termcondition_cb (…252).
		 */
		public static final int textview_termconditoin_line1;
		static {
			textview_termconditoin_line1 = 2131690253;
		}

		public static final int textview_title_line = 2131690684;

		public static final int textview_videos_fraction = 2131690769;
		public static final int textview_videos_percentage = 2131690768;
		public static final int textview_welcome_line = 2131690256;
		public static final int textview_welcome_line1 = 2131690257;
		public static final int textview_welcome_line2 = 2131690260;
		public static final int thank_you_layout = 2131690915;
		public static final int theats_count_status = 2131690926;
		public static final int threat_history_relative = 2131690587;
		public static final int threat_progress_bar_cancel_button = 2131690958;

		public static final int threat_progress_bar_close_button = 2131690962;
		public static final int threat_progress_bar_closeapp_button = 2131690960;
		public static final int threat_progress_bar_hide_button = 2131690959;
		public static final int threat_progress_bar_mainmenu_button = 2131690961;
		public static final int threat_scan_progress_bar = 2131690956;
		public static final int threat_scan_progress_logo = 2131690953;
		public static final int threat_scan_progress_message_textview = 2131690955;
		public static final int threat_scan_progress_values_textview = 2131690957;
		/**
		 * Shares its name with StringRes2.timestamp (2131166593). This one is …730, in the run
		 * after the answer-confirmed screen.
		 */
		public static final int timestamp = 2131689730;
		public static final int tips = 2131690965;
		public static final int tips_battery = 2131690964;
		public static final int tips_header = 2131690963;
		/**
		 * The bare name title (…532) is well below the numbers around it and has no tie to the
		 * many *_title fields. A local variable or field called title in an importing class would
		 * shadow a static import of it.
		 */
		public static final int title = 2131689532;
		public static final int title_account_identification;

		static {
			title_account_identification = 2131690006;
		}

		public static final int title_divider_line = 2131690119;
		public static final int title_image_text = 2131690736;
		public static final int title_layout = 2131689949;
		public static final int tray_notification_checkbox_layout = 2131690652;
		public static final int trusted_untrusted_switcher = 2131690523;
		public static final int trusted_untrusted_switcher_category_count = 2131690524;
		/**
		 * Shares its name with StringRes2.uninstall_button (2131166610). uninstall_button_text
		 * (…881) is a separate view entry.
		 */
		public static final int uninstall_button = 2131689769;
		public static final int uninstall_button_text = 2131689881;
		public static final int uninstall_cancel_button = 2131689913;
		public static final int uninstall_ok_button = 2131689914;
		public static final int uninstall_relative = 2131689880;
		public static final int update_os_button = 2131690434;
		/**
		 * The back button (…977) is numbered after the spinner (…976), though listed first.
		 */
		public static final int updating_protection_back_button = 2131690977;

		public static final int updating_protection_spinner = 2131690976;
		public static final int url = 2131689997;
		public static final int use_of_app_layout = 2131689910;
		public static final int use_of_app_title_textview = 2131689911;
		public static final int user_trust_text = 2131690450;
		public static final int version = 2131689998;
		public static final int videosRow = 2131690826;
		public static final int videos_added_on_phone_textview = 2131690788;
		public static final int videos_added_on_web_textview = 2131690789;
		public static final int videos_added_row = 2131690787;
		public static final int videos_checkbox = 2131690906;
		public static final int videos_deleted_on_phone_textview = 2131690791;
		public static final int videos_deleted_on_web_textview = 2131690792;
		public static final int videos_deleted_row = 2131690790;
		public static final int videos_header_row = 2131690786;
		public static final int view_recent_activity = 2131689606;
		public static final int view_recent_activity_txt = 2131689607;
		/**
		 * Also the name of StringRes2.view_security_settings (2131166636). last_scan_label
		 * likewise exists in both holders.
		 */
		public static final int view_security_settings = 2131690942;
		public static final int view_threat_history = 2131689610;
		public static final int view_threat_history_txt = 2131689611;
		public static final int wall_charge_linear = 2131689894;
		public static final int walmart_welcome = 2131690254;
		public static final int welcome_body = 2131690255;
		public static final int wifi_linear = 2131689886;
		public static final int wifi_settings = 2131689887;

	}

	/**
	 * Declared as a non-final static class so that StringRes can extend it and expose the same
	 * fields under the other name. A reference such as StringRes.ok resolves to the field declared
	 * here and, under the language rules, initializes StringRes2 only. Constants such as
	 * StringRes.APP_NAME are copied at compile time either way. The blank finals in this class are
	 * declared without values in the list and all assigned in the one static block at its end.
	 */
	public static class StringRes2 {
		/**
		 * APP_NAME (2131166670) and app_name (2131165345) differ only in case and hold different
		 * numbers; app_name_bold is 2131165346. Choose by exact spelling.
		 */
		public static final int APP_NAME = 2131166670;
		/**
		 * The four Account_Info_ strings are consecutive from 2131165206 to 2131165209, with an
		 * upper-case prefix the lower-case names below don't share.
		 */
		public static final int Account_Info_change_password = 2131165206;
		public static final int Account_Info_title = 2131165207;
		public static final int Account_Info_view_recent_activity = 2131165208;
		public static final int Account_Info_view_threat_history = 2131165209;
		public static final int CONNECTING = 2131165214;
		/**
		 * A blank final whose value, assigned in the closing block, fills the gap in its
		 * neighbourhood: CONNECTING 2131165214, DONE 2131165215, ERROR_CODE 2131165216 (also a
		 * blank final), EnterTokenDescription 2131165217. Numerically the list stays contiguous
		 * even where values are set later.
		 */
		public static final int DONE;
		/**
		 * DOT (2131166671) and dot (2131165616) are separate constants differing only in case.
		 */
		public static final int DOT = 2131166671;
		public static final int ERROR_CODE;
		public static final int EnterTokenDescription = 2131165217;
		public static final int EnterTokenHeadline = 2131165218;
		public static final int Games_category_description = 2131165219;
		/**
		 * LOGIN_PROGRESS_START (…225) is the only constant among the numbers …223 to …229.
		 * INITIAL_SETUP_START, LOGIN_PROGRESS and the four LoginError entries around it are blank
		 * finals assigned in the closing block, so a switch over these strings can label only
		 * LOGIN_PROGRESS_START.
		 */
		public static final int INITIAL_SETUP_START;
		public static final int LOGIN_PROGRESS;
		public static final int LOGIN_PROGRESS_START = 2131165225;
		public static final int LoginErrorClientException;
		public static final int LoginErrorIOException;
		public static final int LoginErrorOtherException;
		public static final int LoginErrorWrongCredentials;
		public static final int Networking_category_description = 2131165231;
		/**
		 * PIN_INVALID …232 and PIN_SAME …233 are constants, while PROCESSING, next at …234, is a
		 * blank final.
		 */
		public static final int PIN_INVALID = 2131165232;
		public static final int PIN_SAME = 2131165233;
		public static final int PROCESSING;
		public static final int Recent_Activity_title = 2131165237;
		public static final int STRING_AI_TITLE = 2131165238;
		/**
		 * STRING_APP_FLOW_NAME (…239) is a different constant from app_flow_name (2131165333), and
		 * it is read at run time while app_flow_name is a compile-time constant.
		 */
		public static final int STRING_APP_FLOW_NAME;
		public static final int STRING_AV_TITLE;
		/**
		 * The STRING_ words and their lower-case counterparts are separate constants: STRING_BACK
		 * …241 but back …387, STRING_CANCEL …242 but cancel …470, STRING_NEXT …256 but next
		 * 2131166019, STRING_SAVE …270 but save 2131166241, STRING_YES …277 but yes 2131166664.
		 * Picking the wrong one compiles and yields a different entry.
		 */
		public static final int STRING_BACK = 2131165241;
		public static final int STRING_CANCEL = 2131165242;
		public static final int STRING_CHOOSE_PIN = 2131165243;
		/**
		 * A blank final amid constants. STRING_CHOOSE_PIN …243 and STRING_CONFIRM_PIN_WARNING …245
		 * are constants, while STRING_CONFIRM_PIN (…244) is assigned in the closing block.
		 */
		public static final int STRING_CONFIRM_PIN;
		public static final int STRING_CONFIRM_PIN_WARNING = 2131165245;
		public static final int STRING_EMAIL = 2131165246;
		public static final int STRING_EMAIL_HINT = 2131165247;
		public static final int STRING_EMAIL_USE = 2131165248;
		public static final int STRING_EMAIL_VALUE_RETURN_USER_HINT;
		public static final int STRING_EMAIL_WARNING;
		public static final int STRING_ENTER_EMAIL = 2131165251;
		public static final int STRING_ENTER_PASSWORD;
		public static final int STRING_ERROR = 2131165253;
		public static final int STRING_INVALID_PHONE_NUMBER = 2131165255;
		public static final int STRING_NEXT = 2131165256;
		public static final int STRING_NO = 2131165257;
		/**
		 * Three "off" constants: STRING_OFF (2131166673), STRING_OFF_ with a trailing underscore
		 * (2131165258) and off (2131166052). The trailing underscore is part of the name.
		 */
		public static final int STRING_OFF = 2131166673;
		public static final int STRING_OFF_ = 2131165258;
		/**
		 * STRING_OK (…259) is a constant; ok (2131166053) and okay (2131166054) are blank finals.
		 * STRING_ON (…260) and on (2131166056) likewise differ.
		 */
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
		public static final int STRING_PLEASEWAIT = 2131165269;
		public static final int STRING_SAVE = 2131165270;
		public static final int STRING_SETUP_COMPLETE = 2131165271;
		public static final int STRING_SETUP_COMPLETE_LINE1 = 2131165272;
		public static final int STRING_SETUP_COMPLETE_LINE2 = 2131165273;
		public static final int STRING_SUBMIT = 2131165274;
		public static final int STRING_WEBSITE_INFO = 2131165275;
		public static final int STRING_WRONG_CREDENTIALS = 2131165276;
		public static final int STRING_YES = 2131165277;
		/**
		 * about_screen_copyright …280, about_screen_title …281 and about_screen_version …282 are
		 * consecutive, but about_screen_url is 2131166686, apart from them.
		 */
		public static final int about_screen_copyright = 2131165280;
		public static final int about_screen_title = 2131165281;
		public static final int about_screen_url = 2131166686;
		public static final int about_screen_version = 2131165282;
		/**
		 * above_fifteen_percent …283, above_ten_percent …284 and above_twenty_percent …285 follow
		 * name order, not the size of the percentages.
		 */
		public static final int above_fifteen_percent = 2131165283;
		public static final int above_ten_percent = 2131165284;
		public static final int above_twenty_percent = 2131165285;
		public static final int account_not_found = 2131165287;
		public static final int account_security_desc = 2131165288;
		public static final int account_security_error = 2131165289;
		public static final int account_security_title = 2131165290;
		public static final int additional_detail = 2131165304;
		public static final int admin_receiver_classname = 2131165305;
		public static final int airplane_mode_detected = 2131165308;
		public static final int airplane_mode_error = 2131165309;
		public static final int alarm_sounding = 2131165310;
		public static final int alarm_sounding_end_alarm_message = 2131165311;
		public static final int alarm_stop_general_paragraph = 2131165312;
		public static final int alarm_stopped = 2131165313;
		/**
		 * The four all_caps_ strings are consecutive (…315 to …318) in name order.
		 */
		public static final int all_caps_current_interval = 2131165315;
		public static final int all_caps_date = 2131165316;
		public static final int all_caps_save = 2131165317;
		public static final int all_caps_version = 2131165318;
		public static final int analyze_battery_behavior_details = 2131165319;
		public static final int analyze_battery_behavior_title = 2131165320;
		public static final int andoroidm_permission_enable_chat_support_dialog_message = 2131166691;
		public static final int andoroidm_permission_enable_chat_support_dialog_negative = 2131166692;
		public static final int andoroidm_permission_enable_chat_support_dialog_positive = 2131166693;
		public static final int andoroidm_permission_enable_chat_support_dialog_title = 2131166694;
		public static final int another_operation_in_progress = 2131165322;
		public static final int answer_empty = 2131165323;
		public static final int anti_virus_protection_title = 2131165324;
		public static final int aokp_rom_name = 2131166705;
		public static final int app_assist = 2131165325;
		public static final int app_assist_uninstall = 2131165328;
		public static final int app_details_info_text = 2131165329;
		public static final int app_flagged_for_privacy_in_list = 2131165330;
		/**
		 * app_flow_download_error …331, app_flow_download_progress_message …332 and app_flow_ok
		 * …334 are blank finals, while app_flow_name between them (…333) is a constant.
		 */
		public static final int app_flow_download_error;
		public static final int app_flow_download_progress_message;
		public static final int app_flow_name = 2131165333;
		public static final int app_flow_ok;
		/**
		 * app_list_application_uninstalled …335 and the nine app_list_*_title entries …336 to …344
		 * are consecutive in name order, communication through untrusted.
		 */
		public static final int app_list_application_uninstalled = 2131165335;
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
		public static final int app_not_stopped_warning = 2131165348;
		public static final int app_restart_warning = 2131165349;
		public static final int application_alert = 2131166711;
		/**
		 * A blank final at …351 between application_alert (2131166711, a constant placed elsewhere
		 * in number) and application_error_message …352 and application_error_title …353, which
		 * are constants.
		 */
		public static final int application_error;
		public static final int application_error_message = 2131165352;
		public static final int application_error_title = 2131165353;
		public static final int application_permission_invalid = 2131166712;
		public static final int application_uninstalled_no_app_info = 2131165354;
		public static final int apps_currently_running = 2131165356;
		public static final int apps_scanned = 2131165357;
		public static final int apps_text = 2131165360;
		/**
		 * attempt (2131166713) and attempt_max (2131166714) sit far from their alphabetical
		 * neighbours, next to application_permission_invalid (2131166712).
		 */
		public static final int attempt = 2131166713;
		public static final int attempt_max = 2131166714;
		public static final int authentication_progress_dialog_message = 2131165362;
		public static final int authentication_progress_dialog_title = 2131165363;
		/**
		 * The battery-level choices follow name order, not level: fifteen …367, five …368, none
		 * …369, ten …370, twenty …371. A list ordered by level can't take these in numeric order.
		 */
		public static final int auto_sync_battery_level_fifteen = 2131165367;
		public static final int auto_sync_battery_level_five = 2131165368;
		public static final int auto_sync_battery_level_none = 2131165369;
		public static final int auto_sync_battery_level_ten = 2131165370;
		public static final int auto_sync_battery_level_twenty = 2131165371;
		/**
		 * auto_sync_, manual_sync_, scheduled_sync_ and plain sync_ hold parallel reason strings
		 * under four prefixes, and each prefix has its own numbers. auto_sync_low_battery is …372
		 * while scheduled_sync_low_battery is 2131166252. The kitkatplus variants of the storage
		 * message stand apart at 2131166715 and 2131166791, and the scheduled_ family has none.
		 */
		public static final int auto_sync_low_battery = 2131165372;
		public static final int auto_sync_network_error = 2131165373;
		public static final int auto_sync_network_roaming = 2131165374;
		public static final int auto_sync_network_settings_conflict = 2131165375;
		public static final int auto_sync_phone_storage_exceeded = 2131165376;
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
		public static final int backup_only = 2131166720;
		public static final int bad_system_apps = 2131165408;
		public static final int bad_system_files = 2131165409;
		public static final int battery_available = 2131165412;
		public static final int battery_dies_quickly_header = 2131165414;
		public static final int battery_dies_quickly_tips = 2131165415;
		/**
		 * battery_level (2131166721) and battery_threshold (2131166722) are numbered apart from
		 * the battery_level_ strings …417 to …422.
		 */
		public static final int battery_level = 2131166721;
		public static final int battery_level_alert_notice = 2131165417;
		public static final int battery_level_bottom = 2131165418;
		public static final int battery_level_low_notification_message = 2131165419;
		public static final int battery_level_prompt = 2131165420;
		public static final int battery_level_top = 2131165421;
		public static final int battery_level_under_threshold = 2131165422;
		public static final int battery_memory_colon = 2131165424;
		public static final int battery_optimization = 2131165425;
		public static final int battery_optimization_details = 2131165426;
		public static final int battery_optimization_note = 2131165427;
		public static final int battery_optimization_note_2 = 2131165428;
		public static final int battery_screen_title = 2131165430;
		public static final int battery_threshold = 2131166722;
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
		public static final int button_backup_new_user = 2131165451;
		public static final int button_backup_only_new_user = 2131165452;
		public static final int button_backup_only_return_user = 2131165453;
		public static final int button_backup_return_user = 2131165454;
		public static final int button_cancel = 2131165455;
		public static final int button_main_menu = 2131165458;
		public static final int button_save = 2131165460;
		public static final int button_scan_backup_new_user = 2131165461;
		public static final int button_scan_backup_return_user = 2131165462;
		public static final int button_scan_only = 2131165463;
		public static final int call_only = 2131165467;
		public static final int call_support = 2131165468;
		public static final int call_with_data = 2131165469;
		/**
		 * A blank final (…470) between call_with_data …469 and cancelling_ellipsis …471, which are
		 * constants. button_cancel and STRING_CANCEL are further separate entries.
		 */
		public static final int cancel;
		public static final int cancelling_ellipsis = 2131165471;
		public static final int cannot_stop_app = 2131165472;
		public static final int cannot_stopapp = 2131165473;
		public static final int cannot_uninstall_system_app = 2131165474;
		public static final int cannot_update_message = 2131165475;
		public static final int carbon_rom_name = 2131166723;
		public static final int card_storage_capacity_title = 2131165476;
		public static final int category_click_uncomplete_refresh_prompt = 2131165477;
		/**
		 * change_password_ strings run consecutively from …479 to …489 in name order, with
		 * changing_password …490 after them.
		 */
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
		public static final int check_device_capability_notice = 2131165492;
		public static final int childhood_phone_number = 2131165493;
		public static final int circulating_sync_arrows = 2131165494;
		public static final int clear = 2131165495;
		public static final int clear_list_of_all_ignored_threats = 2131165496;
		public static final int close = 2131165499;
		public static final int close_app = 2131165500;
		public static final int cloud_av = 2131165501;
		public static final int cm_rom_name = 2131166726;
		public static final int communication_description = 2131165504;
		/**
		 * complete_scan_ strings are consecutive from …506 to …512 in name order.
		 */
		public static final int complete_scan_dialog_title = 2131165506;
		public static final int complete_scan_files_found_substring1 = 2131165507;
		public static final int complete_scan_files_found_substring2 = 2131165508;
		public static final int complete_scan_no_threats_found_string = 2131165509;
		public static final int complete_scan_protection_assurance = 2131165510;
		public static final int complete_scan_threats_found_singular_string = 2131165511;
		public static final int complete_scan_threats_found_substring = 2131165512;
		public static final int confirm_password_hint = 2131165513;
		/**
		 * connection (2131166727) stands apart from the connection_ strings …514 to …529.
		 */
		public static final int connection = 2131166727;
		public static final int connection_all_types = 2131165514;
		public static final int connection_error_dialog_continue_message = 2131165515;
		public static final int connection_error_dialog_start_message = 2131165516;
		public static final int connection_error_during_continue_final_message = 2131165517;
		public static final int connection_error_during_sync_dialog_message = 2131165518;
		public static final int connection_error_during_sync_final_dialog_message = 2131165519;
		public static final int connection_error_during_sync_title = 2131165520;
		public static final int connection_error_title = 2131165521;
		public static final int connection_roaming_error_title = 2131165522;
		public static final int connection_settings_error_dialog_continue_message = 2131165523;
		public static final int connection_settings_error_dialog_message = 2131165524;
		public static final int connection_settings_error_dialog_start_message = 2131165525;
		public static final int connection_settings_error_title = 2131165526;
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
		public static final int contact_sync_progress = 2131165542;
		/**
		 * contacts …543, contacts_message …544 and contacts_pending …545 differ from contact …530.
		 * contacts_placeholder is 2131166728, apart.
		 */
		public static final int contacts = 2131165543;
		public static final int contacts_message = 2131165544;
		public static final int contacts_pending = 2131165545;
		public static final int contacts_placeholder = 2131166728;
		public static final int contacts_skipped = 2131165546;
		public static final int contacts_skipped_notif_msg = 2131166729;
		public static final int contacts_skipped_notif_title = 2131166730;
		public static final int continue_sync = 2131165547;
		public static final int continue_sync_button = 2131165548;
		public static final int continue_text = 2131165549;
		public static final int corrupt_file_details = 2131165551;
		public static final int corrupted_files_screen_info_text = 2131165552;
		public static final int could_not_complete = 2131165553;
		public static final int current_connection = 2131166733;
		public static final int current_interval_in_ms = 2131165554;
		public static final int currently_syncing_colon = 2131165556;
		public static final int daily = 2131165557;
		public static final int data_storage_capacity = 2131165558;
		/**
		 * The months are consecutive in alphabetical order, not calendar order, with the
		 * date_format entries among them: april …734, august …735, december …736, february …737,
		 * date_format …738 to …742, january …743, and on to september …750.
		 * date_format_twentyfour_hour_format alone is 2131166669.
		 */
		public static final int date_april = 2131166734;
		public static final int date_august = 2131166735;
		public static final int date_december = 2131166736;
		public static final int date_february = 2131166737;
		public static final int date_format = 2131166738;
		public static final int date_format_am_pm_format_english = 2131166739;
		public static final int date_format_english = 2131166740;
		public static final int date_format_hour_format_english = 2131166741;
		public static final int date_format_twelve_hour_format = 2131166742;
		public static final int date_format_twentyfour_hour_format = 2131166669;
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
		 * days_ago (…565) and daysago (…567) differ only by an underscore and hold different
		 * numbers.
		 */
		public static final int days_ago = 2131165565;
		public static final int daysago = 2131165567;
		public static final int default_email = 2131165568;
		public static final int default_notification_message = 2131165569;
		public static final int default_scroll_text = 2131165570;
		public static final int delete = 2131165571;
		public static final int deleting_file_colon = 2131165572;
		public static final int description = 2131165573;
		public static final int details = 2131165574;
		/**
		 * device_access_high …576, device_access_low …577, device_access_medium …578 are in name
		 * order, so numeric order doesn't follow the level.
		 */
		public static final int device = 2131165575;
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
		public static final int device_admin_settings_body = 2131165586;
		public static final int device_admin_settings_enable_body = 2131165587;
		public static final int device_admin_settings_enable_title = 2131165588;
		public static final int device_admin_settings_footer = 2131165589;
		public static final int device_admin_settings_on_off = 2131165590;
		public static final int device_admin_settings_title = 2131165591;
		public static final int device_admin_text = 2131165592;
		public static final int device_admin_text_activate = 2131165593;
		public static final int device_admin_title = 2131165594;
		public static final int device_admin_url = 2131165597;
		public static final int device_is_freezing_header = 2131165598;
		public static final int device_is_freezing_tips = 2131165599;
		public static final int device_is_running_slowly_header = 2131165600;
		public static final int device_is_running_slowly_tips = 2131165601;
		public static final int device_resource_low = 2131165602;
		public static final int device_resource_low_message = 2131165603;
		public static final int device_storage_available = 2131165604;
		public static final int device_storage_capacity_title = 2131165605;
		public static final int dialog_text_login_complete = 2131165607;
		public static final int dialog_text_pss_verify_user = 2131165608;
		public static final int dialog_text_pss_wrong_password = 2131165609;
		public static final int dialog_text_register_pss_user = 2131165610;
		public static final int dialog_text_secure_gaurd_login = 2131165611;
		public static final int disable_device_admin_checkbox_desc = 2131165613;
		public static final int disable_device_admin_checkbox_header = 2131165614;
		public static final int do_not_show = 2131165615;
		public static final int dot = 2131165616;
		public static final int drop_notification_content_text = 2131166758;
		public static final int drop_notification_title = 2131166759;
		public static final int email_push_time = 2131165620;
		public static final int enable_device_admin_checkbox_desc = 2131165622;
		public static final int enable_device_admin_checkbox_header = 2131165623;
		public static final int enable_device_admin_notification = 2131165624;
		public static final int enable_setting_native_lock_notification = 2131165625;
		public static final int enter_secret_key = 2131165629;
		/**
		 * error (…630) differs from STRING_ERROR (2131165253) and from error_code_unknown …631.
		 */
		public static final int error = 2131165630;
		public static final int error_code_unknown = 2131165631;
		public static final int error_mdn_change = 2131165639;
		public static final int error_no_network_data = 2131165640;
		public static final int error_regex = 2131166765;
		/**
		 * every_hour …645, every_six_hours …646 and every_three_hours …647 are in name order, so
		 * the six-hour entry comes before the three-hour one.
		 */
		public static final int every_hour = 2131165645;
		public static final int every_six_hours = 2131165646;
		public static final int every_three_hours = 2131165647;
		public static final int exit = 2131165648;
		public static final int external_storage_available = 2131165653;
		public static final int external_storage_used = 2131165654;
		public static final int failed = 2131165655;
		public static final int feedback = 2131165661;
		public static final int feedback_description = 2131165662;
		/**
		 * The percentage strings have no numeric pattern: ten 2131166513, twenty 2131166607,
		 * thirty 2131166521, fourty 2131165676, fifty 2131165664, sixty 2131166325, one hundred
		 * 2131166057, zero 2131166668. Each must be named directly.
		 */
		public static final int fifty_percent = 2131165664;
		public static final int file_not_found_continue = 2131165665;
		public static final int file_not_found_divider_image = 2131165666;
		public static final int file_not_found_message = 2131165667;
		public static final int file_not_found_message_simple = 2131165668;
		public static final int file_not_found_title = 2131165669;
		public static final int file_not_found_warning_image = 2131165670;
		public static final int filename = 2131166767;
		public static final int files_scanned = 2131165671;
		public static final int force_stop_progress_dialog_message = 2131165673;
		public static final int forgot_password_help = 2131165675;
		public static final int fourty_percent = 2131165676;
		public static final int frequency_prompt = 2131165679;
		/**
		 * The weekday strings are scattered: monday 2131165968, tuesday 2131166606, wednesday
		 * 2131166642, thursday 2131166556, friday 2131165680, saturday 2131166240, sunday
		 * 2131166396. A day index can't be added to any of them.
		 */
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
		public static final int general_sync_system_unavailable = 2131165693;
		public static final int generic_id = 2131165694;
		public static final int global_notification_title = 2131165704;
		/**
		 * The GPS chip and network strings run chip off, on, title …708 to …710, then network off,
		 * on, title …711 to …713, and gps_setting_saved …714.
		 */
		public static final int gps_chip_off = 2131165708;
		public static final int gps_chip_on = 2131165709;
		public static final int gps_chip_title = 2131165710;
		public static final int gps_nw_off = 2131165711;
		public static final int gps_nw_on = 2131165712;
		public static final int gps_nw_title = 2131165713;
		public static final int gps_setting_saved = 2131165714;
		public static final int header_image = 2131165716;
		public static final int health_scan_description = 2131165717;
		public static final int health_scan_multi_battery_progress = 2131165718;
		public static final int health_scan_multi_description = 2131165719;
		public static final int health_scan_multi_percent_complete = 2131165720;
		public static final int health_scan_multi_scan_complete = 2131165721;
		public static final int health_scan_multi_scanning_file = 2131165722;
		public static final int health_scan_multi_speed_progress = 2131165723;
		public static final int health_scan_multi_storage_progress = 2131165724;
		public static final int health_scan_multi_title = 2131165725;
		public static final int health_scan_multi_waiting_for_scan = 2131165726;
		public static final int health_scan_results = 2131165727;
		public static final int health_scan_results_note = 2131165728;
		public static final int health_scan_results_note_2 = 2131165729;
		public static final int health_scan_results_title = 2131165730;
		public static final int health_scan_text = 2131165731;
		public static final int health_scan_title = 2131165732;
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
		/**
		 * The high, low and medium families don't line up. high_battery …756 is followed by its
		 * _user …757, high_memory …758 by its _user …759, but high_storage …760 has no _user.
		 * low_battery …854 is separated from low_battery_user …859 by three dialog strings and
		 * low_battery_level.
		 */
		public static final int high = 2131165754;
		public static final int high_battery = 2131165756;
		public static final int high_battery_user = 2131165757;
		public static final int high_memory = 2131165758;
		public static final int high_memory_user = 2131165759;
		public static final int high_storage = 2131165760;
		public static final int history_item_title = 2131165761;
		public static final int history_list_title = 2131165762;
		public static final int horizontal_divider_line_image = 2131165763;
		/**
		 * Three near-identical hour names hold three numbers: hour_abbr …764, hour_abbreviation
		 * …765, hours_abbr …766. For minutes, min_abbr …960 and mins_abbr …962 have
		 * min_max_special_chars_invalid_answer_message between them.
		 */
		public static final int hour_abbr = 2131165764;
		public static final int hour_abbreviation = 2131165765;
		public static final int hours_abbr = 2131165766;
		public static final int identity_information_description = 2131165767;
		public static final int ignore = 2131165769;
		public static final int img_content_description = 2131165770;
		public static final int in_progress_ellipsis = 2131165771;
		public static final int in_progress_scan_dialog_default_message = 2131165772;
		public static final int in_progress_scan_dialog_description_substring = 2131165773;
		public static final int in_progress_scan_dialog_title = 2131165774;
		public static final int incomplete = 2131165775;
		public static final int incorrect_security_answer = 2131165776;
		public static final int indays = 2131165777;
		public static final int internal_storage_used = 2131165784;
		public static final int invalid_answer_title = 2131165793;
		public static final int invalid_email_message = 2131165794;
		public static final int invalid_email_title = 2131165795;
		public static final int invalid_not_selected_question_message = 2131165797;
		public static final int invalid_password_title = 2131165798;
		public static final int invalid_question_message = 2131165799;
		public static final int invalid_question_title = 2131165800;
		public static final int kav_sdk_error_network = 2131166776;
		public static final int kav_sdk_license = 2131166777;
		/**
		 * label_to_unlock, lock_screen_to_unlock and text_to_unlock are three different constants
		 * (…802, …844, 2131166516).
		 */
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
		public static final int last_sync_status_message = 2131165813;
		public static final int last_sync_videos_details_message = 2131165814;
		public static final int last_updated = 2131165815;
		public static final int last_used = 2131165816;
		public static final int last_used_not_available = 2131165817;
		public static final int less_than_min = 2131165821;
		public static final int liquid_rom_name = 2131166779;
		public static final int location_checks_0 = 2131165827;
		public static final int location_colon = 2131165828;
		public static final int location_description = 2131165829;
		public static final int location_track_concern = 2131165832;
		/**
		 * lock_screen_ strings are consecutive from …835 to …848 in name order,
		 * lock_erase_prompt_text and lock_reset_password_help just below.
		 */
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
		public static final int lock_screen_to_unlock_message_secure = 2131165846;
		public static final int lock_screen_unlock_phone = 2131165847;
		public static final int lock_screen_warning_final = 2131165848;
		public static final int login_failed_message = 2131165849;
		public static final int login_failed_message_simple = 2131165850;
		public static final int login_failed_title = 2131165851;
		public static final int low = 2131165852;
		public static final int low_battery = 2131165854;
		public static final int low_battery_dialog_continue_message = 2131165855;
		public static final int low_battery_dialog_message = 2131165856;
		public static final int low_battery_dialog_start_message = 2131165857;
		public static final int low_battery_level = 2131165858;
		public static final int low_battery_user = 2131165859;
		public static final int low_battery_warning_title = 2131165860;
		public static final int low_device_resource = 2131165861;
		public static final int low_memory = 2131165862;
		public static final int low_memory_user = 2131165863;
		public static final int low_storage = 2131165864;
		public static final int mad_line1 = 2131165865;
		public static final int mad_line2 = 2131165866;
		public static final int mad_title = 2131165867;
		public static final int main_action_bar_support = 2131165877;
		public static final int main_menu = 2131165878;
		public static final int main_menu_account_info = 2131165879;
		public static final int main_menu_account_info_body = 2131165880;
		public static final int main_menu_app_assist = 2131165881;
		public static final int main_menu_app_assist_body = 2131165882;
		public static final int main_menu_feature_not_installed = 2131165892;
		public static final int main_menu_incomplete_feature_alert_dialog_description = 2131165896;
		public static final int main_menu_incomplete_feature_alert_dialog_title = 2131165897;
		public static final int main_menu_incomplete_feature_ok = 2131165898;
		public static final int main_menu_incomplete_feature_try_again = 2131165899;
		public static final int main_menu_location = 2131165902;
		public static final int main_menu_location_disabled = 2131165903;
		public static final int main_menu_location_off = 2131165904;
		public static final int main_menu_location_on = 2131165905;
		public static final int main_menu_mts = 2131165906;
		public static final int main_menu_security = 2131165910;
		public static final int main_menu_security_off = 2131165912;
		public static final int main_menu_security_on = 2131165913;
		public static final int main_menu_security_on_uptodate = 2131165914;
		public static final int main_menu_security_scan_never_done = 2131165915;
		public static final int main_menu_security_scan_off = 2131165916;
		public static final int main_menu_support_body = 2131165922;
		public static final int main_menu_sync = 2131165924;
		public static final int main_menu_sync_never_done = 2131165925;
		public static final int main_menu_sync_off = 2131165926;
		public static final int main_menu_sync_on = 2131165927;
		public static final int manual_sync_low_battery = 2131165930;
		public static final int manual_sync_network_error = 2131165931;
		public static final int manual_sync_network_roaming_detected = 2131165932;
		public static final int manual_sync_network_settings_conflict = 2131165933;
		public static final int manual_sync_phone_storage_exceeded = 2131165934;
		public static final int manual_sync_phone_storage_exceeded_kitkatplus = 2131166791;
		public static final int manual_sync_sd_unavailable = 2131165935;
		public static final int manual_sync_time_consuming = 2131165936;
		public static final int manual_sync_user_stopped = 2131165937;
		public static final int manual_sync_web_storage_exceeded = 2131165938;
		public static final int media_scan_title = 2131165940;
		public static final int medium = 2131165941;
		public static final int medium_battery = 2131165943;
		public static final int medium_battery_user = 2131165944;
		public static final int medium_memory = 2131165945;
		public static final int medium_memory_user = 2131165946;
		public static final int medium_storage = 2131165947;
		public static final int memory_available = 2131165948;
		public static final int memory_battery_tab1_label = 2131165949;
		public static final int memory_battery_tab2_label = 2131165950;
		public static final int memory_card = 2131165951;
		public static final int memory_details_title = 2131165952;
		public static final int memory_details_title_note = 2131165953;
		public static final int memory_details_title_note_2 = 2131165954;
		public static final int memory_or_battery = 2131165955;
		public static final int memory_usage = 2131165958;
		public static final int messages_pictures_colon = 2131165959;
		public static final int min_abbr = 2131165960;
		public static final int min_max_special_chars_invalid_answer_message = 2131165961;
		public static final int mins_abbr = 2131165962;
		public static final int minute_abbreviation = 2131165963;
		public static final int missing_tech_support_number = 2131165964;
		public static final int miui_rom_name = 2131166862;
		public static final int mobile_connection = 2131165965;
		public static final int mobile_network = 2131165966;
		public static final int monday = 2131165968;
		public static final int monitor_performance_details = 2131165969;
		public static final int monitor_performance_title = 2131165970;
		public static final int more_info = 2131165971;
		public static final int most_memorable_year = 2131165972;
		public static final int mvr_filename = 2131166001;
		public static final int mvr_text_detectdate = 2131166002;
		public static final int mvr_text_threattype = 2131166003;
		public static final int my_battery_dies_quickly = 2131166004;
		public static final int my_device_is_freezing = 2131166005;
		public static final int my_device_is_running_slowly = 2131166006;
		public static final int na = 2131166007;
		public static final int navigation_category_description = 2131166008;
		public static final int need_help_text = 2131166009;
		public static final int never = 2131166015;
		public static final int new_user = 2131166018;
		public static final int next = 2131166019;
		public static final int next_auto_sync_colon = 2131166020;
		public static final int next_auto_sync_colon_main_menu = 2131166021;
		public static final int next_auto_synccolon = 2131166022;
		public static final int next_checkin_time = 2131166023;
		public static final int no = 2131166024;
		public static final int no_activity = 2131166025;
		public static final int no_application_found = 2131166026;
		public static final int no_apps_message = 2131166027;
		public static final int no_apps_on_device = 2131166028;
		public static final int no_apps_on_sdcard = 2131166029;
		public static final int no_apps_running = 2131166030;
		public static final int no_changes = 2131166031;
		public static final int no_device_access = 2131166032;
		public static final int no_direct_sunlight = 2131166033;
		public static final int no_events = 2131166034;
		public static final int no_events_to_report = 2131166035;
		public static final int no_recovery_activity = 2131166036;
		public static final int no_threats_detected = 2131166037;
		public static final int no_threats_discovered = 2131166038;
		public static final int none = 2131166039;
		public static final int not_yet_implemented = 2131166040;
		public static final int not_yet_used = 2131166041;
		public static final int notification_health_scan_in_progress = 2131166043;
		public static final int notification_redownloading_threat_list = 2131166044;
		public static final int notification_scanning = 2131166045;
		public static final int notification_scanning_complete = 2131166046;
		public static final int notification_threat_found = 2131166047;
		public static final int notification_virus_def_updated = 2131166048;
		/**
		 * num_contacts, num_files, num_photos and num_videos are consecutive (…875 to …878), while
		 * prog_contacts and prog_files sit at …896 and …897.
		 */
		public static final int num_contacts = 2131166875;
		public static final int num_files = 2131166876;
		public static final int num_photos = 2131166877;
		public static final int num_videos = 2131166878;
		public static final int off = 2131166052;
		/**
		 * ok and okay are blank finals assigned in the closing block, unlike their neighbour off
		 * (…052) and on (…056), which are constants. Only off and on can be switch labels.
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
		public static final int overview_title = 2131166066;
		public static final int owner_user_multiprofile_unsupported = 2131166881;
		public static final int pa_rom_name = 2131166882;
		public static final int pac_rom_name = 2131166883;
		public static final int partial_user_error_message;
		public static final int partial_user_multiprofile_unsupported = 2131166884;
		public static final int password_field_empty = 2131166068;
		public static final int password_hint = 2131166069;
		public static final int password_incorrect = 2131166070;
		public static final int passwords_do_not_match = 2131166073;
		public static final int percent = 2131166075;
		public static final int percentage = 2131166076;
		public static final int performance_details_title = 2131166077;
		public static final int personal_info_colon = 2131166078;
		public static final int personal_info_concern = 2131166079;
		public static final int phone_lock_general_paragraph = 2131166085;
		public static final int phone_lock_title = 2131166086;
		public static final int phone_lock_visit_to_site = 2131166087;
		public static final int phone_storage_limit_exceeded_message = 2131166088;
		public static final int phone_unlocked_general_paragraph = 2131166089;
		public static final int phone_unlocked_header = 2131166090;
		public static final int photo = 2131166091;
		public static final int photos = 2131166092;
		public static final int photos_pending = 2131166093;
		public static final int photos_placeholder = 2131166890;
		public static final int pictures = 2131166094;
		public static final int placeholder_phone_number_value = 2131166891;
		public static final int please_wait = 2131166096;
		public static final int premium_support_contact_name = 2131166103;
		public static final int preparing_media = 2131166104;
		public static final int privacy_sort_by_access_type = 2131166106;
		public static final int privacy_sort_by_category = 2131166107;
		public static final int problem_layout_title = 2131166109;
		public static final int prog_contacts = 2131166896;
		public static final int prog_files = 2131166897;
		public static final int progress_message = 2131166110;
		public static final int protect_airplane_mode = 2131166112;
		/**
		 * Most prov_error_ entries are blank finals: those from …114 to …129, plus
		 * no_phone_number_body …136 and the two sms_opt_out entries …137 and …138.
		 * prov_error_btn_try_again …130 and the four entries up to prov_error_login_btn …135 are
		 * constants. A switch over these strings can label only the constant ones.
		 */
		public static final int prov_error_account_cancelled;
		public static final int prov_error_account_cancelled_body;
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
		public static final int prov_error_btn_try_again = 2131166130;
		public static final int prov_error_create_account_btn = 2131166131;
		public static final int prov_error_email_in_user = 2131166132;
		public static final int prov_error_email_in_user_note = 2131166133;
		public static final int prov_error_email_or_password_not_valid = 2131166134;
		public static final int prov_error_login_btn = 2131166135;
		public static final int prov_error_no_phone_number_body;
		public static final int prov_error_sms_opt_out;
		public static final int prov_error_sms_opt_out_suspended;
		public static final int purchase_terminate_error_btn_try_again = 2131166140;
		public static final int purchase_terminate_error_message = 2131166141;
		public static final int qf_subtitle = 2131166142;
		public static final int qf_title = 2131166143;
		public static final int random_checkin_updated = 2131166149;
		public static final int rating_in_progress = 2131166150;
		public static final int rating_in_progress_with_wifi_note = 2131166151;
		public static final int real_time_scans = 2131166152;
		public static final int receiving_contacts = 2131166153;
		public static final int receiving_file_colon = 2131166154;
		/**
		 * recent_event_ strings are consecutive from …155 to …185 in name order.
		 */
		public static final int recent_event_alarm = 2131166155;
		public static final int recent_event_app_install = 2131166156;
		public static final int recent_event_app_uninstall = 2131166157;
		public static final int recent_event_app_uninstall_review = 2131166158;
		public static final int recent_event_app_update = 2131166159;
		public static final int recent_event_last_app_assist_activity = 2131166160;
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
		public static final int recent_event_location_sent = 2131166177;
		public static final int recent_event_threat_deleted = 2131166178;
		public static final int recent_event_threat_detected = 2131166179;
		public static final int recent_event_threat_ignored = 2131166180;
		public static final int recent_event_threat_uninstalled = 2131166181;
		public static final int recent_event_unlocked = 2131166182;
		public static final int recent_event_virus_definition_installed = 2131166183;
		public static final int recent_event_wiped = 2131166184;
		public static final int recent_event_wiped_and_unlocked = 2131166185;
		public static final int recommendations_details = 2131166187;
		public static final int recommendations_title = 2131166188;
		public static final int recommended_operating_system = 2131166189;
		public static final int refresh_app_ratings_label = 2131166191;
		public static final int remediation_dialog_app_description_text2 = 2131166192;
		public static final int remediation_dialog_description_text = 2131166193;
		public static final int remediation_dialog_description_text1 = 2131166194;
		public static final int remediation_dialog_file_description_text2 = 2131166195;
		public static final int remediation_dialog_title = 2131166196;
		public static final int remove_wall_chargning = 2131166213;
		public static final int reset_app = 2131166218;
		public static final int reset_whitelist = 2131166219;
		public static final int reset_whitelist_message = 2131166220;
		public static final int resource_usage_description = 2131166221;
		public static final int restore_completed = 2131166223;
		public static final int restore_in_progress_ellipsis = 2131166224;
		public static final int restore_progress_currently_syncing = 2131166225;
		/**
		 * A blank final (…226) between restore_progress_currently_syncing …225 and return_user
		 * …227, which are constants.
		 */
		public static final int retry;
		public static final int return_user = 2131166227;
		public static final int run_phone_health_scan = 2131166228;
		public static final int safe_browsing_desc = 2131166230;
		public static final int safe_browsing_item = 2131166231;
		public static final int safe_browsing_title = 2131166232;
		public static final int safe_details = 2131166233;
		public static final int safe_title = 2131166234;
		public static final int saturday = 2131166240;
		public static final int save = 2131166241;
		public static final int scan_date_time_format = 2131166242;
		public static final int scan_for_threats = 2131166243;
		public static final int scan_in_progress = 2131166244;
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
		public static final int sdcard_not_available_dialog_message = 2131166264;
		public static final int sdcard_not_available_title = 2131166265;
		public static final int search = 2131166266;
		public static final int security_answer_hint = 2131166267;
		public static final int security_question_answer = 2131166270;
		/**
		 * security_question_answer_invalid …271 and security_question_answer_warning …272 are
		 * blank finals, though security_question_answer just above (…270) is a constant.
		 */
		public static final int security_question_answer_invalid;
		public static final int security_question_answer_warning;
		public static final int security_question_note = 2131166277;
		public static final int security_question_question = 2131166278;
		public static final int security_question_title = 2131166279;
		public static final int security_settings_airplane_lock_description = 2131166281;
		public static final int security_settings_cloud_AV_description = 2131166282;
		public static final int security_settings_media_scan_description = 2131166283;
		public static final int security_settings_real_time_scan_description = 2131166284;
		public static final int security_settings_saved = 2131166285;
		public static final int security_settings_title = 2131166287;
		public static final int security_settings_tray_notification_description = 2131166288;
		public static final int security_setup_app_assist_and_threat_scan_incomplete_description = 2131166289;
		public static final int security_setup_app_assist_incomplete_description = 2131166290;
		public static final int security_setup_app_catalog_complete = 2131166291;
		public static final int security_setup_catalog_apps_title = 2131166292;
		public static final int security_setup_hide = 2131166293;
		public static final int security_setup_percent_label = 2131166294;
		public static final int security_setup_percent_progress_max_label = 2131166295;
		public static final int security_setup_progress_title = 2131166296;
		public static final int security_setup_threat_file_download_complete = 2131166297;
		public static final int security_setup_threat_list_download_failed = 2131166298;
		public static final int security_setup_threat_list_download_title = 2131166299;
		public static final int security_setup_threat_scan_incomplete_description = 2131166300;
		public static final int send_feedback = 2131166303;
		public static final int send_setting_snapshot_title = 2131166304;
		public static final int server_recheck_null_apps = 2131166306;
		public static final int set_bluetooth = 2131166307;
		public static final int set_checkin_interval_in_ms = 2131166308;
		public static final int set_device_admin = 2131166309;
		public static final int set_text = 2131166310;
		public static final int set_wifi = 2131166311;
		public static final int setting_snapshot_note = 2131166312;
		public static final int setting_snapshot_text = 2131166313;
		public static final int settings_button_from_sync = 2131166315;
		public static final int settings_gps_backup_enable = 2131166316;
		public static final int settings_gps_backup_interval = 2131166317;
		public static final int settings_gps_battery_description = 2131166318;
		public static final int settings_gps_battery_level = 2131166319;
		public static final int settings_selection_none = 2131166320;
		public static final int sig_file_version = 2131166322;
		public static final int six_hundred_thousand = 2131166324;
		public static final int sixty_percent = 2131166325;
		public static final int size_range_less_than_text_format = 2131166927;
		public static final int sort_by = 2131166331;
		public static final int sort_by_battery_message = 2131166332;
		public static final int sort_by_card_storage_usage_message = 2131166333;
		public static final int sort_by_last_used_message = 2131166334;
		public static final int sort_by_memory_message = 2131166335;
		public static final int sort_by_name_message = 2131166336;
		public static final int sort_by_phone_storage_usage_message = 2131166337;
		/**
		 * Both splash_connection_error_dialog_ entries are blank finals (message …346, title
		 * …347). The message is numbered below the title although the listing puts it first.
		 */
		public static final int splash_connection_error_dialog_message;
		public static final int splash_connection_error_dialog_title;
		public static final int start_button_text = 2131166348;
		public static final int start_sync_button = 2131166351;
		public static final int stop = 2131166352;
		public static final int stop_alarm = 2131166353;
		public static final int stop_all_app = 2131166354;
		public static final int stop_app = 2131166355;
		public static final int stop_dialog_title = 2131166356;
		public static final int stop_sync = 2131166358;
		public static final int stop_text = 2131166359;
		public static final int storage_capacity_cannot_uninstall = 2131166363;
		public static final int storage_capacity_high_usage = 2131166364;
		public static final int storage_capacity_low_usage = 2131166365;
		public static final int storage_capacity_medium_usage = 2131166366;
		public static final int storage_capacity_note = 2131166367;
		public static final int storage_capacity_summary = 2131166368;
		public static final int storage_limit_exceeded_message = 2131166369;
		public static final int storage_limit_exceeded_title = 2131166370;
		public static final int storage_screen_system_app_note = 2131166375;
		public static final int storage_sd_capacity_note = 2131166376;
		public static final int storage_size_default = 2131166377;
		public static final int storage_usage = 2131166378;
		public static final int storage_usage_allocation_content = 2131166379;
		public static final int storage_usage_content = 2131166380;
		public static final int stored_on = 2131166382;
		public static final int stored_on_device = 2131166383;
		public static final int stored_on_sd_card = 2131166384;
		public static final int string_at = 2131166385;
		public static final int submit = 2131166388;
		public static final int subscription_error_message_cancelled = 2131166391;
		public static final int subscription_error_message_server_cancelled = 2131166392;
		public static final int sunday = 2131166396;
		public static final int support_chat_not_available_bubble_text = 2131166397;
		public static final int support_help_connectivity = 2131166398;
		public static final int support_help_more = 2131166399;
		public static final int support_help_personal = 2131166400;
		public static final int support_help_technical = 2131166401;
		public static final int support_no_chat_no_network_title = 2131166402;
		public static final int support_no_chat_off_title = 2131166403;
		public static final int survey_feedback_close = 2131166404;
		public static final int sync_airplane_mode = 2131166406;
		public static final int sync_battery_died = 2131166412;
		/**
		 * The sync_cloud_ delete, download and getting strings are numbered apart, from 2131166947
		 * to 2131166953, while sync_cloud_performing_operation_text is 2131166413.
		 */
		public static final int sync_cloud_delete_contacts_off_text = 2131166947;
		public static final int sync_cloud_delete_photos_off_text = 2131166948;
		public static final int sync_cloud_delete_videos_off_text = 2131166949;
		public static final int sync_cloud_download_contacts_off_text = 2131166950;
		public static final int sync_cloud_download_photos_off_text = 2131166951;
		public static final int sync_cloud_download_videos_off_text = 2131166952;
		public static final int sync_cloud_getting_on_cloud_text = 2131166953;
		public static final int sync_cloud_performing_operation_text = 2131166413;
		public static final int sync_complete_added = 2131166414;
		public static final int sync_complete_deleted = 2131166416;
		public static final int sync_complete_edited = 2131166417;
		public static final int sync_complete_on_the_web = 2131166419;
		public static final int sync_complete_on_your_phone = 2131166420;
		public static final int sync_completed = 2131166423;
		public static final int sync_data_now = 2131166426;
		public static final int sync_details = 2131166427;
		public static final int sync_dialog_contacts_label = 2131166954;
		public static final int sync_dialog_photos_label = 2131166955;
		public static final int sync_dialog_title = 2131166429;
		public static final int sync_dialog_videos_label = 2131166956;
		public static final int sync_dying_battery = 2131166430;
		public static final int sync_failed = 2131166431;
		public static final int sync_failed_message = 2131166432;
		public static final int sync_failed_message_simple = 2131166433;
		public static final int sync_failed_title = 2131166434;
		public static final int sync_file_transfer_resumable_message = 2131166435;
		public static final int sync_file_types = 2131166436;
		public static final int sync_home = 2131166437;
		public static final int sync_in_progress = 2131166438;
		public static final int sync_in_progress_ellipsis = 2131166439;
		public static final int sync_low_battery = 2131166441;
		public static final int sync_network_error = 2131166442;
		public static final int sync_network_roaming_detected = 2131166444;
		public static final int sync_network_settings_conflict = 2131166445;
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
		public static final int sync_preparation_header = 2131166468;
		public static final int sync_preparation_message = 2131166469;
		public static final int sync_progress = 2131166470;
		public static final int sync_progress_complete = 2131166471;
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
		public static final int sync_web_storage_exceeded = 2131166490;
		public static final int synccomplete_btn_label_close = 2131166491;
		public static final int synccomplete_details = 2131166493;
		public static final int synccomplete_title_failed = 2131166494;
		public static final int synced_files_older = 2131166958;
		public static final int synced_files_this_week = 2131166959;
		public static final int synced_files_today = 2131166960;
		public static final int synced_files_yesterday = 2131166961;
		public static final int syncing_contacts = 2131166495;
		public static final int syncing_groups = 2131166496;
		public static final int sytem_app_tab_text = 2131166497;
		public static final int tab_activity_log = 2131166498;
		public static final int tab_threat_history = 2131166499;
		public static final int tap_device_admin_desc = 2131166501;
		public static final int task_complete = 2131166503;
		/**
		 * The tc_ strings run tc_btn_accept …504, tc_btn_decline …505, tc_line …506, tc_line1
		 * …507, tc_line1_togo …508, tc_titile …509, tc_welcomeback …510. The IdRes buttons use the
		 * spelling tc_button_ instead.
		 */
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
		public static final int text_to_unlock = 2131166516;
		public static final int text_to_unlockHelpText = 2131166517;
		public static final int text_to_unlockWarning = 2131166518;
		public static final int thirty_percent = 2131166521;
		public static final int threat_def_not_updated = 2131166522;
		public static final int threat_definitions_never_updated = 2131166523;
		/**
		 * threat_history_ strings are consecutive from …524 to …539 in name order, except
		 * threat_history_empty_never_scanned, which is 2131166973.
		 */
		public static final int threat_history_apk_threat_detected = 2131166524;
		public static final int threat_history_apk_threat_ignored = 2131166525;
		public static final int threat_history_apk_threat_uninstall_selected = 2131166526;
		public static final int threat_history_empty = 2131166527;
		public static final int threat_history_empty_never_scanned = 2131166973;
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
		public static final int threat_scan_complete_dialog_app_scan_plural = 2131166542;
		public static final int threat_scan_complete_dialog_app_scan_singular = 2131166543;
		public static final int threat_scan_complete_dialog_file_scan_plural = 2131166544;
		public static final int threat_scan_complete_dialog_file_scan_singular = 2131166545;
		public static final int threat_scan_complete_dialog_main_text = 2131166546;
		public static final int threat_scan_complete_dialog_threat_detected_singular = 2131166547;
		public static final int threat_scan_dialog_scan_apps = 2131166548;
		public static final int threat_scan_dialog_scan_media = 2131166549;
		public static final int threat_scan_dialog_title = 2131166550;
		public static final int threat_scan_in_progress = 2131166551;
		public static final int threat_scan_in_progress_button_text = 2131166552;
		public static final int threat_scan_preparing = 2131166553;
		public static final int threats_detected = 2131166554;
		public static final int thursday = 2131166556;
		/**
		 * The hourly ranges are consecutive (…561 to …584) but in text order of their names, not
		 * clock order: 10am …561, 10pm …562, 11am …563, 11pm …564, 12am …565, 12pm …566, 1am …567.
		 * So time_12amto1am plus one hour's step isn't time_1amto2am.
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
		public static final int time_consuming_sync_dialog_message = 2131166585;
		public static final int time_consuming_sync_title = 2131166586;
		public static final int time_interval_description = 2131166587;
		public static final int time_interval_title = 2131166588;
		public static final int time_left = 2131166974;
		public static final int time_remaining_message = 2131166589;
		/**
		 * time_unit_hour (2131166975) is far from time_unit_hours, time_unit_minutes and
		 * time_unit_seconds (…590 to …592).
		 */
		public static final int time_unit_hour = 2131166975;
		public static final int time_unit_hours = 2131166590;
		public static final int time_unit_minutes = 2131166591;
		public static final int time_unit_seconds = 2131166592;
		public static final int timestamp = 2131166593;
		public static final int title_activity_lpmobile = 2131166976;
		public static final int today = 2131166597;
		public static final int tomorrow = 2131166598;
		public static final int total_apps = 2131166599;
		public static final int total_placeholder = 2131166977;
		public static final int totalstorage = 2131166978;
		public static final int transaction_too_large_fail_during_scan = 2131166600;
		public static final int trash_placeholder = 2131166979;
		public static final int tray_notification = 2131166601;
		public static final int trusted_apps_description = 2131166603;
		public static final int trusted_apps_label = 2131166604;
		public static final int trusted_apps_label_count = 2131166605;
		public static final int tuesday = 2131166606;
		public static final int twenty_percent = 2131166607;
		/**
		 * A blank final (…608) just below uninstall (…609), a constant.
		 */
		public static final int unable_to_load_error_message;
		public static final int uninstall = 2131166609;
		public static final int uninstall_button = 2131166610;
		public static final int uninstall_dialog_title = 2131166611;
		public static final int uninstall_text = 2131166612;
		public static final int untrusted_apps_description = 2131166614;
		public static final int untrusted_apps_label = 2131166615;
		public static final int untrusted_apps_label_count = 2131166616;
		public static final int update_operating_system_now = 2131166617;
		public static final int updating_protection = 2131166618;
		public static final int updating_protection_text = 2131166619;
		public static final int upgrade_button_text = 2131166621;
		public static final int use_app_icon_for_carrier = 2131166998;
		public static final int used_placeholder = 2131166999;
		public static final int usedstorage = 2131167000;
		public static final int verifying_answer = 2131166623;
		public static final int version_prefix = 2131166624;
		public static final int video = 2131166625;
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
		public static final int website_url = 2131166641;
		public static final int wednesday = 2131166642;
		public static final int weekly = 2131166643;
		public static final int welcome_enter_your_mobile_protection_password = 2131166644;
		public static final int welcome_message = 2131166645;
		public static final int welcome_note_line1 = 2131166646;
		public static final int welcome_note_line2 = 2131166647;
		public static final int wifi = 2131166649;
		public static final int wifi_connection = 2131166650;
		public static final int wifi_only = 2131166651;
		public static final int wifi_or_mobile = 2131166652;
		public static final int wifi_upload_helptext = 2131166654;
		public static final int year_first_car = 2131166663;
		public static final int yes = 2131166664;
		public static final int yesterday = 2131166665;
		public static final int your_current_operating_system = 2131166667;
		/**
		 * zero (2131167008) and zero_percent (2131166668) are unrelated numbers.
		 */
		public static final int zero = 2131167008;
		public static final int zero_percent = 2131166668;

		static {
			// The single static block that assigns every blank final of StringRes2. Each must be
			// assigned here exactly once, so adding a field without an initializer means adding
			// its line here, or compilation fails. The block runs when StringRes2 initializes,
			// including on first access through the StringRes name.
			DONE = 2131165215;
			ERROR_CODE = 2131165216;
			INITIAL_SETUP_START = 2131165223;
			LOGIN_PROGRESS = 2131165224;
			LoginErrorClientException = 2131165226;
			LoginErrorIOException = 2131165227;
			LoginErrorOtherException = 2131165228;
			LoginErrorWrongCredentials = 2131165229;
			PROCESSING = 2131165234;
			STRING_APP_FLOW_NAME = 2131165239;
			STRING_AV_TITLE = 2131165240;
			STRING_CONFIRM_PIN = 2131165244;
			STRING_EMAIL_VALUE_RETURN_USER_HINT = 2131165249;
			STRING_EMAIL_WARNING = 2131165250;
			STRING_ENTER_PASSWORD = 2131165252;
			STRING_PASSWORD_HINT = 2131165261;
			STRING_PASSWORD_RETURN_USER_HINT = 2131165262;
			STRING_PHONE_INFO = 2131165264;
			STRING_PHONE_INFO_RETURN_USER = 2131165266;
			STRING_PIN_CONFIRM_WARNING = 2131165267;
			STRING_PIN_WARNING = 2131165268;
			app_flow_download_error = 2131165331;
			app_flow_download_progress_message = 2131165332;
			app_flow_ok = 2131165334;
			application_error = 2131165351;
			cancel = 2131165470;
			ok = 2131166053;
			okay = 2131166054;
			partial_user_error_message = 2131166067;
			// The prov_error_ assignments fill numbers …114 to …129 and …136 to …138 around the
			// prov_error_ constants …130 to …135.
			prov_error_account_cancelled = 2131166114;
			prov_error_account_cancelled_body = 2131166115;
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
			prov_error_no_phone_number_body = 2131166136;
			prov_error_sms_opt_out = 2131166137;
			prov_error_sms_opt_out_suspended = 2131166138;
			retry = 2131166226;
			security_question_answer_invalid = 2131166271;
			security_question_answer_warning = 2131166272;
			splash_connection_error_dialog_message = 2131166346;
			splash_connection_error_dialog_title = 2131166347;
			unable_to_load_error_message = 2131166608;
		}

	}

	/**
	 * Every field here is a constant except icon_dialog_warning, the only field assigned in a
	 * static block. Reading any other drawable entry never initializes this class.
	 */
	public static final class DrawableRes2 {
		public static final int alarm_icon = 2130837595;
		public static final int alarm_sounding_stop_button_select = 2130837597;
		public static final int alarm_stop_close_button_select = 2130837599;
		public static final int alarm_stop_main_button_select = 2130837600;
		/**
		 * app_bar …602 is followed by its normal, pressed and selected forms at …604 to …606.
		 */
		public static final int app_bar = 2130837602;
		public static final int app_bar_normal = 2130837604;
		public static final int app_bar_pressed = 2130837605;
		public static final int app_bar_selected = 2130837606;
		public static final int arrow = 2130837608;
		public static final int arrow_image = 2130837609;
		public static final int arrow_mts = 2130837610;
		public static final int arrow_reverse = 2130837611;
		/**
		 * The four numbered device pictures are consecutive (2130837615 to 2130837618), so they
		 * follow their digits, unlike the risk meter below.
		 */
		public static final int renratro = 2130837612;
		public static final int renratro_pros_device_new_1 = 2130837615;
		public static final int renratro_pros_device_new_2 = 2130837616;
		public static final int renratro_pros_device_new_3 = 2130837617;
		public static final int renratro_pros_device_new_4 = 2130837618;
		/**
		 * DrawableRes2.back (2130837620) and StringRes2.back (2131165387) share a name.
		 */
		public static final int back = 2130837620;
		public static final int background = 2130837622;
		public static final int border = 2130837631;
		public static final int btn_background = 2130837633;
		public static final int btn_background_left = 2130837634;
		public static final int btn_background_main = 2130837635;
		public static final int btn_background_right = 2130837636;
		/**
		 * btn_blue_ states run disabled, normal, pressed, selected (…637 to …640), in name order.
		 */
		public static final int btn_blue_disabled = 2130837637;
		public static final int btn_blue_normal = 2130837638;
		public static final int btn_blue_pressed = 2130837639;
		public static final int btn_blue_selected = 2130837640;
		public static final int btn_emergency_call = 2130837641;
		public static final int btn_footer_normal = 2130837642;
		public static final int btn_footer_pressed = 2130837643;
		public static final int btn_footer_selected = 2130837644;
		/**
		 * The full-width button states don't form one block: the left states …645 to …648, then
		 * btn_full_normal …649 and btn_full_pressed …650, the right states …651 to …654, and only
		 * then btn_full_selected …655.
		 */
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
		public static final int button_blue = 2130837680;
		public static final int button_blue_image = 2130837681;
		public static final int button_grey = 2130837682;
		public static final int button_grey_image = 2130837683;
		public static final int checkmark = 2130837690;
		public static final int checkmark_blue = 2130837691;
		public static final int contact_support_button = 2130837698;
		public static final int custom_progress = 2130837700;
		public static final int custom_progress_bar = 2130837701;
		public static final int da_erase_icon = 2130837702;
		public static final int da_lock_icon = 2130837703;
		public static final int device_admin_graphic = 2130837706;
		public static final int device_admin_screenshot = 2130837708;
		public static final int dialog_line = 2130837709;
		public static final int dialog_success = 2130837710;
		public static final int divider_horizontal_dim_dark = 2130837711;
		public static final int divider_line = 2130837712;
		public static final int divider_line2 = 2130837713;
		/**
		 * dot_green …714, dot_red …715 and dot_yellow …716 are consecutive in name order.
		 */
		public static final int dot_green = 2130837714;
		public static final int dot_red = 2130837715;
		public static final int dot_yellow = 2130837716;
		public static final int drop_down_box_normal = 2130837717;
		public static final int drop_down_box_pressed = 2130837718;
		public static final int drop_down_box_selected = 2130837719;
		public static final int emergency_btn_normal = 2130837721;
		public static final int emergency_btn_pressed = 2130837722;
		public static final int flag = 2130837729;
		public static final int footer_button = 2130837730;
		public static final int header = 2130837733;
		public static final int header_540x95_demo = 2130837734;
		public static final int header_bg = 2130837735;
		public static final int header_icon_divider = 2130837736;
		/**
		 * icon_header_help (…843) and icon_header_home (…844) are separate from header_icon_help
		 * (…737) and header_icon_home (…738); the word order decides which entry is read.
		 */
		public static final int header_icon_help = 2130837737;
		public static final int header_icon_home = 2130837738;
		public static final int header_logo = 2130837739;
		public static final int header_vertical_divider = 2130837740;
		public static final int health_scan_progress_bar = 2130837741;
		/**
		 * The four tab backgrounds step by two: active …743, disabled …745, inactive …747,
		 * selector …749.
		 */
		public static final int healthscan_tab_background_active = 2130837743;
		public static final int healthscan_tab_background_disabled = 2130837745;
		public static final int healthscan_tab_background_inactive = 2130837747;
		public static final int healthscan_tab_background_selector = 2130837749;
		public static final int ic_button = 2130837763;
		public static final int ic_drop_down_box = 2130837777;
		public static final int ic_launcher = 2130837784;
		public static final int ic_settings_button = 2130837805;
		public static final int icon = 2130837829;
		public static final int icon_about = 2130837830;
		public static final int icon_alarm = 2130837831;
		public static final int icon_app_assist = 2130837832;
		public static final int icon_appassist = 2130837833;
		public static final int icon_battery_warning = 2130837836;
		public static final int icon_checkmark = 2130837838;
		public static final int icon_confidential_dialog = 2130837839;
		public static final int icon_deleted = 2130837840;
		/**
		 * The only blank final in this holder, at …841 between icon_deleted …840 and
		 * icon_header_help …843. It can't serve as a case label, and reading it initializes
		 * DrawableRes2.
		 */
		public static final int icon_dialog_warning;

		static {
			icon_dialog_warning = 2130837841;
		}

		public static final int icon_header_help = 2130837843;
		public static final int icon_header_home = 2130837844;
		public static final int icon_help = 2130837845;
		public static final int icon_help_app_advisor = 2130837846;
		public static final int icon_help_recovery = 2130837847;
		public static final int icon_help_security = 2130837848;
		public static final int icon_ignored = 2130837849;
		public static final int icon_lock = 2130837850;
		public static final int icon_main_menu_account_info = 2130837852;
		public static final int icon_main_menu_app_assist = 2130837853;
		public static final int icon_main_menu_location = 2130837854;
		public static final int icon_main_menu_security = 2130837856;
		public static final int icon_main_menu_sync = 2130837857;
		public static final int icon_menu_about = 2130837859;
		public static final int icon_menu_help = 2130837860;
		public static final int icon_menu_settings = 2130837861;
		public static final int icon_mm_support = 2130837862;
		public static final int icon_notification_small = 2130837865;
		public static final int icon_notification_small_old = 2130837866;
		public static final int icon_popup_app_assist = 2130837868;
		public static final int icon_popup_healthscan = 2130837869;
		public static final int icon_popup_magnifying = 2130837870;
		public static final int icon_popup_scan = 2130837872;
		public static final int icon_popup_stop = 2130837873;
		public static final int icon_popup_sync = 2130837874;
		public static final int icon_popup_uninstall = 2130837875;
		public static final int icon_popup_x = 2130837877;
		public static final int icon_profile = 2130837879;
		public static final int icon_quarantined = 2130837880;
		public static final int icon_recent_activity_account_info = 2130837882;
		public static final int icon_recent_activity_app_assist = 2130837883;
		public static final int icon_recent_activity_locate = 2130837884;
		public static final int icon_recent_activity_safe_browsing = 2130837885;
		public static final int icon_recent_activity_security = 2130837886;
		public static final int icon_recent_activity_sync = 2130837887;
		public static final int icon_recovery = 2130837888;
		public static final int icon_settings = 2130837890;
		/**
		 * The six animation frames are consecutive, 2130837891 to 2130837896. Frame n is
		 * icon_sync_in_progress_1 plus n minus one, so frame 3 is 2130837893, and
		 * icon_sync_notification comes right after at 2130837897.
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
		/**
		 * icon_warning_large (…905) and warning_icon_large (2130838104) are two entries with
		 * near-identical names.
		 */
		public static final int icon_warning = 2130837904;
		public static final int icon_warning_large = 2130837905;
		public static final int icon_warning_small = 2130837906;
		public static final int lock_phone_toast_screen = 2130837930;
		public static final int magnifying_glass = 2130837931;
		public static final int main_menu_icon_sync = 2130837932;
		public static final int main_menu_select_button = 2130837933;
		public static final int main_menu_warning_icon_small = 2130837934;
		public static final int menu_button_background = 2130837936;
		public static final int notification_error_low_battery = 2130837951;
		public static final int notification_error_low_cloud_storage = 2130837952;
		public static final int notification_error_low_storage = 2130837953;
		public static final int notification_error_no_network = 2130837954;
		public static final int notification_error_no_wifi = 2130837955;
		public static final int notification_icon_active = 2130837957;
		public static final int notification_icon_protected = 2130837959;
		public static final int notification_icon_strong_warning = 2130837960;
		public static final int notification_success = 2130837961;
		public static final int phone_unlocked_close_button_select = 2130837970;
		public static final int phone_unlocked_main_button_select = 2130837972;
		public static final int poweredby = 2130837973;
		public static final int privacy_category_background = 2130837976;
		public static final int privacy_overview_background = 2130837978;
		public static final int progress_bar_states = 2130837980;
		public static final int quick_stat = 2130837987;
		/**
		 * The risk-meter numbers follow the text order of the names, not the levels: risk_meter_0
		 * 2130837999, risk_meter_1 2130838000, risk_meter_10 2130838001, risk_meter_2 2130838002,
		 * up to risk_meter_9 2130838009. Adding a level to risk_meter_0 gives the wrong entry from
		 * level 2 on; 2130837999 plus 2 is risk_meter_10.
		 */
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
		/**
		 * scan_btn_left …016 and its disabled form …017 come before scan_btn_rt …018 and its
		 * disabled form …019.
		 */
		public static final int scan_btn_left = 2130838016;
		public static final int scan_btn_left_disabled = 2130838017;
		public static final int scan_btn_rt = 2130838018;
		public static final int scan_btn_rt_disabled = 2130838019;
		public static final int scan_details_bg = 2130838020;
		public static final int small_sync_notofication = 2130838034;
		public static final int snapshot_box = 2130838035;
		public static final int snapshot_box_small = 2130838036;
		/**
		 * DrawableRes2.spinner (2130838045) differs from IdRes.spinner. spinner_small_rect and its
		 * normal, pressed and selected forms are consecutive (…050 to …053).
		 */
		public static final int spinner = 2130838045;
		public static final int spinner_small_rect = 2130838050;
		public static final int spinner_small_rect_normal = 2130838051;
		public static final int spinner_small_rect_pressed = 2130838052;
		public static final int spinner_small_rect_selected = 2130838053;
		public static final int splash_screen = 2130838054;
		/**
		 * star_checkbox …056, star_checked …057 and star_unchecked …058 are consecutive.
		 */
		public static final int star_checkbox = 2130838056;
		public static final int star_checked = 2130838057;
		public static final int star_unchecked = 2130838058;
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
		public static final int sync_progress_bar = 2130838073;
		public static final int sync_progress_bar_border = 2130838074;
		/**
		 * text_normal_rect …089, text_pressed_rect …090, text_rect …091 and text_selected_rect
		 * …093 are in name order, so the plain text_rect sits between the pressed and selected
		 * forms.
		 */
		public static final int text_normal_rect = 2130838089;
		public static final int text_pressed_rect = 2130838090;
		public static final int text_rect = 2130838091;
		public static final int text_selected_rect = 2130838093;
		public static final int uninstall_blue_button = 2130838102;
		public static final int warning_icon_large = 2130838104;

	}

	/**
	 * Lower-case colors come first in the listing. The upper-case COLOR_ and BG_ entries at the
	 * end hold the lowest numbers, BG_BLUE 2131558407 to DIALOG_BACKGROUND_COLOR and FONT_COLOR
	 * around …431 and …432. COLOR_GRAY and FONT_COLOR are the only blank finals here.
	 */
	public static final class ColorRes {
		public static final int activity_background = 2131558461;
		public static final int renratro_blue = 2131558463;
		public static final int background_medium_grey = 2131558468;
		public static final int background_white = 2131558469;

		/**
		 * The opacity variants are consecutive with background_white: …469, then 50 …470, 60 …471,
		 * 90 …472.
		 */
		public static final int background_white_50_opacity = 2131558470;
		public static final int background_white_60_opacity = 2131558471;
		public static final int background_white_90_opacity = 2131558472;
		public static final int black = 2131558475;
		public static final int black_border = 2131558476;
		public static final int black_text = 2131558477;
		/**
		 * Several blues are separate constants: blue …478, blue_button …479, button_blue …489,
		 * color_blue …499, COLOR_BLUE …420, light_blue …543, dark_blue …509. button_blue also
		 * names a DrawableRes2 entry.
		 */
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
		public static final int color_blue = 2131558499;
		public static final int color_light_grey = 2131558501;
		public static final int color_orange = 2131558502;
		public static final int contact_support_chat_not_available_text = 2131558506;
		public static final int contact_support_gray_text = 2131558507;
		public static final int contact_support_light_gray_text = 2131558508;
		public static final int dark_blue = 2131558509;
		public static final int dark_blue_button = 2131558510;
		public static final int dark_gray_button = 2131558511;
		public static final int font_color = 2131558520;
		/**
		 * gradient_button_focused …523, gradient_button_pressed …524, unfocused_end …525 and
		 * unfocused_start …526 are consecutive in name order, so end precedes start.
		 */
		public static final int gradient_button_focused = 2131558523;

		public static final int gradient_button_pressed = 2131558524;

		public static final int gradient_button_unfocused_end = 2131558525;

		public static final int gradient_button_unfocused_start = 2131558526;
		public static final int gray = 2131558527;
		public static final int gray_button = 2131558528;
		public static final int head_image_divider = 2131558529;
		public static final int header_divider = 2131558530;
		public static final int header_text = 2131558531;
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
		public static final int pressed_tab_gray = 2131558569;
		public static final int red = 2131558593;
		public static final int red_gradient_dark = 2131558594;
		public static final int red_gradient_light = 2131558595;
		public static final int remediation_dialog_button_row_bg = 2131558596;
		public static final int remediation_dialog_divider = 2131558597;
		public static final int remediation_dialog_message_text = 2131558598;
		public static final int remediation_dialog_title_text = 2131558599;
		public static final int section_header_divider = 2131558612;
		public static final int section_header_title = 2131558613;
		public static final int selected_tab_gray = 2131558616;
		public static final int settings_divider = 2131558617;
		public static final int settings_header = 2131558618;
		public static final int settings_text = 2131558619;
		public static final int soluto_text = 2131558622;
		public static final int soluto_text_light = 2131558623;
		public static final int splash_center = 2131558625;
		public static final int splash_end = 2131558626;
		public static final int splash_screen_loading_text = 2131558627;
		public static final int splash_start = 2131558628;
		public static final int sync_file_size_background = 2131558636;
		public static final int sync_file_size_border = 2131558637;
		public static final int sync_file_size_photo = 2131558638;
		public static final int sync_file_size_total_progress = 2131558639;
		public static final int sync_file_size_trash = 2131558640;
		public static final int sync_file_size_video = 2131558641;
		/**
		 * The sync progress colors are in name order, so start comes last: background …642, center
		 * …643, end …644, start …645, stroke …646, then the secondary center, end and start …647
		 * to …649.
		 */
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

		/**
		 * A blank final at …422, between COLOR_BUTTON_TEXT (…421) and COLOR_GREEN (…423). Reading
		 * it can trigger ColorRes initialization, and it can't be a case label, unlike the COLOR_
		 * constants around it.
		 */
		public static final int COLOR_GRAY;

		static {
			COLOR_GRAY = 2131558422;
		}

		/**
		 * The COLOR_ run goes from …418 to …429, COLOR_GRAY's …422 included;
		 * DIALOG_BACKGROUND_COLOR is …431.
		 */
		public static final int COLOR_BACKGROUND = 2131558418;
		public static final int COLOR_BLACK = 2131558419;
		public static final int COLOR_BLUE = 2131558420;
		public static final int COLOR_BUTTON_TEXT = 2131558421;
		public static final int COLOR_GREEN = 2131558423;
		public static final int COLOR_LIGHT_GREY = 2131558424;
		public static final int COLOR_RED = 2131558426;
		public static final int COLOR_VIOLET = 2131558427;
		public static final int COLOR_WHITE = 2131558428;
		public static final int COLOR_YELLOW = 2131558429;
		public static final int DIALOG_BACKGROUND_COLOR = 2131558431;

		/**
		 * A blank final at …432, distinct from the lower-case font_color (…520).
		 */
		public static final int FONT_COLOR;

		static {
			FONT_COLOR = 2131558432;
		}

		/**
		 * The BG_ colors are …407, …409, …410 and …411, the lowest in the holder. BG_GRAY differs
		 * from gray …527 and COLOR_GRAY …422.
		 */
		public static final int BG_BLUE = 2131558407;

		public static final int BG_CHARCOAL = 2131558409;

		public static final int BG_DARKBLUE = 2131558410;

		public static final int BG_GRAY = 2131558411;

	}

	/**
	 * All entries are constants except stringarray_security_questions, which is assigned in its
	 * own static block.
	 */
	public static final class ArrayRes {
		public static final int BATTERY_TIPS_ARRAY = 2131623936;
		public static final int CountryCodes = 2131623937;
		/**
		 * The INTARRAY_ and STRINGARRAY_ forms of a name hold different numbers:
		 * INTARRAY_BATTERY_LEVEL …938 against STRINGARRAY_BATTERY_LEVEL …942,
		 * INTARRAY_GPS_BACKUP_INTERVAL …939 against STRINGARRAY_GPS_BACKUP_INTERVAL …944. Pair
		 * them by name, not by offset.
		 */
		public static final int INTARRAY_BATTERY_LEVEL = 2131623938;
		public static final int INTARRAY_GPS_BACKUP_INTERVAL = 2131623939;

		/**
		 * STRINGARRAY_BACKUP_FREQUENCY (…940) and string_array_backup_frequency (…959) differ only
		 * in case and underscore and are separate entries; the same goes for the time and day
		 * arrays.
		 */
		public static final int STRINGARRAY_BACKUP_FREQUENCY = 2131623940;
		public static final int STRINGARRAY_BACKUP_TIME = 2131623941;

		public static final int STRINGARRAY_BATTERY_LEVEL = 2131623942;
		public static final int STRINGARRAY_DAY = 2131623943;
		public static final int STRINGARRAY_GPS_BACKUP_INTERVAL = 2131623944;
		public static final int STRINGARRAY_GPS_ENABLE = 2131623945;
		public static final int automatic_sync_frequency = 2131623946;
		public static final int battery_level_values = 2131623949;
		public static final int connection_type_values = 2131623950;
		/**
		 * critical_battery_level_array …951 and its _values …952 are adjacent, while
		 * battery_level_values …949 has no array beside it.
		 */
		public static final int critical_battery_level_array = 2131623951;
		public static final int critical_battery_level_array_values = 2131623952;
		public static final int privacy_category = 2131623956;
		public static final int string_array_backup_frequency = 2131623959;
		public static final int string_array_backup_times = 2131623960;
		public static final int string_array_days = 2131623961;

		/**
		 * A blank final at …962, between string_array_days …961 and sync_file_types …963, which
		 * are constants.
		 */
		public static final int stringarray_security_questions;
		static {
			stringarray_security_questions = 2131623962;
		}

		/**
		 * ArrayRes.sync_file_types (…963) and StringRes2.sync_file_types (2131166436) share a
		 * name; the singular array is …964.
		 */
		public static final int sync_file_types = 2131623963;
		public static final int sync_file_types_singular = 2131623964;

	}

	/**
	 * Nine entries are blank finals assigned in the closing static block; the rest are constants.
	 * The static-block ones are layout_account_iden, layout_appflow, layout_error,
	 * layout_prov_error, layout_termsconditions, layout_welcome, security_question_item,
	 * security_questions and splash.
	 */
	public static final class LayoutRes {
		public static final int account_security = 2130903067;
		public static final int accountinfo = 2130903070;
		/**
		 * alarm_sounding and alarm_stopped also name StringRes2 entries, as do
		 * health_scan_results, sync_home, sync_progress, sync_notification_complete and
		 * enable_setting_native_lock_notification. A wildcard static import of both holders makes
		 * each bare name ambiguous.
		 */
		public static final int alarm_sounding = 2130903087;
		public static final int alarm_stopped = 2130903089;
		public static final int answer_confirmed = 2130903092;
		public static final int app_assist_history_list_item = 2130903093;
		public static final int app_details_mts = 2130903096;
		public static final int app_experience = 2130903097;
		public static final int app_list_layout = 2130903099;
		public static final int app_row = 2130903100;
		public static final int application_header = 2130903101;
		public static final int backup_spinner_dropdown_item = 2130903105;
		public static final int battery_drain_screen = 2130903106;
		public static final int battery_memory_list_layout = 2130903108;
		public static final int battery_memory_tab_list_main_layout = 2130903111;
		public static final int battery_performance_details_item_layout = 2130903113;
		public static final int battery_performance_details_layout = 2130903114;
		public static final int battery_tips_layout = 2130903117;
		public static final int category_title_layout = 2130903119;
		public static final int close_link = 2130903120;
		public static final int custom_spinner_list = 2130903122;
		public static final int delete_stop_dialog = 2130903124;
		public static final int enable_setting_native_lock_notification = 2130903126;
		public static final int generic_empty_layout = 2130903135;
		/**
		 * LayoutRes.header (2130903138) and DrawableRes2.header (2130837733) share a name.
		 */
		public static final int header = 2130903138;
		public static final int health_scan_dialog = 2130903139;
		public static final int health_scan_progress = 2130903141;
		public static final int health_scan_result_view = 2130903143;
		public static final int health_scan_results = 2130903145;
		public static final int healthscan_tab_layout = 2130903147;
		public static final int healthscan_tab_layout_disabled = 2130903148;
		public static final int layout_about = 2130903157;

		/**
		 * A blank final at …160, between layout_about …157 and layout_alert_dialog …162.
		 */
		public static final int layout_account_iden;

		public static final int layout_alert_dialog = 2130903162;

		public static final int layout_appflow;
		/**
		 * Spelled chagepassword and must be written that way.
		 */
		public static final int layout_chagepassword = 2130903168;
		public static final int layout_change_password_success = 2130903170;
		public static final int layout_chat = 2130903172;
		public static final int layout_chat_check_availablity = 2130903173;
		public static final int layout_contact_support_fragment = 2130903174;
		public static final int layout_device_admin_screen = 2130903175;
		public static final int layout_device_admin_settings_screen = 2130903177;
		public static final int layout_displayproperties = 2130903179;
		/**
		 * A blank final at …181, between layout_displayproperties …179 and layout_loader …185.
		 */
		public static final int layout_error;
		public static final int layout_loader = 2130903185;
		public static final int layout_location_check_settings = 2130903186;
		public static final int layout_lock_screen = 2130903187;
		public static final int layout_lock_secure_screen = 2130903189;
		public static final int layout_mainhelp = 2130903190;
		public static final int layout_mainhelp_details = 2130903191;
		public static final int layout_phone_native_lock_message = 2130903195;
		public static final int layout_prov_error;
		public static final int layout_secret = 2130903201;
		public static final int layout_termsconditions;
		public static final int layout_welcome;
		public static final int locate_device_administrator_request_access_layout = 2130903209;
		public static final int locate_spinner_dropdown_item = 2130903211;
		public static final int main_menu_button = 2130903213;
		public static final int os_corrupted_files_group = 2130903247;
		public static final int os_version = 2130903248;
		public static final int phone_unlocked = 2130903250;
		public static final int privacy_app_details = 2130903252;
		public static final int privacy_app_list_item = 2130903254;
		public static final int privacy_overview = 2130903257;
		public static final int problem_item = 2130903258;
		public static final int problem_layout = 2130903260;
		public static final int quarantined_files = 2130903262;
		public static final int recent_event_layout = 2130903263;
		public static final int recent_event_tabbed_layout = 2130903265;
		public static final int remediation_dialog = 2130903266;
		public static final int secret_menu_activity = 2130903271;
		public static final int security_history_list_item = 2130903272;
		public static final int security_question_item;
		public static final int security_questions;
		public static final int security_settings = 2130903277;
		public static final int security_setup_progress_bar_dialog = 2130903278;
		public static final int setting_snapshot_dialog = 2130903283;
		public static final int settings_screen = 2130903285;
		public static final int setup_complete = 2130903286;
		/**
		 * A blank final at …296, just below stop_app_dialog …297.
		 */
		public static final int splash;
		public static final int stop_app_dialog = 2130903297;
		public static final int storage_capacity_list_layout = 2130903299;
		public static final int storage_capacity_main_layout = 2130903301;
		public static final int storage_capacity_row_layout = 2130903303;
		public static final int support_screen = 2130903307;
		public static final int support_screen_button = 2130903308;
		public static final int survey = 2130903310;
		public static final int survey_button = 2130903311;
		public static final int survey_dialog = 2130903312;
		public static final int survey_layout = 2130903313;
		public static final int survey_question_feedback = 2130903314;
		public static final int survey_rating = 2130903315;
		public static final int sync_all_dialog = 2130903316;
		public static final int sync_complete = 2130903317;
		public static final int sync_home = 2130903320;
		public static final int sync_notification_complete = 2130903321;
		public static final int sync_notification_progress = 2130903322;
		public static final int sync_progress = 2130903323;
		public static final int sync_settings = 2130903325;
		public static final int system_app_detail_header = 2130903326;
		public static final int tab_layout = 2130903327;
		public static final int thank_you = 2130903328;
		public static final int threat_history_layout = 2130903330;
		public static final int threat_scan_layout = 2130903333;
		public static final int threat_scan_progress_dialog = 2130903334;
		public static final int tips_screen = 2130903336;
		public static final int toast = 2130903338;
		public static final int updating_protection_screen = 2130903341;

		static {
			// Assigns the nine blank finals of LayoutRes once, when the class initializes. A field
			// added without an initializer needs its line here, or the class doesn't compile.
			layout_account_iden = 2130903160;
			layout_appflow = 2130903164;
			layout_error = 2130903181;
			layout_prov_error = 2130903198;
			layout_termsconditions = 2130903205;
			layout_welcome = 2130903207;
			security_question_item = 2130903273;
			security_questions = 2130903275;
			splash = 2130903296;
		}
	}

	/** Other name callers use for StringRes2. */
	public static class StringRes extends StringRes2 {}
}

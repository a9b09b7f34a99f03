/*
 * Groups named int constants, one per string entry, so other classes can refer to a string by a
 * Java field instead of a bare number. The single nested class holds every field, and the outer
 * class adds nothing else. Every field but recent_event_wiped is initialised with a literal, which
 * makes it a compile-time constant. The compiler copies those values into the classes that read
 * them, so a changed value here reaches those classes only after they are recompiled.
 * recent_event_wiped is instead assigned by the static initializer when the nested class is first
 * initialised.
 */
package com.renratro.android.wipe;

/**
 * Serves purely as a namespace. It is final and declares no fields or methods of its own, so
 * nothing can subclass it or add to it through inheritance. Callers reach the data through the
 * nested class, as in ResourceIds.StringResourceIds.app_name.
 */
public final class ResourceIds {

    /**
     * Static nested class, so its fields can be read without any ResourceIds instance existing.
     * When one of these ints is passed to an Android API that takes a string resource id, such as
     * Context.getString, it resolves only if the packaged resource table holds that exact number.
     * Nothing in this class checks that, so a mismatch shows up as a lookup failure at run time
     * rather than at compile time.
     */
    public static final class StringResourceIds {

        /**
         * Java names are case-sensitive, so APP_NAME (2131166670) and app_name (2131165345) are
         * separate fields with different values. app_name_bold (2131165346) is a third one.
         * Choosing among them by spelling selects a different number, and so a different entry.
         */
        public static final int APP_NAME = 2131166670;
        /**
         * The four Account_Info_* fields carry consecutive values, 2131165206 through 2131165209,
         * in the order they are declared. That ordering is not guaranteed for other groups, so
         * code should name the field it wants rather than do arithmetic on a neighbour's value.
         */
        public static final int Account_Info_change_password = 2131165206;
        public static final int Account_Info_title = 2131165207;
        public static final int Account_Info_view_recent_activity = 2131165208;
        public static final int Account_Info_view_threat_history = 2131165209;
        /**
         * DOT holds 2131166671, one above APP_NAME, although a capitalised Account_Info block sits
         * between them in the listing. Declaration position says nothing reliable about how values
         * relate.
         */
        public static final int DOT = 2131166671;
        /**
         * PIN_INVALID (2131165232) and PIN_SAME (2131165233) are distinct ids, so code that
         * reports a rejected PIN must pick the field for the specific case it detected.
         */
        public static final int PIN_INVALID = 2131165232;
        public static final int PIN_SAME = 2131165233;
        public static final int Recent_Activity_title = 2131165237;
        /**
         * The STRING_-prefixed fields are separate from the lowercase fields with similar names,
         * and their values differ. For example, STRING_BACK is 2131165241 while back is
         * 2131165387, and STRING_SAVE is 2131165270 while save is 2131166241. Swapping one for the
         * other changes which entry is looked up.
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
        /**
         * Declarations follow the character order of their names, with capitalised names first,
         * not the order of their values. For example, about_screen_url (2131166686) sits between
         * about_screen_title (2131165281) and about_screen_version (2131165282). Finding a field
         * from a number seen at run time therefore means searching by value.
         */
        public static final int about_screen_copyright = 2131165280;
        public static final int about_screen_title = 2131165281;
        public static final int about_screen_url = 2131166686;
        public static final int about_screen_version = 2131165282;
        /**
         * Name order puts these three as fifteen (2131165283), ten (2131165284), twenty
         * (2131165285). That is not numeric order, so the declaration sequence cannot stand in for
         * a ranking by size.
         */
        public static final int above_fifteen_percent = 2131165283;
        public static final int above_ten_percent = 2131165284;
        public static final int above_twenty_percent = 2131165285;
        public static final int account_not_found = 2131165287;
        /**
         * airplane_mode_detected and airplane_mode_error are two ids (2131165308 and 2131165309).
         * Further airplane-mode ids live under scheduled_sync_airplane_mode (2131166248) and
         * sync_airplane_mode (2131166406), so similar situations map to several unrelated numbers.
         */
        public static final int airplane_mode_detected = 2131165308;
        public static final int airplane_mode_error = 2131165309;
        /**
         * The *_rom_name fields are spread through the listing by name: aokp, carbon, cm, liquid,
         * miui, other, pa and pac. Their values range from 2131166705 to 2131166883. Code choosing
         * one of them has to list each field itself, since no array or map ties them together.
         */
        public static final int aokp_rom_name = 2131166705;
        public static final int app_flow_name = 2131165333;
        public static final int app_name = 2131165345;
        public static final int app_name_bold = 2131165346;
        public static final int application_error_message = 2131165352;
        public static final int application_error_title = 2131165353;
        public static final int application_permission_invalid = 2131166712;
        /**
         * attempt (2131166713) and attempt_max (2131166714) are separate ids. A message that needs
         * both must look each one up on its own.
         */
        public static final int attempt = 2131166713;
        public static final int attempt_max = 2131166714;
        /**
         * The five auto_sync_battery_level_* fields run from 2131165367 to 2131165371 in name
         * order: fifteen, five, none, ten, twenty. So the fifteen field has the lowest value and
         * five the second lowest, not the numeric order the names might suggest.
         */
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
         * The _kitkatplus variant has a value far from its base field, 2131166715 against
         * 2131165376. The manual_sync pair below differs the same way, 2131166791 against
         * 2131165934. Which of the two is used has to be decided by the caller; nothing here
         * selects one.
         */
        public static final int auto_sync_phone_storage_exceeded_kitkatplus = 2131166715;
        public static final int auto_sync_sd_unavailable = 2131165377;
        public static final int auto_sync_settings = 2131165378;
        public static final int auto_sync_web_storage_exceeded = 2131165379;
        /**
         * Several prefixes repeat the same conditions: auto_sync_, manual_sync_, scheduled_sync_,
         * sync_, sync_notification_ and sync_reason_. Each family uses its own numbers, so low
         * battery alone appears as auto_sync_low_battery 2131165372, manual_sync_low_battery
         * 2131165930, scheduled_sync_low_battery 2131166252 and sync_low_battery 2131166441.
         */
        public static final int automatic_syncs_colon = 2131165383;
        public static final int autosync_connection_bottom = 2131165384;
        public static final int autosync_connection_middle = 2131165385;
        public static final int autosync_connection_top = 2131165386;
        public static final int back = 2131165387;
        public static final int backup_only = 2131166720;
        public static final int battery_level = 2131166721;
        public static final int battery_level_bottom = 2131165418;
        public static final int battery_level_prompt = 2131165420;
        public static final int battery_level_top = 2131165421;
        public static final int battery_level_under_threshold = 2131165422;
        public static final int battery_threshold = 2131166722;
        public static final int blank_answer_message = 2131165444;
        /**
         * Singular and plural forms are separate ids. bullet_contact_saved_online is 2131165445
         * and bullet_contacts_saved_online is 2131165447, with a bullet_no_contacts_* form at
         * 2131165449. A caller picks among them by count, for example zero, one or more, since no
         * plural-aware lookup is declared here.
         */
        public static final int bullet_contact_saved_online = 2131165445;
        public static final int bullet_contact_synced_to_phone = 2131165446;
        public static final int bullet_contacts_saved_online = 2131165447;
        public static final int bullet_contacts_synced_to_phone = 2131165448;
        public static final int bullet_no_contacts_saved_online = 2131165449;
        public static final int bullet_no_contacts_synced_to_phone = 2131165450;
        public static final int cancel = 2131165470;
        public static final int cancelling_ellipsis = 2131165471;
        public static final int carbon_rom_name = 2131166723;
        /**
         * The change_password_* fields occupy 2131165479 through 2131165489 without gaps.
         * changing_password follows at 2131165490, so a near-identical name again means a separate
         * entry.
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
        public static final int circulating_sync_arrows = 2131165494;
        public static final int close = 2131165499;
        public static final int cm_rom_name = 2131166726;
        public static final int confirm_password_hint = 2131165513;
        public static final int connection = 2131166727;
        /**
         * connection (2131166727) is declared just before connection_all_types (2131165514) yet is
         * over a thousand higher. Values within one name prefix are not guaranteed to be close or
         * ordered.
         */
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
        public static final int contact_sync_progress = 2131165542;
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
        public static final int current_connection = 2131166733;
        public static final int currently_syncing_colon = 2131165556;
        public static final int daily = 2131165557;
        public static final int data_storage_capacity = 2131165558;
        /**
         * The month fields are declared alphabetically (april, august, december, february, then
         * five date_format_* fields, then january onward). Their values follow that same name
         * order, 2131166734 up to 2131166750. Mapping a calendar month number to a field therefore
         * needs an explicit table; using declaration position would give april for month one.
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
        /**
         * This date_format field breaks the ascending run of its neighbours. It holds 2131166669,
         * below date_format_twelve_hour_format at 2131166742 and the months around it.
         */
        public static final int date_format_twentyfour_hour_format = 2131166669;
        public static final int date_january = 2131166743;
        public static final int date_july = 2131166744;
        public static final int date_june = 2131166745;
        public static final int date_march = 2131166746;
        public static final int date_may = 2131166747;
        public static final int date_november = 2131166748;
        public static final int date_october = 2131166749;
        public static final int date_september = 2131166750;
        /**
         * day_of_week_colon is 2131165560 and day_of_week_prompt is 2131165562. days_ago
         * (2131165565) and daysago (2131165567) are also two distinct fields differing only by an
         * underscore, so the exact spelling decides which id is used.
         */
        public static final int day_of_week_colon = 2131165560;
        public static final int day_of_week_prompt = 2131165562;
        public static final int days_ago = 2131165565;
        public static final int daysago = 2131165567;
        public static final int default_email = 2131165568;
        public static final int deleting_file_colon = 2131165572;
        public static final int description = 2131165573;
        public static final int details = 2131165574;
        /**
         * The device_admin_* fields cover 2131165579 through 2131165597. Entries such as the
         * settings title at 2131165591 are followed by the text_activate field at 2131165593, so
         * this family also has breaks in its numbering.
         */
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
        /**
         * dialog_text_secure_gaurd_login keeps that spelling, and any reference must match it
         * exactly or the code will not compile.
         */
        public static final int dialog_text_login_complete = 2131165607;
        public static final int dialog_text_pss_verify_user = 2131165608;
        public static final int dialog_text_pss_wrong_password = 2131165609;
        public static final int dialog_text_register_pss_user = 2131165610;
        public static final int dialog_text_secure_gaurd_login = 2131165611;
        /**
         * Both drop_notification_* fields sit in the higher range, at 2131166758 and 2131166759,
         * apart from the neighbouring enable_* fields at 2131165624 and 2131165625.
         */
        public static final int drop_notification_content_text = 2131166758;
        public static final int drop_notification_title = 2131166759;
        public static final int enable_device_admin_notification = 2131165624;
        public static final int enable_setting_native_lock_notification = 2131165625;
        public static final int enter_secret_key = 2131165629;
        public static final int error = 2131165630;
        public static final int error_mdn_change = 2131165639;
        public static final int error_no_network_data = 2131165640;
        /**
         * error is 2131165630 and error_regex is 2131166765. A generic error field and a specific
         * one are not interchangeable.
         */
        public static final int error_regex = 2131166765;
        public static final int exit = 2131165648;
        public static final int failed = 2131165655;
        public static final int feedback = 2131165661;
        public static final int feedback_description = 2131165662;
        public static final int file_not_found_continue = 2131165665;
        public static final int file_not_found_divider_image = 2131165666;
        public static final int file_not_found_message = 2131165667;
        public static final int file_not_found_message_simple = 2131165668;
        public static final int file_not_found_title = 2131165669;
        public static final int file_not_found_warning_image = 2131165670;
        public static final int filename = 2131166767;
        public static final int forgot_password_help = 2131165675;
        public static final int frequency_prompt = 2131165679;
        /**
         * The weekday fields are scattered by name order rather than grouped. monday is
         * 2131165968, tuesday 2131166606, wednesday 2131166642, thursday 2131166556, friday
         * 2131165680, saturday 2131166240 and sunday 2131166396, so a day index has to be mapped
         * to fields explicitly.
         */
        public static final int friday = 2131165680;
        public static final int general_sync_system_unavailable = 2131165693;
        public static final int generic_id = 2131165694;
        public static final int header_image = 2131165716;
        /**
         * Most help_screen_* entries come in pairs of a topic field and a _details field with
         * adjacent values, for example help_screen_sync 2131165748 and help_screen_sync_details
         * 2131165749. help_screen_safe_browsing (2131165744) has no _details partner here.
         */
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
        public static final int in_progress_ellipsis = 2131165771;
        public static final int incomplete = 2131165775;
        public static final int indays = 2131165777;
        public static final int invalid_answer_title = 2131165793;
        public static final int invalid_not_selected_question_message = 2131165797;
        public static final int invalid_password_title = 2131165798;
        public static final int invalid_question_message = 2131165799;
        public static final int invalid_question_title = 2131165800;
        public static final int label_to_unlock = 2131165802;
        public static final int last_sync_colon_status = 2131165808;
        public static final int last_sync_contacts_details_message = 2131165809;
        public static final int last_sync_details_message = 2131165810;
        public static final int last_sync_detailscolon = 2131165811;
        public static final int last_sync_photos_details_message = 2131165812;
        public static final int last_sync_status_message = 2131165813;
        public static final int last_sync_videos_details_message = 2131165814;
        public static final int less_than_min = 2131165821;
        public static final int liquid_rom_name = 2131166779;
        /**
         * The lock_screen_* group runs from 2131165835 to 2131165848. It is separate from
         * label_to_unlock (2131165802) and text_to_unlock (2131166516), which share wording but
         * not ids.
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
        public static final int lock_screen_unlock_phone = 2131165847;
        public static final int lock_screen_warning_final = 2131165848;
        public static final int login_failed_message = 2131165849;
        public static final int login_failed_message_simple = 2131165850;
        public static final int login_failed_title = 2131165851;
        public static final int low_battery_dialog_continue_message = 2131165855;
        public static final int low_battery_dialog_message = 2131165856;
        public static final int low_battery_dialog_start_message = 2131165857;
        public static final int low_battery_warning_title = 2131165860;
        public static final int main_menu = 2131165878;
        /**
         * manual_sync_* fields take consecutive values from 2131165930 to 2131165938, apart from
         * the kitkatplus one. Adding a new condition means adding a field here with the id the
         * resource table assigns, not the next free number in this run.
         */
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
        public static final int min_max_special_chars_invalid_answer_message = 2131165961;
        public static final int minute_abbreviation = 2131165963;
        public static final int miui_rom_name = 2131166862;
        public static final int mobile_connection = 2131165965;
        public static final int mobile_network = 2131165966;
        public static final int monday = 2131165968;
        public static final int never = 2131166015;
        public static final int next = 2131166019;
        public static final int next_auto_sync_colon = 2131166020;
        public static final int next_auto_sync_colon_main_menu = 2131166021;
        public static final int next_auto_synccolon = 2131166022;
        public static final int no = 2131166024;
        public static final int no_activity = 2131166025;
        public static final int no_changes = 2131166031;
        public static final int no_events_to_report = 2131166035;
        public static final int no_recovery_activity = 2131166036;
        public static final int none = 2131166039;
        public static final int not_yet_implemented = 2131166040;
        /**
         * num_contacts, num_files, num_photos and num_videos are consecutive from 2131166875. The
         * prog_contacts and prog_files pair at 2131166896 and 2131166897 is a separate family.
         */
        public static final int num_contacts = 2131166875;
        public static final int num_files = 2131166876;
        public static final int num_photos = 2131166877;
        public static final int num_videos = 2131166878;
        public static final int off = 2131166052;
        public static final int ok = 2131166053;
        public static final int okay = 2131166054;
        public static final int one_hundred_percent = 2131166057;
        public static final int one_moment = 2131166058;
        public static final int option_message_continue_sync = 2131166060;
        public static final int option_message_start_sync = 2131166061;
        public static final int other_rom_name = 2131166880;
        public static final int pa_rom_name = 2131166882;
        public static final int pac_rom_name = 2131166883;
        public static final int password_field_empty = 2131166068;
        public static final int password_hint = 2131166069;
        public static final int password_incorrect = 2131166070;
        public static final int passwords_do_not_match = 2131166073;
        public static final int percentage = 2131166076;
        /**
         * phone_lock_* (2131166085 to 2131166087) and phone_unlocked_* (2131166089, 2131166090)
         * are separate ids. phone_storage_limit_exceeded_message falls between them at 2131166088
         * because the values follow name order.
         */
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
        public static final int premium_support_contact_name = 2131166103;
        public static final int preparing_media = 2131166104;
        public static final int prog_contacts = 2131166896;
        public static final int prog_files = 2131166897;
        public static final int progress_message = 2131166110;
        public static final int receiving_contacts = 2131166153;
        public static final int receiving_file_colon = 2131166154;
        /**
         * The recent_event_* fields mostly pair an _activity field with a _text field on adjacent
         * values, such as last_recovery 2131166167 and 2131166168. The safe-browsing entry adds an
         * extra _off_text at 2131166170 alongside its _text.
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
        /**
         * Declared as a blank final, so it is not a compile-time constant. Readers fetch it at run
         * time, which also initialises StringResourceIds if needed. Unlike its neighbours, it
         * cannot be used as a case label in a switch.
         */
        public static final int recent_event_wiped;
        /**
         * Its value, 2131166185, is one above the 2131166184 that the static block assigns to
         * recent_event_wiped. The literal fields on either side are 2131166183 and 2131166185, so
         * the run still ascends.
         */
        public static final int recent_event_wiped_and_unlocked = 2131166185;
        public static final int reset_app = 2131166218;
        public static final int restore_completed = 2131166223;
        public static final int restore_in_progress_ellipsis = 2131166224;
        public static final int restore_progress_currently_syncing = 2131166225;
        public static final int retry = 2131166226;
        public static final int saturday = 2131166240;
        public static final int save = 2131166241;
        public static final int scanning_images = 2131166246;
        public static final int scanning_videos = 2131166247;
        /**
         * The fourteen scheduled_sync_* fields hold consecutive values from 2131166248 to
         * 2131166261 in name order. That covers airplane mode, complete, dying battery, failed and
         * the rest down to web storage exceeded.
         */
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
        public static final int sdcard_not_available_dialog_message = 2131166264;
        public static final int sdcard_not_available_title = 2131166265;
        public static final int send_feedback = 2131166303;
        public static final int settings_button_from_sync = 2131166315;
        public static final int settings_selection_none = 2131166320;
        public static final int size_range_less_than_text_format = 2131166927;
        public static final int start_button_text = 2131166348;
        public static final int start_sync_button = 2131166351;
        public static final int stop = 2131166352;
        public static final int stop_sync = 2131166358;
        public static final int storage_limit_exceeded_message = 2131166369;
        public static final int storage_limit_exceeded_title = 2131166370;
        public static final int storage_size_default = 2131166377;
        public static final int storage_usage_allocation_content = 2131166379;
        public static final int storage_usage_content = 2131166380;
        public static final int string_at = 2131166385;
        public static final int submit = 2131166388;
        public static final int subscription_error_message_cancelled = 2131166391;
        public static final int subscription_error_message_server_cancelled = 2131166392;
        public static final int sunday = 2131166396;
        public static final int survey_feedback_close = 2131166404;
        public static final int sync_airplane_mode = 2131166406;
        public static final int sync_battery_died = 2131166412;
        /**
         * The six cloud delete and download fields are consecutive, 2131166947 to 2131166952, with
         * getting_on_cloud at 2131166953. sync_cloud_performing_operation_text is much lower at
         * 2131166413, so this prefix spans two ranges.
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
        /**
         * The eleven sync_notification_* fields run from 2131166448 to 2131166458. The two title
         * fields, stopped_title at 2131166454 and success_title at 2131166455, sit among the
         * message fields rather than apart from them.
         */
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
        /**
         * The seven sync_reason_* fields cover 2131166474 to 2131166480. They include no_wifi,
         * which has no like-named field in the auto_sync_ or manual_sync_ families.
         */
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
        /**
         * synced_files_today (2131166960) and synced_files_yesterday (2131166961) differ from the
         * standalone today (2131166597) and yesterday (2131166665). Each prefix needs its own
         * field.
         */
        public static final int synced_files_older = 2131166958;
        public static final int synced_files_this_week = 2131166959;
        public static final int synced_files_today = 2131166960;
        public static final int synced_files_yesterday = 2131166961;
        public static final int syncing_contacts = 2131166495;
        public static final int syncing_groups = 2131166496;
        public static final int task_complete = 2131166503;
        public static final int ten_of_ten = 2131166967;
        public static final int text_to_unlock = 2131166516;
        public static final int text_to_unlockHelpText = 2131166517;
        public static final int text_to_unlockWarning = 2131166518;
        public static final int threat_definitions_never_updated = 2131166523;
        public static final int thursday = 2131166556;
        /**
         * Twenty-four hour-range fields, one per hour of the day, hold consecutive values
         * 2131166561 to 2131166584 in name order. That order starts at 10am, then 10pm, 11am and
         * so on, not midnight. Turning an hour of day into a field, for example hour 0 to
         * time_12amto1am, needs an explicit mapping.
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
        public static final int time_left = 2131166974;
        public static final int time_remaining_message = 2131166589;
        /**
         * time_unit_hour (2131166975) and time_unit_hours (2131166590) are separate, so a caller
         * that formats one hour versus several picks the field by count.
         */
        public static final int time_unit_hour = 2131166975;
        public static final int time_unit_hours = 2131166590;
        public static final int time_unit_minutes = 2131166591;
        public static final int time_unit_seconds = 2131166592;
        public static final int timestamp = 2131166593;
        public static final int today = 2131166597;
        public static final int tomorrow = 2131166598;
        public static final int total_placeholder = 2131166977;
        public static final int totalstorage = 2131166978;
        public static final int trash_placeholder = 2131166979;
        public static final int tuesday = 2131166606;
        /**
         * use_app_icon_for_carrier holds 2131166998 and sits between tuesday (2131166606) and
         * used_placeholder (2131166999) by name.
         */
        public static final int use_app_icon_for_carrier = 2131166998;
        public static final int used_placeholder = 2131166999;
        public static final int usedstorage = 2131167000;
        public static final int video = 2131166625;
        public static final int videos = 2131166627;
        public static final int videos_pending = 2131166628;
        public static final int videos_placeholder = 2131167001;
        public static final int view_sync_settings = 2131166637;
        public static final int website_url = 2131166641;
        public static final int wednesday = 2131166642;
        public static final int weekly = 2131166643;
        /**
         * wifi, wifi_connection, wifi_only and wifi_or_mobile are consecutive from 2131166649. The
         * mobile equivalents, mobile_connection 2131165965 and mobile_network 2131165966, lie far
         * away, so connection-type choices must name their fields directly.
         */
        public static final int wifi = 2131166649;
        public static final int wifi_connection = 2131166650;
        public static final int wifi_only = 2131166651;
        public static final int wifi_or_mobile = 2131166652;
        public static final int yes = 2131166664;
        public static final int yesterday = 2131166665;

        static {
            // Runs once, when StringResourceIds is initialised, and gives recent_event_wiped its
            // value. Java requires a blank static final to be assigned exactly once. Removing this
            // assignment, or also giving the field an initializer at its declaration, stops the
            // class from compiling.
            recent_event_wiped = 2131166184;
        }
    }
}

/*
 * Maps string and color names to Android resource IDs declared in two generated R classes,
 * ssoallrom and ssodifferences, so other code can read them through one holder instead of
 * importing either R class. Each field is a public static final int copied from the matching R
 * field. The holders have no methods, no mutable state and no call order to follow.
 * StringResources picks its source class field by field, while ColorResources reads every value
 * from ssoallrom. A field only holds an ID, so turning it into text or a color still needs a
 * Context or Resources lookup such as getString or getColor.
 */
package com.renratro.android.battery;

/**
 * Declared final, so it cannot be subclassed; it has no fields or methods of its own, and
 * everything is reached through the two static nested holders, as AppResources.StringResources.x
 * or AppResources.ColorResources.x.
 */
public final class AppResources {

    /**
     * Each alias names its source R class in full, so which module supplies a string is decided
     * line by line and not by section. If a resource is renamed or moved between the two modules,
     * the matching line here must change with it, or this class stops compiling because the R
     * field it reads no longer exists. Throughout the file the alias on the left repeats the R
     * field name on the right, but only the right-hand name has to match anything; the left-hand
     * name is free.
     */
    public static final class StringResources {

        /**
         * The date-format aliases come from both sources: this one and the next read
         * ssodifferences, while the twenty-four-hour, hour-format and twelve-hour ones on the
         * following three lines read ssoallrom. A maintainer tracing where a format is defined has
         * to follow each prefix separately.
         */
        public final static int date_format_am_pm_format_english = com.motricity.verizon.ssodifferences.R.string.date_format_am_pm_format_english;
        public final static int date_format_english = com.motricity.verizon.ssodifferences.R.string.date_format_english;
        public final static int date_format_twentyfour_hour_format = com.motricity.verizon.ssoallrom.R.string.date_format_twentyfour_hour_format;
        public final static int date_format_hour_format_english = com.motricity.verizon.ssoallrom.R.string.date_format_hour_format_english;
        public final static int date_format_twelve_hour_format = com.motricity.verizon.ssoallrom.R.string.date_format_twelve_hour_format;

        /**
         * cancel reads ssoallrom, while ok, two lines down, reads ssodifferences, so these two
         * labels are looked up in different R classes even though they sit side by side.
         */
        public static final int cancel = com.motricity.verizon.ssoallrom.R.string.cancel;

        /**
         * ok is a separate field from okay, which is further down and reads ssoallrom; the two
         * names give two distinct IDs, and changing one resource leaves the other untouched.
         */
        public static final int ok = com.motricity.verizon.ssodifferences.R.string.ok;

        /**
         * main_menu reads ssoallrom, like most of the labels that follow.
         */
        public static final int main_menu = com.motricity.verizon.ssoallrom.R.string.main_menu;

        /**
         * These four account and password aliases all read ssodifferences, unlike the
         * change_password_ group further down, which reads ssoallrom on every line.
         */
        public final static int account_not_found = com.motricity.verizon.ssodifferences.R.string.account_not_found;
        public final static int password_field_empty = com.motricity.verizon.ssodifferences.R.string.password_field_empty;
        public final static int confirm_password_hint = com.motricity.verizon.ssodifferences.R.string.confirm_password_hint;
        public final static int passwords_do_not_match = com.motricity.verizon.ssodifferences.R.string.passwords_do_not_match;


        /**
         * Both of these read ssodifferences, although most lock_screen_ aliases below read
         * ssoallrom, so the prefix of a name says nothing about its source class.
         */
        public static final int password_incorrect = com.motricity.verizon.ssodifferences.R.string.password_incorrect;
        public static final int lock_screen_password_hint = com.motricity.verizon.ssodifferences.R.string.lock_screen_password_hint;

        /**
         * The two phone_unlocked_ aliases read ssoallrom, while no_events_to_report on the line
         * after them reads ssodifferences.
         */
        public static final int phone_unlocked_general_paragraph = com.motricity.verizon.ssoallrom.R.string.phone_unlocked_general_paragraph;
        public static final int phone_unlocked_header = com.motricity.verizon.ssoallrom.R.string.phone_unlocked_header;
        public static final int no_events_to_report = com.motricity.verizon.ssodifferences.R.string.no_events_to_report;

        /**
         * Only the first of these three reads ssodifferences; no and yes both come from ssoallrom.
         */
        public static final int min_max_special_chars_invalid_answer_message = com.motricity.verizon.ssodifferences.R.string.min_max_special_chars_invalid_answer_message;
        public static final int no = com.motricity.verizon.ssoallrom.R.string.no;
        public static final int yes = com.motricity.verizon.ssoallrom.R.string.yes;

        public static final int description = com.motricity.verizon.ssoallrom.R.string.description;
        public static final int about_screen_version = com.motricity.verizon.ssoallrom.R.string.about_screen_version;

        // Menu Items
        public static final int about_screen_title = com.motricity.verizon.ssoallrom.R.string.about_screen_title;

        /**
         * about_screen_copyright reads ssoallrom; the about_screen_url alias in the alphabetical
         * block further down is a separate field from the same class.
         */
        public static final int about_screen_copyright = com.motricity.verizon.ssoallrom.R.string.about_screen_copyright;



        /**
         * help_screen_title and help_screen_website read ssoallrom; the longer help_screen_
         * family, including help_screen_website_details, sits in the alphabetical block near the
         * end.
         */
        public static final int help_screen_title = com.motricity.verizon.ssoallrom.R.string.help_screen_title;
        public static final int help_screen_website = com.motricity.verizon.ssoallrom.R.string.help_screen_website;




        /**
         * From here to change_password_success every change_password_ alias reads ssoallrom, so
         * renaming any of those resources only touches the ssoallrom side.
         */
        public static final int change_password_main_menu = com.motricity.verizon.ssoallrom.R.string.change_password_main_menu;

        public final static int change_password_title = com.motricity.verizon.ssoallrom.R.string.change_password_title;

        /**
         * The upper-case style of STRING_WEBSITE_INFO comes straight from its R field; Java field
         * names are case-sensitive, so this alias could not be written in lower case without the R
         * field also changing.
         */
        public final static int STRING_WEBSITE_INFO = com.motricity.verizon.ssoallrom.R.string.STRING_WEBSITE_INFO;

        public static final int change_password_my_account = com.motricity.verizon.ssoallrom.R.string.change_password_my_account;

        public static final int changing_password = com.motricity.verizon.ssoallrom.R.string.changing_password;

        public static final int change_password_enter = com.motricity.verizon.ssoallrom.R.string.change_password_enter;

        public static final int change_password_enter_old_password = com.motricity.verizon.ssoallrom.R.string.change_password_enter_old_password;

        public static final int change_password_create = com.motricity.verizon.ssoallrom.R.string.change_password_create;

        public static final int change_password_create_new_password = com.motricity.verizon.ssoallrom.R.string.change_password_create_new_password;

        public static final int change_password_confirm_new_password = com.motricity.verizon.ssoallrom.R.string.change_password_confirm_new_password;

        /**
         * The two _missing message aliases are separate IDs, one per empty input, so any code that
         * reports a missing value picks the one it needs; nothing here chooses between them.
         */
        public static final int change_password_msg_new_password_missing = com.motricity.verizon.ssoallrom.R.string.change_password_msg_new_password_missing;

        public static final int change_password_msg_confirm_password_missing = com.motricity.verizon.ssoallrom.R.string.change_password_msg_confirm_password_missing;

        public static final int change_password_success = com.motricity.verizon.ssoallrom.R.string.change_password_success;

        /**
         * These seven button-style aliases all read ssoallrom. next here and STRING_NEXT further
         * down are different R fields and so different IDs, even though their names are alike.
         */
        public static final int error = com.motricity.verizon.ssoallrom.R.string.error;
        public final static int next = com.motricity.verizon.ssoallrom.R.string.next;
        public static final int close = com.motricity.verizon.ssoallrom.R.string.close;
        public static final int retry = com.motricity.verizon.ssoallrom.R.string.retry;
        public final static int continue_text = com.motricity.verizon.ssoallrom.R.string.continue_text;
        public final static int exit = com.motricity.verizon.ssoallrom.R.string.exit;
        public final static int stop = com.motricity.verizon.ssoallrom.R.string.stop;


        // Account info page
        public final static int Account_Info_view_recent_activity = com.motricity.verizon.ssoallrom.R.string.Account_Info_view_recent_activity;
        /**
         * All four Account_Info_ aliases read ssoallrom, and their mixed-case names are copied
         * unchanged from the R class.
         */
        public final static int Account_Info_change_password = com.motricity.verizon.ssoallrom.R.string.Account_Info_change_password;
        public final static int Account_Info_view_threat_history = com.motricity.verizon.ssoallrom.R.string.Account_Info_view_threat_history;
        public final static int Account_Info_title = com.motricity.verizon.ssoallrom.R.string.Account_Info_title;

        // recent activity screen and notification bar
        public final static int Recent_Activity_title = com.motricity.verizon.ssoallrom.R.string.Recent_Activity_title;
        /**
         * timestamp and no_recovery_activity read ssoallrom, and STRING_SUBMIT is a separate field
         * from the lower-case submit in the alphabetical block.
         */
        public final static int timestamp = com.motricity.verizon.ssoallrom.R.string.timestamp;
        public final static int no_recovery_activity = com.motricity.verizon.ssoallrom.R.string.no_recovery_activity;
        public final static int STRING_SUBMIT = com.motricity.verizon.ssoallrom.R.string.STRING_SUBMIT;
        /**
         * Both drop_notification_ aliases read ssodifferences, unlike the rest of this group,
         * which reads ssoallrom.
         */
        public final static int drop_notification_title = com.motricity.verizon.ssodifferences.R.string.drop_notification_title;
        public final static int drop_notification_content_text = com.motricity.verizon.ssodifferences.R.string.drop_notification_content_text;

        // Lock screen
        public static final int lock_screen_title = com.motricity.verizon.ssoallrom.R.string.lock_screen_title;
        /**
         * lock_screen_unlock_phone reads ssoallrom, while lock_screen_blank_password on the next
         * line reads ssodifferences.
         */
        public static final int lock_screen_unlock_phone = com.motricity.verizon.ssoallrom.R.string.lock_screen_unlock_phone;
        public static final int lock_screen_blank_password = com.motricity.verizon.ssodifferences.R.string.lock_screen_blank_password;

        /**
         * text_to_unlockHelpText reads ssoallrom. The three lines after it read ssodifferences,
         * and lock_screen_to_unlock_message is back on ssoallrom. text_to_unlockWarning, further
         * down, is a separate ssoallrom field.
         */
        public static final int text_to_unlockHelpText = com.motricity.verizon.ssoallrom.R.string.text_to_unlockHelpText;
        public static final int lock_reset_password_help = com.motricity.verizon.ssodifferences.R.string.lock_reset_password_help;
        public static final int label_to_unlock = com.motricity.verizon.ssodifferences.R.string.label_to_unlock;
        public static final int text_to_unlock = com.motricity.verizon.ssodifferences.R.string.text_to_unlock;
        /**
         * lock_screen_to_unlock_message and lock_screen_to_unlock, in the alphabetical block
         * below, are two distinct fields that share a prefix.
         */
        public static final int lock_screen_to_unlock_message = com.motricity.verizon.ssoallrom.R.string.lock_screen_to_unlock_message;

        /**
         * Only lock_screen_emergency_call among these three reads ssodifferences.
         */
        public static final int lock_screen_warning_final = com.motricity.verizon.ssoallrom.R.string.lock_screen_warning_final;
        public static final int lock_screen_msg = com.motricity.verizon.ssoallrom.R.string.lock_screen_msg;
        public static final int lock_screen_emergency_call = com.motricity.verizon.ssodifferences.R.string.lock_screen_emergency_call;

        /**
         * one_moment and the two lock_screen_ login messages read ssoallrom; the invalid and the
         * blank case each get their own ID.
         */
        public final static int one_moment = com.motricity.verizon.ssoallrom.R.string.one_moment;
        public final static int lock_screen_invalid_login = com.motricity.verizon.ssoallrom.R.string.lock_screen_invalid_login;
        public final static int lock_screen_blank_login = com.motricity.verizon.ssoallrom.R.string.lock_screen_blank_login;

        /**
         * Singular and plural forms are separate string IDs, not a plurals resource, so whoever
         * builds a duration label must pick hour_abbr for 1 and hours_abbr for 2, or min_abbr and
         * mins_abbr likewise. Nothing in this class makes that choice.
         */
        public static final int hour_abbr = com.motricity.verizon.ssoallrom.R.string.hour_abbr;
        public static final int hours_abbr = com.motricity.verizon.ssoallrom.R.string.hours_abbr;
        public static final int mins_abbr = com.motricity.verizon.ssoallrom.R.string.mins_abbr;
        public static final int min_abbr = com.motricity.verizon.ssoallrom.R.string.min_abbr;

        // Generic string
        public static final int APP_NAME = com.motricity.verizon.ssodifferences.R.string.APP_NAME;

        /**
         * Apart from APP_NAME just above, which reads ssodifferences, these aliases all read
         * ssoallrom, whatever their naming style.
         */
        public static final int STRING_EMAIL = com.motricity.verizon.ssoallrom.R.string.STRING_EMAIL;
        public static final int STRING_PHNO = com.motricity.verizon.ssoallrom.R.string.STRING_PHNO;
        /**
         * PIN_INVALID and PIN_SAME are two separate messages, and each has its own ID.
         */
        public static final int PIN_INVALID = com.motricity.verizon.ssoallrom.R.string.PIN_INVALID;
        public static final int PIN_SAME = com.motricity.verizon.ssoallrom.R.string.PIN_SAME;
        /**
         * STRING_BACK is a separate field from back in the alphabetical block below, so the two
         * names do not share a resource through this class.
         */
        public static final int STRING_BACK = com.motricity.verizon.ssoallrom.R.string.STRING_BACK;
        public static final int STRING_PIN_WARNING = com.motricity.verizon.ssoallrom.R.string.STRING_PIN_WARNING;
        public static final int STRING_CONFIRM_PIN_WARNING = com.motricity.verizon.ssoallrom.R.string.STRING_CONFIRM_PIN_WARNING;
        public static final int STRING_PLEASEWAIT = com.motricity.verizon.ssoallrom.R.string.STRING_PLEASEWAIT;
        public static final int error_mdn_change = com.motricity.verizon.ssoallrom.R.string.error_mdn_change;
        public static final int enter_secret_key = com.motricity.verizon.ssoallrom.R.string.enter_secret_key;


        /**
         * phone_lock_title reads ssoallrom, while the next two phone_lock_ aliases read
         * ssodifferences.
         */
        public static final int phone_lock_title = com.motricity.verizon.ssoallrom.R.string.phone_lock_title;
        public static final int phone_lock_general_paragraph = com.motricity.verizon.ssodifferences.R.string.phone_lock_general_paragraph;
        public static final int phone_lock_visit_to_site = com.motricity.verizon.ssodifferences.R.string.phone_lock_visit_to_site;

        public static final int forgot_password_help = com.motricity.verizon.ssoallrom.R.string.forgot_password_help;

        /**
         * dialog_text_register_pss_user and the two application_error_ aliases read
         * ssodifferences; the other dialog_text_ aliases in this group read ssoallrom.
         */
        public static final int dialog_text_register_pss_user = com.motricity.verizon.ssodifferences.R.string.dialog_text_register_pss_user;
        public static final int dialog_text_pss_wrong_password = com.motricity.verizon.ssoallrom.R.string.dialog_text_pss_wrong_password;
        public static final int dialog_text_pss_verify_user = com.motricity.verizon.ssoallrom.R.string.dialog_text_pss_verify_user;
        public static final int dialog_text_login_complete = com.motricity.verizon.ssoallrom.R.string.dialog_text_login_complete;
        public static final int dialog_text_secure_gaurd_login = com.motricity.verizon.ssoallrom.R.string.dialog_text_secure_gaurd_login;
        public static final int application_error_message = com.motricity.verizon.ssodifferences.R.string.application_error_message;
        public static final int application_error_title = com.motricity.verizon.ssodifferences.R.string.application_error_title;

        /**
         * Each invalid_ title and message is its own ID, so a title and its message are looked up
         * with two separate calls.
         */
        public static final int invalid_password_title = com.motricity.verizon.ssoallrom.R.string.invalid_password_title;
        public static final int invalid_answer_title = com.motricity.verizon.ssoallrom.R.string.invalid_answer_title;
        public static final int blank_answer_message = com.motricity.verizon.ssoallrom.R.string.blank_answer_message;
        public static final int invalid_question_title = com.motricity.verizon.ssoallrom.R.string.invalid_question_title;

        public static final int invalid_question_message = com.motricity.verizon.ssoallrom.R.string.invalid_question_message;
        public static final int invalid_not_selected_question_message = com.motricity.verizon.ssoallrom.R.string.invalid_not_selected_question_message;
        /**
         * default_email and STRING_NEXT read ssoallrom. STRING_NEXT is a separate field from next
         * further up.
         */
        public static final int default_email = com.motricity.verizon.ssoallrom.R.string.default_email;
        public final static int STRING_NEXT = com.motricity.verizon.ssoallrom.R.string.STRING_NEXT;

        /**
         * These four aliases read ssoallrom, except premium_support_contact_name, which reads
         * ssodifferences.
         */
        public static final int placeholder_phone_number_value = com.motricity.verizon.ssoallrom.R.string.placeholder_phone_number_value;

        public static final int img_content_description = com.motricity.verizon.ssoallrom.R.string.img_content_description;
        public static final int app_name_bold = com.motricity.verizon.ssoallrom.R.string.app_name_bold;

        public final static int premium_support_contact_name = com.motricity.verizon.ssodifferences.R.string.premium_support_contact_name;

        // Recent activities types on Dashboard screen.
        public final static int generic_id = com.motricity.verizon.ssoallrom.R.string.generic_id;
        /**
         * recent_event_last_threat_protection_update reads ssoallrom, like the other recent_event_
         * aliases in the alphabetical block below.
         */
        public final static int recent_event_last_threat_protection_update = com.motricity.verizon.ssoallrom.R.string.recent_event_last_threat_protection_update;

        /**
         * today, yesterday and tomorrow read ssoallrom, while threat_definitions_never_updated on
         * the last line of this group reads ssodifferences.
         */
        public final static int no_activity = com.motricity.verizon.ssoallrom.R.string.no_activity;
        public final static int today = com.motricity.verizon.ssoallrom.R.string.today;
        public final static int yesterday = com.motricity.verizon.ssoallrom.R.string.yesterday;
        public final static int tomorrow = com.motricity.verizon.ssoallrom.R.string.tomorrow;
        public final static int threat_definitions_never_updated = com.motricity.verizon.ssodifferences.R.string.threat_definitions_never_updated;

        /**
         * app_name and APP_NAME both read ssodifferences, but they are two R fields whose names
         * differ only in case, so they give two distinct IDs.
         */
        public final static int app_name = com.motricity.verizon.ssodifferences.R.string.app_name;

        // rom dynamic text
        public static final int aokp_rom_name = com.motricity.verizon.ssoallrom.R.string.aokp_rom_name;
        /**
         * Every alias from aokp_rom_name down to application_permission_invalid reads ssoallrom;
         * each rom_name string is looked up through its own field.
         */
        public static final int carbon_rom_name = com.motricity.verizon.ssoallrom.R.string.carbon_rom_name;
        public static final int cm_rom_name = com.motricity.verizon.ssoallrom.R.string.cm_rom_name;
        public static final int liquid_rom_name = com.motricity.verizon.ssoallrom.R.string.liquid_rom_name;
        public static final int miui_rom_name = com.motricity.verizon.ssoallrom.R.string.miui_rom_name;
        public static final int other_rom_name = com.motricity.verizon.ssoallrom.R.string.other_rom_name;
        public static final int pa_rom_name = com.motricity.verizon.ssoallrom.R.string.pa_rom_name;
        public static final int pac_rom_name = com.motricity.verizon.ssoallrom.R.string.pac_rom_name;
        public static final int application_permission_invalid = com.motricity.verizon.ssoallrom.R.string.application_permission_invalid;

        /**
         * From about_screen_url down to wednesday, every alias reads ssoallrom, and the names run
         * in alphabetical order, so a name in this run can be found by its spelling alone.
         */
        public static final int about_screen_url = com.motricity.verizon.ssoallrom.R.string.about_screen_url;
        public static final int app_flow_name = com.motricity.verizon.ssoallrom.R.string.app_flow_name;
        public static final int back = com.motricity.verizon.ssoallrom.R.string.back;
        /**
         * days_ago and daysago differ only by an underscore, and each reads its own R field, so
         * they are two IDs. indays, further down, is a third, separate one.
         */
        public static final int days_ago = com.motricity.verizon.ssoallrom.R.string.days_ago;
        public static final int daysago = com.motricity.verizon.ssoallrom.R.string.daysago;
        /**
         * The device_admin_ aliases all read ssoallrom and are one string ID each; their order
         * here is alphabetical and says nothing about the order in which any screen shows them.
         */
        public static final int device_admin_body = com.motricity.verizon.ssoallrom.R.string.device_admin_body;
        public static final int device_admin_body_text = com.motricity.verizon.ssoallrom.R.string.device_admin_body_text;
        public static final int device_admin_button = com.motricity.verizon.ssoallrom.R.string.device_admin_button;
        public static final int device_admin_disable_warning = com.motricity.verizon.ssoallrom.R.string.device_admin_disable_warning;
        public static final int device_admin_erase_text = com.motricity.verizon.ssoallrom.R.string.device_admin_erase_text;
        public static final int device_admin_footer = com.motricity.verizon.ssoallrom.R.string.device_admin_footer;
        public static final int device_admin_lock_text = com.motricity.verizon.ssoallrom.R.string.device_admin_lock_text;
        public static final int device_admin_settings_body = com.motricity.verizon.ssoallrom.R.string.device_admin_settings_body;
        public static final int device_admin_settings_enable_body = com.motricity.verizon.ssoallrom.R.string.device_admin_settings_enable_body;
        public static final int device_admin_settings_enable_title = com.motricity.verizon.ssoallrom.R.string.device_admin_settings_enable_title;
        public static final int device_admin_settings_footer = com.motricity.verizon.ssoallrom.R.string.device_admin_settings_footer;
        public static final int device_admin_settings_title = com.motricity.verizon.ssoallrom.R.string.device_admin_settings_title;
        public static final int device_admin_text_activate = com.motricity.verizon.ssoallrom.R.string.device_admin_text_activate;
        public static final int device_admin_title = com.motricity.verizon.ssoallrom.R.string.device_admin_title;
        public static final int device_admin_url = com.motricity.verizon.ssoallrom.R.string.device_admin_url;
        public static final int enable_device_admin_notification = com.motricity.verizon.ssoallrom.R.string.enable_device_admin_notification;
        public static final int enable_setting_native_lock_notification = com.motricity.verizon.ssoallrom.R.string.enable_setting_native_lock_notification;
        public static final int error_no_network_data = com.motricity.verizon.ssoallrom.R.string.error_no_network_data;
        public static final int feedback = com.motricity.verizon.ssoallrom.R.string.feedback;
        public static final int feedback_description = com.motricity.verizon.ssoallrom.R.string.feedback_description;
        /**
         * The weekday aliases, friday through wednesday, sit in alphabetical order rather than
         * week order, so code that maps a day number to one of them has to list each field
         * explicitly.
         */
        public static final int friday = com.motricity.verizon.ssoallrom.R.string.friday;
        public static final int header_image = com.motricity.verizon.ssoallrom.R.string.header_image;
        public static final int help_screen_about = com.motricity.verizon.ssoallrom.R.string.help_screen_about;
        public static final int help_screen_app_assist = com.motricity.verizon.ssoallrom.R.string.help_screen_app_assist;
        public static final int help_screen_app_assist_details = com.motricity.verizon.ssoallrom.R.string.help_screen_app_assist_details;
        public static final int help_screen_app_overview = com.motricity.verizon.ssoallrom.R.string.help_screen_app_overview;
        public static final int help_screen_app_overview_details = com.motricity.verizon.ssoallrom.R.string.help_screen_app_overview_details;
        public static final int help_screen_location = com.motricity.verizon.ssoallrom.R.string.help_screen_location;
        public static final int help_screen_location_details = com.motricity.verizon.ssoallrom.R.string.help_screen_location_details;
        /**
         * help_screen_mts_details has no help_screen_mts partner field in this class; it stands on
         * its own.
         */
        public static final int help_screen_mts_details = com.motricity.verizon.ssoallrom.R.string.help_screen_mts_details;
        public static final int help_screen_my_account = com.motricity.verizon.ssoallrom.R.string.help_screen_my_account;
        public static final int help_screen_my_account_details = com.motricity.verizon.ssoallrom.R.string.help_screen_my_account_details;
        public static final int help_screen_safe_browsing = com.motricity.verizon.ssoallrom.R.string.help_screen_safe_browsing;
        public static final int help_screen_security = com.motricity.verizon.ssoallrom.R.string.help_screen_security;
        public static final int help_screen_security_details = com.motricity.verizon.ssoallrom.R.string.help_screen_security_details;
        public static final int help_screen_support = com.motricity.verizon.ssoallrom.R.string.help_screen_support;
        public static final int help_screen_sync = com.motricity.verizon.ssoallrom.R.string.help_screen_sync;
        public static final int help_screen_sync_details = com.motricity.verizon.ssoallrom.R.string.help_screen_sync_details;
        public static final int help_screen_website_details = com.motricity.verizon.ssoallrom.R.string.help_screen_website_details;
        public static final int horizontal_divider_line_image = com.motricity.verizon.ssoallrom.R.string.horizontal_divider_line_image;
        public static final int indays = com.motricity.verizon.ssoallrom.R.string.indays;
        public static final int lock_erase_prompt_text = com.motricity.verizon.ssoallrom.R.string.lock_erase_prompt_text;
        public static final int lock_screen_body = com.motricity.verizon.ssoallrom.R.string.lock_screen_body;
        public static final int lock_screen_error = com.motricity.verizon.ssoallrom.R.string.lock_screen_error;
        public static final int lock_screen_to_unlock = com.motricity.verizon.ssoallrom.R.string.lock_screen_to_unlock;
        public static final int monday = com.motricity.verizon.ssoallrom.R.string.monday;
        public static final int never = com.motricity.verizon.ssoallrom.R.string.never;
        public static final int none = com.motricity.verizon.ssoallrom.R.string.none;
        /**
         * okay reads ssoallrom and is a separate field from ok near the top, which reads
         * ssodifferences.
         */
        public static final int okay = com.motricity.verizon.ssoallrom.R.string.okay;
        public static final int password_hint = com.motricity.verizon.ssoallrom.R.string.password_hint;
        /**
         * The recent_event_ aliases come in activity and text pairs, such as
         * last_contact_sync_activity with last_contact_sync_text. Each half is its own ID, so the
         * two are read with separate lookups.
         */
        public static final int recent_event_last_contact_sync_activity = com.motricity.verizon.ssoallrom.R.string.recent_event_last_contact_sync_activity;
        public static final int recent_event_last_contact_sync_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_contact_sync_text;
        public static final int recent_event_last_privacy_activity = com.motricity.verizon.ssoallrom.R.string.recent_event_last_privacy_activity;
        public static final int recent_event_last_privacy_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_privacy_text;
        public static final int recent_event_last_profile_update = com.motricity.verizon.ssoallrom.R.string.recent_event_last_profile_update;
        public static final int recent_event_last_profile_update_time_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_profile_update_time_text;
        public static final int recent_event_last_recovery_activity = com.motricity.verizon.ssoallrom.R.string.recent_event_last_recovery_activity;
        public static final int recent_event_last_recovery_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_recovery_text;
        public static final int recent_event_last_safe_browsing_activity = com.motricity.verizon.ssoallrom.R.string.recent_event_last_safe_browsing_activity;
        public static final int recent_event_last_safe_browsing_off_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_safe_browsing_off_text;
        public static final int recent_event_last_safe_browsing_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_safe_browsing_text;
        public static final int recent_event_last_security_activity = com.motricity.verizon.ssoallrom.R.string.recent_event_last_security_activity;
        public static final int recent_event_last_security_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_security_text;
        /**
         * recent_event_last_security_text_none is a third security string, separate from the
         * activity and text aliases above it.
         */
        public static final int recent_event_last_security_text_none = com.motricity.verizon.ssoallrom.R.string.recent_event_last_security_text_none;
        public static final int recent_event_last_security_threat_history_link_text = com.motricity.verizon.ssoallrom.R.string.recent_event_last_security_threat_history_link_text;
        public static final int recent_event_unlocked = com.motricity.verizon.ssoallrom.R.string.recent_event_unlocked;
        public static final int recent_event_virus_definition_installed = com.motricity.verizon.ssoallrom.R.string.recent_event_virus_definition_installed;
        /**
         * recent_event_wiped and recent_event_wiped_and_unlocked are separate IDs, so one string
         * is not built by adding to the other through this class.
         */
        public static final int recent_event_wiped = com.motricity.verizon.ssoallrom.R.string.recent_event_wiped;
        public static final int recent_event_wiped_and_unlocked = com.motricity.verizon.ssoallrom.R.string.recent_event_wiped_and_unlocked;
        public static final int reset_app = com.motricity.verizon.ssoallrom.R.string.reset_app;
        public static final int saturday = com.motricity.verizon.ssoallrom.R.string.saturday;
        public static final int save = com.motricity.verizon.ssoallrom.R.string.save;
        public static final int send_feedback = com.motricity.verizon.ssoallrom.R.string.send_feedback;
        /**
         * submit is separate from STRING_SUBMIT in the recent-activity group, and this one reads
         * ssoallrom.
         */
        public static final int submit = com.motricity.verizon.ssoallrom.R.string.submit;
        /**
         * The two subscription_error_ messages are separate IDs; any code that reports one of them
         * picks the alias itself.
         */
        public static final int subscription_error_message_cancelled = com.motricity.verizon.ssoallrom.R.string.subscription_error_message_cancelled;
        public static final int subscription_error_message_server_cancelled = com.motricity.verizon.ssoallrom.R.string.subscription_error_message_server_cancelled;
        public static final int sunday = com.motricity.verizon.ssoallrom.R.string.sunday;
        public static final int survey_feedback_close = com.motricity.verizon.ssoallrom.R.string.survey_feedback_close;
        public static final int text_to_unlockWarning = com.motricity.verizon.ssoallrom.R.string.text_to_unlockWarning;
        public static final int thursday = com.motricity.verizon.ssoallrom.R.string.thursday;
        public static final int tuesday = com.motricity.verizon.ssoallrom.R.string.tuesday;
        public static final int wednesday = com.motricity.verizon.ssoallrom.R.string.wednesday;
    }

    /**
     * Every color alias reads the ssoallrom R class. Each value is a color resource ID, not an
     * ARGB value, so it must go through a lookup such as getColor first; passing it straight to
     * something like setTextColor would treat the ID number itself as a color.
     */
    public static final class ColorResources {

        /**
         * activity_background and COLOR_BACKGROUND are separate fields, as are gray and
         * COLOR_GRAY, so through this class they are two IDs each, even if the resources behind
         * them hold the same color.
         */
        public final static int activity_background = com.motricity.verizon.ssoallrom.R.color.activity_background;
        public final static int gray = com.motricity.verizon.ssoallrom.R.color.gray;
        /**
         * font_color and FONT_COLOR differ only in case, which Java treats as two distinct fields,
         * so they are two separate IDs.
         */
        public final static int font_color = com.motricity.verizon.ssoallrom.R.color.font_color;
        public final static int text_action_link = com.motricity.verizon.ssoallrom.R.color.text_action_link;
        public final static int COLOR_GRAY = com.motricity.verizon.ssoallrom.R.color.COLOR_GRAY;
        public final static int COLOR_BACKGROUND = com.motricity.verizon.ssoallrom.R.color.COLOR_BACKGROUND;
        public final static int FONT_COLOR = com.motricity.verizon.ssoallrom.R.color.FONT_COLOR;
        public final static int COLOR_BLACK = com.motricity.verizon.ssoallrom.R.color.COLOR_BLACK;
        public final static int COLOR_BLUE = com.motricity.verizon.ssoallrom.R.color.COLOR_BLUE;
        public final static int COLOR_RED = com.motricity.verizon.ssoallrom.R.color.COLOR_RED;
        /**
         * The four BG_ aliases read their own R fields and are separate from the COLOR_ aliases
         * above them.
         */
        public final static int BG_DARKBLUE = com.motricity.verizon.ssoallrom.R.color.BG_DARKBLUE;
        public final static int BG_BLUE = com.motricity.verizon.ssoallrom.R.color.BG_BLUE;
        public final static int BG_CHARCOAL = com.motricity.verizon.ssoallrom.R.color.BG_CHARCOAL;
        public final static int BG_GRAY = com.motricity.verizon.ssoallrom.R.color.BG_GRAY;
        
        /**
         * DIALOG_BACKGROUND_COLOR is a separate field from COLOR_BACKGROUND and BG_GRAY, and it
         * reads its own R entry.
         */
        public final static int DIALOG_BACKGROUND_COLOR = com.motricity.verizon.ssoallrom.R.color.DIALOG_BACKGROUND_COLOR;

        public static final int white = com.motricity.verizon.ssoallrom.R.color.white;
        /**
         * xy_plot and xy_plot_estimated_color are two distinct IDs, so each color is looked up on
         * its own.
         */
        public static final int xy_plot = com.motricity.verizon.ssoallrom.R.color.xy_plot;
        public static final int xy_plot_estimated_color = com.motricity.verizon.ssoallrom.R.color.xy_plot_estimated_color;

        public static final int black_text = com.motricity.verizon.ssoallrom.R.color.black_text;
        public static final int blue = com.motricity.verizon.ssoallrom.R.color.blue;
        /**
         * The gradient colors come in dark and light pairs, for blue here and for red a few lines
         * down. Each end is its own ID, so building a gradient needs two lookups.
         */
        public static final int blue_gradient_dark = com.motricity.verizon.ssoallrom.R.color.blue_gradient_dark;
        public static final int blue_gradient_light = com.motricity.verizon.ssoallrom.R.color.blue_gradient_light;
        public static final int head_image_divider = com.motricity.verizon.ssoallrom.R.color.head_image_divider;
        public static final int header_divider = com.motricity.verizon.ssoallrom.R.color.header_divider;
        public static final int header_text = com.motricity.verizon.ssoallrom.R.color.header_text;
        public static final int listview_item_divider = com.motricity.verizon.ssoallrom.R.color.listview_item_divider;
        public static final int red_gradient_dark = com.motricity.verizon.ssoallrom.R.color.red_gradient_dark;
        public static final int red_gradient_light = com.motricity.verizon.ssoallrom.R.color.red_gradient_light;
        /**
         * The active and idle arrow colors are separate IDs, so any code that switches an arrow
         * between states swaps one lookup for the other; nothing here switches between them.
         */
        public static final int view_pager_navigator_arrow_active_color = com.motricity.verizon.ssoallrom.R.color.view_pager_navigator_arrow_active_color;
        public static final int view_pager_navigator_arrow_idle_color = com.motricity.verizon.ssoallrom.R.color.view_pager_navigator_arrow_idle_color;
        /**
         * wizard_actionbar_warning_color is the last color alias, and, like the rest, it is read
         * from ssoallrom.
         */
        public static final int wizard_actionbar_warning_color = com.motricity.verizon.ssoallrom.R.color.wizard_actionbar_warning_color;
    }
}

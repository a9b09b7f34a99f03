/*
 * Maps symbolic names to fixed integer ids, grouped by kind into four nested holders for strings,
 * raw files, layouts and views. The file computes and looks up nothing; callers read the fields
 * directly. Most fields are compile-time constants that the compiler copies into each caller. A
 * few are blank finals filled in by their holder's static block and read at run time, and reading
 * one also triggers that holder's initialization. The same simple name can appear in more than one
 * holder with a different value, so a reference has to name the holder to get the intended number.
 */
package com.renratro.android.alarm;

/**
 * The outer class declares no fields of its own and only groups the four holders. Values are not
 * shared between holders: app_name is 2131165345 in StringIds but 2131689996 in ViewIds. A caller
 * that qualifies with the wrong holder still compiles and silently gets the other number.
 */
public final class ResourceIds {

    /**
     * Every field here whose declaration carries a literal is a constant expression, so a using
     * class stores the number itself rather than a reference to this field. Editing one of those
     * values changes another class only after that class is recompiled. The two blank finals,
     * alarm_stop_general_paragraph and recent_event_alarm, are the exceptions and are always read
     * from this class at run time.
     */
    public static final class StringIds {

        /**
         * Java names are case-sensitive, so APP_NAME and app_name further down are separate fields
         * with different values (2131166670 and 2131165345). Picking one by sound rather than by
         * exact spelling yields the wrong number.
         */
        public static final int APP_NAME = 2131166670;

        public static final int STRING_PIN_WARNING = 2131165268;

        public static final int STRING_CONFIRM_PIN_WARNING = 2131165245;

        public static final int STRING_BACK = 2131165241;

        public static final int STRING_SUBMIT = 2131165274;

        public static final int STRING_NEXT = 2131165256;

        public static final int STRING_WEBSITE_INFO = 2131165275;

        public static final int STRING_PHNO = 2131165263;

        public static final int STRING_EMAIL = 2131165246;

        public static final int STRING_PLEASEWAIT = 2131165269;

        public static final int Account_Info_change_password = 2131165206;

        public static final int Account_Info_view_recent_activity = 2131165208;

        public static final int Account_Info_view_threat_history = 2131165209;

        public static final int Account_Info_title = 2131165207;

        public static final int Recent_Activity_title = 2131165237;

        public static final int alarm_sounding = 2131165310;

        public static final int alarm_sounding_end_alarm_message = 2131165311;

        /**
         * This is a blank final with no initializer. Its value, 2131165312, is set in the static
         * block at the end of StringIds. Because it is not a constant expression, it cannot serve
         * as a switch case label or an annotation element value. Reading it from another class
         * forces StringIds to initialize first.
         */
        public static final int alarm_stop_general_paragraph;

        public static final int alarm_stopped = 2131165313;

        public static final int about_screen_copyright = 2131165280;

        public static final int about_screen_title = 2131165281;

        public static final int about_screen_version = 2131165282;

        public static final int application_error_message = 2131165352;

        public static final int application_error_title = 2131165353;

        /**
         * This is the only date_format field declared here. The other date_format entries sit
         * together further down, so the group is not contiguous in declaration order.
         */
        public static final int date_format_twentyfour_hour_format = 2131166669;

        public static final int device_admin_body = 2131165579;

        public static final int device_admin_body_text = 2131165580;

        public static final int device_admin_button = 2131165581;

        public static final int device_admin_disable_warning = 2131165582;

        public static final int device_admin_erase_text = 2131165583;

        public static final int device_admin_footer = 2131165584;

        public static final int device_admin_lock_text = 2131165585;

        public static final int device_admin_settings_body = 2131165586;

        public static final int device_admin_settings_enable_title = 2131165588;

        public static final int device_admin_settings_enable_body = 2131165587;

        public static final int device_admin_settings_title = 2131165591;

        public static final int device_admin_settings_footer = 2131165589;

        public static final int device_admin_text_activate = 2131165593;

        public static final int device_admin_title = 2131165594;

        public static final int device_admin_url = 2131165597;

        public static final int dialog_text_login_complete = 2131165607;

        public static final int dialog_text_pss_verify_user = 2131165608;

        public static final int dialog_text_pss_wrong_password = 2131165609;

        public static final int dialog_text_register_pss_user = 2131165610;

        public static final int dialog_text_secure_gaurd_login = 2131165611;

        public static final int enable_device_admin_notification = 2131165624;

        /**
         * LayoutIds also declares a field named enable_setting_native_lock_notification, with the
         * value 2130903126. The two fields are unrelated apart from the shared name.
         */
        public static final int enable_setting_native_lock_notification = 2131165625;

        public static final int help_screen_about = 2131165733;

        /**
         * The help_screen entries mostly come in pairs: a heading name plus a matching _details
         * name. Adding a topic that follows the same pattern means declaring both members of the
         * pair.
         */
        public static final int help_screen_app_assist=2131165734;

        public static final int help_screen_app_assist_details=2131165735;

        public static final int help_screen_app_overview=2131165736;

        public static final int help_screen_app_overview_details=2131165737;

        public static final int help_screen_location=2131165738;

        public static final int help_screen_location_details=2131165739;

        public static final int help_screen_mts_details = 2131165740;

        public static final int help_screen_my_account=2131165741;

        public static final int help_screen_my_account_details=2131165742;

        public static final int help_screen_safe_browsing=2131165744;

        public static final int help_screen_security=2131165745;

        public static final int help_screen_security_details=2131165746;

        public static final int help_screen_support=2131165747;

        public static final int help_screen_sync=2131165748;

        public static final int help_screen_sync_details=2131165749;

        public static final int help_screen_title=2131165750;

        public static final int help_screen_website=2131165751;

        public static final int help_screen_website_details=2131165752;

        public static final int account_not_found = 2131165287;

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

        public static final int lock_screen_unlock_phone = 2131165847;

        public static final int lock_screen_to_unlock = 2131165844;

        public static final int lock_screen_to_unlock_message = 2131165845;

        public static final int lock_screen_warning_final = 2131165848;

        public static final int main_menu = 2131165878;

        public static final int phone_lock_general_paragraph = 2131166085;

        public static final int phone_lock_title = 2131166086;

        public static final int phone_unlocked_general_paragraph = 2131166089;

        public static final int phone_unlocked_header = 2131166090;

        public static final int app_flow_name = 2131165333;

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

        public static final int confirm_password_hint = 2131165513;

        public static final int password_hint = 2131166069;

        public static final int forgot_password_help = 2131165675;

        /**
         * days_ago (2131165565) and daysago (2131165567) are distinct fields that differ only by
         * the underscore. Each must be referenced by its exact name.
         */
        public static final int days_ago = 2131165565;

        public static final int timestamp = 2131166593;

        public static final int daysago = 2131165567;

        public static final int indays = 2131165777;

        public static final int yesterday = 2131166665;

        public static final int today = 2131166597;

        public static final int tomorrow = 2131166598;

        public static final int ok = 2131166053;

        public static final int error = 2131165630;

        public static final int stop = 2131166352;
        
        /**
         * The names here and at the next line read like image names, but the holder a field sits
         * in places no rule on its value. It is an int like every other field in StringIds.
         */
        public static final int header_image = 2131165716;
        
        public static final int horizontal_divider_line_image = 2131165763;
        
        public static final int label_to_unlock = 2131165802;
        
        public static final int stop_alarm = 2131166353;
        
        public static final int text_to_unlock = 2131166516;
        
        public static final int text_to_unlockHelpText = 2131166517;
        
        public static final int text_to_unlockWarning = 2131166518;
        
        public static final int default_email = 2131165568;
        
        /**
         * This field's value differs from APP_NAME at the top of this holder and from
         * ViewIds.app_name. app_name_bold, declared later, is a further separate value.
         */
        public static final int app_name = 2131165345;
        
        public static final int cm_rom_name = 2131166726;
        
        public static final int aokp_rom_name = 2131166705;
        
        public static final int carbon_rom_name = 2131166723;
        
        public static final int liquid_rom_name = 2131166779;
        
        public static final int miui_rom_name = 2131166862;
        
        public static final int pa_rom_name = 2131166882;
        
        public static final int pac_rom_name = 2131166883;
        
        public static final int other_rom_name = 2131166880;
        
        public static final int application_permission_invalid = 2131166712;
        
        public static final int img_content_description = 2131165770;
        
        public static final int drop_notification_title = 2131166759;
        
        public static final int drop_notification_content_text = 2131166758;
        
        public static final int close = 2131165499;
        
        /**
         * These two uppercase PIN_ names are separate from the STRING_PIN_WARNING and
         * STRING_CONFIRM_PIN_WARNING fields near the top. Each of the four has its own value.
         */
        public static final int PIN_INVALID= 2131165232;
        
        public static final int PIN_SAME= 2131165233;
        
        /**
         * The four English and hour-format date_format entries have consecutive values from
         * 2131166739 to 2131166742, unlike date_format_twentyfour_hour_format declared near the
         * top.
         */
        public static final int date_format_am_pm_format_english = 2131166739;
        
        public static final int date_format_english  = 2131166740;
        
        public static final int date_format_hour_format_english= 2131166741;
        
        public static final int date_format_twelve_hour_format = 2131166742;
        
        public static final int submit = 2131166388;
        
        public static final int placeholder_phone_number_value = 2131166891;
        
        public static final int blank_answer_message = 2131165444;
        
        public static final int invalid_question_message = 2131165799;
        
        public static final int invalid_question_title = 2131165800;
        
        public static final int invalid_not_selected_question_message = 2131165797;
        
        public static final int min_max_special_chars_invalid_answer_message = 2131165961;
        
        public static final int subscription_error_message_cancelled = 2131166391;
        
        public static final int subscription_error_message_server_cancelled = 2131166392;
        
        public static final int password_incorrect = 2131166070;
        
        public static final int invalid_answer_title = 2131165793;
        
        public static final int password_field_empty = 2131166068;
        
        public static final int recent_event_last_security_threat_history_link_text = 2131166175;
        
        public static final int recent_event_last_contact_sync_text = 2131166162;
        
        public static final int recent_event_last_contact_sync_activity = 2131166161;
        
        public static final int recent_event_last_safe_browsing_activity = 2131166169;
        
        public static final int recent_event_last_safe_browsing_text = 2131166171;
                
        public static final int recent_event_last_security_activity = 2131166172;
        
        public static final int recent_event_last_security_text = 2131166173;
        
        public static final int recent_event_last_recovery_activity = 2131166167;
        
        public static final int recent_event_last_recovery_text = 2131166168;
        
        public static final int recent_event_last_profile_update = 2131166165;
        
        public static final int recent_event_last_profile_update_time_text = 2131166166;
        
        public static final int recent_event_last_threat_protection_update = 2131166176;
        
        public static final int recent_event_last_security_text_none = 2131166174;
        
        public static final int recent_event_last_safe_browsing_off_text = 2131166170;
       
        public static final int recent_event_last_privacy_activity = 2131166163;
       
        public static final int recent_event_last_privacy_text = 2131166164;
       
        public static final int threat_definitions_never_updated = 2131166523;

        public static final int app_name_bold = 2131165346;
        
        public static final int no_activity = 2131166025;

        /**
         * no_activity and no_recovery_activity are separate values. Code that needs the
         * recovery-specific text must name no_recovery_activity explicitly.
         */
        public static final int no_recovery_activity = 2131166036;
        
        public static final int enter_secret_key = 2131165629;
        
        public static final int next = 2131166019;
        
        public static final int save = 2131166241;
        
        public static final int feedback = 2131165661;
        
        public static final int feedback_description = 2131165662;
        
        public static final int no_events_to_report = 2131166035;
        
        public static final int cancel = 2131165470;
        
        public static final int exit = 2131165648;

        public static final int about_screen_url = 2131166686;

        public static final int back = 2131165387;

        public static final int continue_text = 2131165549;

        public static final int description = 2131165573;

        public static final int error_mdn_change = 2131165639;

        public static final int error_no_network_data = 2131165640;

        public static final int friday = 2131165680;

        public static final int generic_id = 2131165694;

        public static final int invalid_password_title = 2131165798;

        public static final int monday = 2131165968;

        public static final int never = 2131166015;

        public static final int no = 2131166024;

        public static final int none = 2131166039;

        public static final int okay = 2131166054;

        public static final int one_moment = 2131166058;

        public static final int passwords_do_not_match = 2131166073;

        public static final int phone_lock_visit_to_site = 2131166087;

        public static final int premium_support_contact_name = 2131166103;

        /**
         * This is the second blank final in StringIds, set to 2131166155 in the static block
         * below. Like alarm_stop_general_paragraph, it is not a constant expression and is
         * resolved when read.
         */
        public static final int recent_event_alarm;

        public static final int recent_event_unlocked = 2131166182;

        public static final int recent_event_virus_definition_installed = 2131166183;

        public static final int recent_event_wiped = 2131166184;

        public static final int recent_event_wiped_and_unlocked = 2131166185;

        public static final int reset_app = 2131166218;

        public static final int retry = 2131166226;

        public static final int saturday = 2131166240;

        public static final int send_feedback = 2131166303;

        public static final int sunday = 2131166396;

        public static final int survey_feedback_close = 2131166404;

        public static final int thursday = 2131166556;

        public static final int tuesday = 2131166606;

        public static final int wednesday = 2131166642;

        public static final int yes = 2131166664;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Each blank final must be definitely assigned exactly once before the static
            // initializer finishes. Dropping one of these two lines, or assigning a field a second
            // time, is a compile error rather than a run-time fault. The assignments depend on
            // nothing else, so their order here does not matter.
            alarm_stop_general_paragraph = 2131165312;
            recent_event_alarm = 2131166155;
        }
    }

    
    /**
     * This holder has the same mix as StringIds: four literal-initialized constants plus one blank
     * final, alarm_beep, which gets its value in the static block.
     */
    public static final class RawIds {
        public static final int config = 2131099650;

        public static final int environment = 2131099651;
        
        public static final int logger = 2131099653;
        
        /**
         * Declaration order does not follow value order: find_phone_sound (2131099652) comes after
         * logger (2131099653). Each value is written explicitly, so reordering declarations never
         * changes a number.
         */
        public static final int find_phone_sound = 2131099652;

        /**
         * alarm_beep is left unassigned here and set to 2131099648 in the static block. It is
         * therefore the one RawIds field read at run time instead of copied into callers.
         */
        public static final int alarm_beep;

        // Assigned at class initialization, so this is not a compile-time constant.
        static {
            // This is the only assignment alarm_beep receives. Removing it makes the class fail to
            // compile, because a static blank final must be definitely assigned by the end of
            // static initialization.
            alarm_beep = 2131099648;
        }
    }

    /**
     * Two fields here, alarm_stopped and alarm_sounding, are blank finals set in the static block.
     * The rest are constant expressions. Several names here reappear in other holders with
     * different values, for example survey, survey_dialog and application_header.
     */
    public static final class LayoutIds {
        public static final int layout_about = 2130903157;
        
        public static final int application_header = 2130903101;
    
        public static final int layout_alert_dialog = 2130903162;
    
        public static final int layout_chagepassword =  2130903168;
    
        /**
         * This field is declared before alarm_sounding but assigned after it in the static block.
         * Since neither assignment reads the other field, the order has no effect.
         */
        public static final int alarm_stopped;
    
        /**
         * The blank final is filled with 2130903087 in the static block. StringIds.alarm_sounding
         * (2131165310) is an unrelated field with the same simple name.
         */
        public static final int alarm_sounding;
    
        public static final int layout_change_password_success = 2130903170;    
    
        public static final int layout_secret = 2130903201;
    
        public static final int layout_device_admin_screen = 2130903175;
        
        public static final int layout_device_admin_settings_screen = 2130903177;    
        
        public static final int accountinfo = 2130903070;    

        public static final int main_menu_button = 2130903213;    

        public static final int layout_mainhelp = 2130903190;    

        public static final int layout_mainhelp_details = 2130903191;

        public static final int layout_displayproperties = 2130903179;
                
        public static final int close_link = 2130903120;    

        public static final int app_experience = 2130903097;    
        
        public static final int recent_event_layout = 2130903263;

        public static final int enable_setting_native_lock_notification = 2130903126;

        /**
         * survey and survey_dialog also exist in ViewIds, as 2131690732 and 2131690735. Passing
         * the LayoutIds value where the ViewIds one is expected still type-checks, because both
         * are plain ints.
         */
        public static final int survey = 2130903310;

        public static final int thank_you = 2130903328;

        public static final int survey_button = 2130903311;
        
        public static final int survey_question_feedback = 2130903314;

        public static final int survey_rating = 2130903315;
        
        public static final int survey_dialog = 2130903312;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // These two assignments run once, when LayoutIds is first initialized. Any read of
            // alarm_sounding or alarm_stopped from another class triggers that initialization.
            alarm_sounding = 2130903087;
            alarm_stopped = 2130903089;
        }
    }

    /**
     * This holder contains view-style names and also three names ending in request_code. The
     * holder puts no constraint on how any of its ints is used. Four of its fields are blank
     * finals assigned in the static block at the end.
     */
    public static final class ViewIds {
        public static final int about_layout = 2131689993;

        /**
         * The three request_code fields have values 2131689481, 2131689482 and 2131689484. Like
         * every other constant here, they are copied into callers at compile time.
         */
        public static final int genesis_event_service_request_code =    2131689481;

        public static final int genesis_event_service_retry_request_code =    2131689482;
        
        public static final int notification_rest_retry_alarm_request_code =    2131689484;
        
        public static final int about_body = 2131689994;

        public static final int about_title = 2131689995;

        /**
         * This field has the same simple name as StringIds.app_name but a different value
         * (2131689996 against 2131165345).
         */
        public static final int app_name = 2131689996;

        public static final int copyright = 2131689999;

        public static final int url = 2131689997;

        public static final int version = 2131689998;

        public static final int logo = 2131690000;
    
        public static final int application_header = 2131689574;
    
        public static final int button_layout = 2131689863;
    
        public static final int line = 2131690007;
    
        /**
         * close (2131689898) and close_button (2131690734) are separate fields in this holder.
         * StringIds.close is a third, unrelated value.
         */
        public static final int close = 2131689898;
    
        public static final int button_main_menu = 2131690036;
    
        public static final int button_submit = 2131690027;
    
        public static final int button_my_account = 2131690035;
    
        public static final int click_for_lost_password = 2131690033;
    
        public static final int change_pass_success_msg = 2131690034;
    
        public static final int alarm_sounding_alarm_icon = 2131689710;
    
        public static final int alarm_sounding_general_paragraph = 2131689709;
    
        public static final int alarm_sounding_general_title = 2131689708;
    
        public static final int alarm_sounding_scroll_view = 2131689706;

        public static final int alarm_sounding_scroll_view_child = 2131689707;
    
        /**
         * This is one of four blank finals in ViewIds. Its value, 2131689719, comes from the
         * static block, so it is not usable as a switch case label, unlike the literal-initialized
         * fields around it.
         */
        public static final int alarm_stop_close_button;
    
        /**
         * This blank final is set to 2131689712 in the static block. It is declared after
         * alarm_stop_close_button, but the two assignments are independent.
         */
        public static final int alarm_sounding_stop_button;
    
        public static final int alarm_stop_linear_layout_buttons = 2131689718;
    
        public static final int alarm_stop_general_title = 2131689716;
    
        public static final int alarm_stop_scroll_view = 2131689714;
    
        public static final int alarm_stop_scroll_view_child = 2131689715;
    
        public static final int alarm_sounding_parent = 2131689705;
    
        /**
         * This blank final receives 2131689720 in the static block. It is the last of the
         * alarm_stop ids assigned there.
         */
        public static final int alarm_stop_mainmenu_button;
    
        public static final int llImgBtn = 2131689711;
    
        public static final int parent = 2131689713;
    
        /**
         * This shares its name with StringIds.alarm_stop_general_paragraph, but the ViewIds value
         * set in the static block is 2131689717, not 2131165312. Both are blank finals, so both
         * are read at run time from their own holder.
         */
        public static final int alarm_stop_general_paragraph;
        
        public static final int button_cancel = 2131690080;
    
        public static final int displayPropertiesLayout = 2131690085;
    
        public static final int device_admin_layout = 2131690069;  
        
        public static final int device_admin_title = 2131690072;
        
        public static final int device_admin_body = 2131690073;
    
        public static final int ViewAndActivate = 2131690070;
    
        public static final int device_admin_footer = 2131690084;
        
        public static final int account_info_general_title = 2131689594;
        
        /**
         * The numbered names line1 to line8 are declared in no particular order across this
         * holder, with line6 to line8 appearing well after line1 to line5. Each still has its own
         * explicit value.
         */
        public static final int line1 = 2131689595;
    
        public static final int accountinfo_email = 2131689599;
        
        public static final int accountinfo_email_label = 2131689598;
        
        public static final int accountinfo_phonenumber = 2131689597;
        
        public static final int accountinfo_phonenumber_label = 2131689596;
        
        public static final int change_password = 2131689602;
        
        public static final int line2 = 2131689601;
        
        public static final int change_password_txt = 2131689603;
    
        public static final int textview_manage = 2131689600;
                
        /**
         * mark1 to mark3 are separate from the plain mark field further down. Each has its own
         * value.
         */
        public static final int mark1 = 2131689604;
        
        public static final int line3 = 2131689605;
        
        public static final int view_recent_activity = 2131689606;
        
        public static final int view_recent_activity_txt = 2131689607;
         
        public static final int mark2 = 2131689608;
        
        public static final int line4 = 2131689609;
        
        public static final int view_threat_history = 2131689610;
        
        public static final int view_threat_history_txt = 2131689611;
    
        public static final int mark3 = 2131689612;
        
        public static final int line5 = 2131689613;
        
        public static final int help_about = 2131690174;
                
        public static final int about = 2131690175;        
        
        public static final int help_app_overview = 2131690157;

        public static final int select_a_topic = 2131690156;
  
        public static final int app_overview = 2131690158;
        
        public static final int help_body = 2131690155;
        
        public static final int mainhelp_detail_layout = 2131690177;
         
        public static final int mainhelp_layout = 2131690154;

        public static final int mark = 2131690159;

        public static final int sync = 2131690161;

        public static final int line8 = 2131690176;
        
        public static final int security = 2131690163;

        public static final int help_security = 2131690162;
    
        public static final int location = 2131690167;
    
        public static final int help_location = 2131690166;
    
        public static final int app_assist = 2131690165;
        
        public static final int help_support = 2131690168;
    
        public static final int help_app_assist = 2131690164;

        public static final int support = 2131690169;

        public static final int line6 = 2131690170;
    
        public static final int website = 2131690172;
    
        public static final int help_website = 2131690171;
    
        public static final int line7 = 2131690173;             
    
        public static final int help_details_body = 2131690179;

        public static final int help_details_title = 2131690178;
        
        public static final int history_recent_events_layout = 2131690538;
        
        public static final int history_security = 2131690539;
        
        public static final int history_security_imageview = 2131690540;

        public static final int history_threat_update_imageview = 2131690565;

        public static final int history_security_title_textview = 2131690541;
        
        public static final int history_security_event_textview = 2131690542;
        
        public static final int history_security_time_textview = 2131690543;

        public static final int history_threat_update_title_textview = 2131690566;
        
        public static final int history_threat_update_event_textview = 2131690567;
        
        public static final int history_threat_update_time_textview = 2131690568;
        
        public static final int history_security_view_threat_history_link = 2131690544;
        
        public static final int history_contact_sync_imageview = 2131690545;
        
        public static final int history_contact_sync_title_textview = 2131690546;
        
        public static final int history_contact_sync_time_textview = 2131690548;
        
        public static final int history_contact_sync_event_textview = 2131690547;
        
        public static final int history_help_imageview = 2131690549;
        
        public static final int history_recovery_title_textview = 2131690550;
        
        public static final int history_recovery_time_textview = 2131690552;
      
        public static final int history_recovery_event_textview = 2131690551;
        
        public static final int history_app_assist = 2131690553;
        
        public static final int history_app_assist_imageview = 2131690554;
        
        public static final int history_app_assist_title_textview = 2131690555;
        
        public static final int history_app_assist_time_textview = 2131690557;
     
        public static final int history_app_assist_event_textview = 2131690556;
        
        public static final int history_safe_browsing = 2131690558;
        
        public static final int history_safe_browsing_imageview = 2131690559;
        
        public static final int history_safe_browsing_title_textview = 2131690560;
        
        public static final int history_safe_browsing_event_textview = 2131690561;
        
        public static final int history_profile_update_imageview = 2131690562;
       
        public static final int history_profile_update_title_textview = 2131690563;
       
        public static final int history_profile_update_time_textview = 2131690564;
        
        public static final int device_admin_layout_body = 2131690071;   
        
        public static final int device_admin_layout_body_1 = 2131690081; 
        
        public static final int divider = 2131689970; 
        
        public static final int device_admin_chk_box = 2131690082;
        
        public static final int edit_password = 2131690215;
        
        public static final int close_button = 2131690734;
        
        public static final int textview = 2131690214;
        
        public static final int progress = 2131690217;
        
        public static final int arrow_imageview = 2131690286;
        
        public static final int button = 2131690216;
        
        public static final int new_pin_title = 2131690030;
        
        public static final int change_pin_oldpin_value = 2131690029;
        
        public static final int change_pin_newpin_value = 2131690031;

        public static final int change_pin_confirmpin_value = 2131690032;
        
        public static final int native_lock_notification_icon_imageview = 2131689915;
        
        public static final int native_lock_notification_title = 2131689916;
        
        public static final int native_lock_notification_textview = 2131689917;

        public static final int buttons_layout = 2131689759;

        public static final int screenshot = 2131690083;
        
        /**
         * survey here is 2131690732, while LayoutIds.survey is 2130903310. survey_dialog likewise
         * has one value in each holder.
         */
        public static final int survey = 2131690732;
       
        public static final int ratingBar = 2131690754;
        
        public static final int send_feedback_button = 2131690733;

        public static final int app_experience_hate_star = 2131689749;

        public static final int app_experience_dont_like_star = 2131689750;

        public static final int app_experience_ok_star = 2131689751;

        public static final int app_experience_like_star = 2131689752;

        public static final int app_experience_love_star = 2131689753;
        
        public static final int application_header_help_imageview = 2131689770;

        public static final int application_header_imageview = 2131689754;

        public static final int application_header_divider = 2131689771;
        
        public static final int application_header_home_imageview = 2131689772;

        public static final int main_menu_button_content = 2131690281;
        
        public static final int main_menu_button_icon_container = 2131690282;
        
        public static final int main_menu_button_icon_imageview = 2131690283;
        
        public static final int main_menu_button_title_textview = 2131690284;
        
        public static final int main_menu_button_description_textview = 2131690285;
        
        public static final int survey_scroll_view = 2131690731;
        
        public static final int survey_dialog = 2131690735;
        
        public static final int thank_you_layout = 2131690915;

        public static final int change_pin_title = 2131690028;

        public static final int help_sync = 2131690160;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // These four assignments complete the ViewIds blank finals. They run once, when
            // ViewIds is first initialized. Each field must receive exactly one assignment here,
            // or the class fails to compile.
            alarm_sounding_stop_button = 2131689712;
            alarm_stop_close_button = 2131689719;
            alarm_stop_general_paragraph = 2131689717;
            alarm_stop_mainmenu_button = 2131689720;
        }
    }
}

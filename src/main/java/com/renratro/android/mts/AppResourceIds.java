/*
 * Holds integer resource identifiers, one public static final int per resource, grouped into
 * nested classes for animations, arrays, colors, drawables, view ids, layouts and strings. Callers
 * hand these numbers to resource and view lookups; nothing here resolves or checks them. Two kinds
 * of initialization are mixed. Fields given a value at their declaration are compile-time
 * constants, which javac copies into every class that reads them. Blank finals are filled in by
 * the static block that ends each nested class; they are read at run time, and the first such read
 * initializes that nested class. The nested classes share no state and need no call order.
 */
package com.renratro.android.mts;

/**
 * Only a namespace: it has no fields or methods of its own, and every constant sits in a static
 * nested class. References therefore read as AppResourceIds.ColorRes.white, or go through an
 * import of the nested class, and no instance of the outer class is ever needed to reach them.
 */
public final class AppResourceIds {
    /**
     * Shows both initialization kinds in just two fields: slide_from_right is a constant variable,
     * while spin is a blank final that the static block below assigns.
     */
    public static final class AnimRes {
        /**
         * Because spin gets its value in a static block rather than at its declaration, it is not
         * a constant expression. It cannot be a switch case label or an annotation element value,
         * and each read goes through the field at run time, first triggering initialization of
         * AnimRes if that has not yet happened.
         */
        public static final int spin;

        /**
         * As a constant variable, 2130968586 is inlined by javac into every class that reads
         * slide_from_right. Changing the number here does not reach callers that were already
         * compiled until they are recompiled as well.
         */
        public static final int slide_from_right = 2130968586;

        static {
            // A blank static final must be definitely assigned exactly once during class
            // initialization. Removing this line, or assigning spin a second time anywhere, is a
            // compile error.
            spin = 2130968587;
        }
    }

    /**
     * Holds array resource identifiers in four fields. Two of them, BATTERY_TIPS_ARRAY and
     * critical_battery_level_array_values, are blank finals set in the static block. The other two
     * are compile-time constants.
     */
    public static final class ArrayRes {
        /**
         * Paired by name with critical_battery_level_array below, but the two are separate
         * identifiers: 2131623952 here versus 2131623951 there. Nothing in this class links one
         * array to the other, so any pairing of their entries is left to the code that reads them.
         */
        public static final int critical_battery_level_array_values;
        /**
         * Battery tips array.
         */
        public static final int BATTERY_TIPS_ARRAY;

        /**
         * Country code values.
         */
        public static final int CountryCodes = 2131623937;
        /**
         * Unlike its values partner, this field is a constant variable. A switch over array ids
         * can use it as a case label but cannot use critical_battery_level_array_values.
         */
        public static final int critical_battery_level_array = 2131623951;

        static {
            // The assignment order inside this block makes no difference to readers. The whole
            // block runs once, when ArrayRes is initialized, and that finishes before any other
            // class can see either field.
            BATTERY_TIPS_ARRAY = 2131623936;
            critical_battery_level_array_values = 2131623952;
        }
    }

    /**
     * Holds color resource identifiers. Several names here differ from others only in case or
     * spelling yet carry different values, so they are distinct resources rather than aliases. For
     * example, FONT_COLOR is 2131558432 while font_color is 2131558520.
     */
    public static final class ColorRes {
        /** xy plot **/
        public static final int xy_plot = 2131558673;
        /**
         * xy_plot_estimated_color (2131558674) is its own identifier, one above xy_plot
         * (2131558673). Using one where the other is meant silently picks the other color rather
         * than failing.
         */
        public static final int xy_plot_estimated_color = 2131558674;

        /** Background colors. */
        public static final int BG_BLUE = 2131558407;
        /**
         * BG_DARKBLUE (2131558410) and dark_blue (2131558509), further down, are different
         * identifiers. Choosing one over the other selects a different color resource even though
         * the names suggest the same shade.
         */
        public static final int BG_DARKBLUE = 2131558410;
        public static final int BG_GRAY = 2131558411;
        public static final int BG_CHARCOAL = 2131558409;

        /** Basic colors. */
        public static final int yellow;
        /**
         * yellow, light_green and light_red are the only blank finals in ColorRes. They take their
         * values in the static block at the end of the class. Unlike the other colors, they
         * therefore cannot serve as case labels in a switch over color ids, and they are not
         * inlined into callers.
         */
        public static final int light_green;
        public static final int light_red;
        /**
         * COLOR_WHITE (2131558428), white (2131558670) and white_text (2131558671) are three
         * separate identifiers. Which one a caller passes decides which resource is resolved.
         */
        public static final int COLOR_WHITE = 2131558428;
        /**
         * COLOR_RED (2131558426) is a different identifier from red (2131558593) and from
         * light_red, which the static block sets to 2131558548.
         */
        public static final int COLOR_RED = 2131558426;
        public static final int COLOR_BACKGROUND = 2131558418;
        public static final int COLOR_GRAY = 2131558422;
        public static final int COLOR_BLUE = 2131558420;
        public static final int COLOR_VIOLET = 2131558427;
        public static final int COLOR_YELLOW = 2131558429;
        /**
         * COLOR_BLACK (2131558419), black (2131558475), black_border (2131558476) and black_text
         * (2131558477) are four distinct values. No field here aliases another.
         */
        public static final int COLOR_BLACK = 2131558419;
        public static final int FONT_COLOR = 2131558432;
        public static final int COLOR_BUTTON_TEXT = 2131558421;
        public static final int COLOR_LIGHT_GREY = 2131558424;
        public static final int DIALOG_BACKGROUND_COLOR = 2131558431;

        /** Menu colors. */
        public static final int menu_item_color = 2131558565;

        public static final int black_text = 2131558477;
        /**
         * gray (2131558527) and COLOR_GRAY (2131558422) are different identifiers, as are
         * COLOR_LIGHT_GREY and the gray button colors below, in spite of the similar names.
         */
        public static final int gray = 2131558527;
        public static final int dark_blue = 2131558509;
        public static final int white_text = 2131558671;
        public static final int yellow_text = 2131558679;
        /** Hyperlink color */
        public static final int hyper_link_color = 2131558541;

        public static final int text_action_link = 2131558653;
        public static final int header_text = 2131558531;
        public static final int header_divider = 2131558530;

        public static final int title_blue = 2131558658;

        /**
         * The idle and active arrow colors are separate identifiers, 2131558668 here and
         * 2131558667 on the next field. Swapping the two names at a call site swaps which state
         * gets which color, and nothing here would catch it.
         */
        public static final int view_pager_navigator_arrow_idle_color = 2131558668;

        public static final int view_pager_navigator_arrow_active_color = 2131558667;

        /** listview*/
        public static final int listview_item_divider = 2131558549;

        /**
         * From here on the colors are listed roughly alphabetically and include more twins of the
         * upper-case fields above, such as black, white and red. Search by value as well as by
         * name before reusing one.
         */
        public static final int activity_background = 2131558461;
        public static final int renratro_blue = 2131558463;
        public static final int black = 2131558475;
        public static final int black_border = 2131558476;
        public static final int blue = 2131558478;
        public static final int blue_gradient_dark = 2131558480;
        public static final int blue_gradient_light = 2131558481;
        public static final int bottom_blue_title_bar = 2131558482;
        public static final int button_text = 2131558494;
        public static final int center_blue_title_bar = 2131558496;
        public static final int contact_support_chat_not_available_text = 2131558506;
        public static final int contact_support_gray_text = 2131558507;
        public static final int contact_support_light_gray_text = 2131558508;
        public static final int dark_gray_button = 2131558511;
        /**
         * Lower-case twin of FONT_COLOR with its own value. Java identifiers are case-sensitive,
         * so both fields exist side by side, and a slip in case picks the other resource without
         * any compile error.
         */
        public static final int font_color = 2131558520;
        public static final int gray_button = 2131558528;
        public static final int head_image_divider = 2131558529;
        public static final int homescreen_bg = 2131558538;
        public static final int homescreen_captions = 2131558539;
        public static final int homescreen_text = 2131558540;
        public static final int hyperlink_normal = 2131558542;
        public static final int light_blue = 2131558543;
        public static final int light_gray_button = 2131558545;
        public static final int pressed_tab_gray = 2131558569;
        public static final int red = 2131558593;
        public static final int red_gradient_dark = 2131558594;
        public static final int red_gradient_light = 2131558595;
        public static final int remediation_dialog_button_row_bg = 2131558596;
        public static final int remediation_dialog_divider = 2131558597;
        public static final int remediation_dialog_message_text = 2131558598;
        public static final int remediation_dialog_title_text = 2131558599;
        public static final int selected_tab_gray = 2131558616;
        public static final int settings_divider = 2131558617;
        public static final int settings_header = 2131558618;
        public static final int settings_text = 2131558619;
        public static final int tab_gray_dark = 2131558650;
        public static final int tab_gray_light = 2131558651;
        public static final int tab_gray_med = 2131558652;
        public static final int text_body_color = 2131558654;
        public static final int titlebar_text_white = 2131558660;
        public static final int titlebar_text_yellow = 2131558661;
        public static final int top_blue_title_bar = 2131558662;
        /**
         * transparent is an identifier like any other here; the int itself is not a color value.
         * Passing it where a packed color int is expected gives a wrong color instead of
         * transparency.
         */
        public static final int transparent = 2131558663;
        public static final int very_light_gray_button = 2131558666;
        public static final int white = 2131558670;
        public static final int wizard_actionbar_warning_color = 2131558672;
        public static final int yellow_gradient_dark = 2131558676;
        public static final int yellow_gradient_light = 2131558677;
        public static final int yellow_gradient_very_light = 2131558678;

        static {
            // Sets the three blank finals declared under the basic colors. The block runs once,
            // when ColorRes is initialized. Reads of the constant fields are inlined and do not
            // initialize the class, so in practice the first read of yellow, light_green or
            // light_red triggers this block.
            light_green = 2131558547;
            light_red = 2131558548;
            yellow = 2131558675;
        }
    }

    /**
     * Holds drawable identifiers. Four are blank finals set in the static block at the end of the
     * class: icon_notification_small and the three dot colors. All the others are compile-time
     * constants.
     */
    public static final class DrawableRes {
        /** App icon **/
        public static final int icon = 2130837829;
        /**
         * icon_notification_small gets 2130837865 in the static block, one less than
         * icon_notification_small_old on the next line. They are two different drawables, so
         * choosing between them picks a different resource rather than a version of the same one.
         */
        public static final int icon_notification_small;
        public static final int icon_notification_small_old = 2130837866;

        /** Back button. */
        public static final int back = 2130837620;
        /**
         * btn_background_left, btn_background_right and btn_background (2130837633, further down)
         * are three separate drawables. btn_background_main is a fourth.
         */
        public static final int btn_background_left = 2130837634;
        public static final int btn_background_right = 2130837636;

        /**
         * text_normal_rect, text_pressed_rect and text_selected_rect (further down) are separate
         * identifiers. Nothing here groups them, so any switching between states has to be done by
         * whoever reads them.
         */
        public static final int text_normal_rect = 2130838089;
        public static final int text_pressed_rect = 2130838090;

        /** Buttons **/
        public static final int btn_normal = 2130837663;
        /**
         * btn_normal, btn_pressed and btn_selected are separate constants with no disabled variant
         * in this group. The full, blue, footer, left and right button families below each carry
         * their own set of states.
         */
        public static final int btn_pressed = 2130837664;
        public static final int btn_selected = 2130837668;

        /** Drop down box**/
        public static final int drop_down_box_normal = 2130837717;
        public static final int drop_down_box_pressed = 2130837718;
        public static final int drop_down_box_selected = 2130837719;

        /** Loading spinners **/
        public static final int spinner = 2130838045;

        /**
         * The btn_full family continues further down with left and right variants. Each of those
         * has normal, pressed, selected and disabled forms, each with its own value.
         */
        public static final int btn_full_normal = 2130837649;
        public static final int btn_full_pressed = 2130837650;
        public static final int btn_full_selected = 2130837655;
        /**
         * icon_about (2130837830) is a different drawable from icon_menu_about (2130837859).
         * icon_help and icon_settings likewise have separate menu counterparts below.
         */
        public static final int icon_about = 2130837830;
        public static final int icon_help = 2130837845;
        public static final int icon_settings = 2130837890;
        public static final int icon_threat_update = 2130837898;
        public static final int icon_recent_activity_app_assist = 2130837883;
        public static final int icon_recent_activity_locate = 2130837884;
        public static final int icon_recent_activity_safe_browsing = 2130837885;
        public static final int icon_recent_activity_security = 2130837886;
        public static final int icon_recent_activity_sync = 2130837887;
        /**
         * These four numbered device images are separate constants. Nothing here collects them in
         * an array, so picking one by number means naming each field at the call site.
         */
        public static final int renratro_pros_device_new_1 = 2130837615;
        public static final int renratro_pros_device_new_2 = 2130837616;
        public static final int renratro_pros_device_new_3 = 2130837617;
        public static final int renratro_pros_device_new_4 = 2130837618;

        /**
         * The blue button family is split: normal, pressed and selected are here, while
         * btn_blue_disabled (2130837637) is declared further down.
         */
        public static final int btn_blue_normal = 2130837638;
        public static final int btn_blue_pressed = 2130837639;
        public static final int btn_blue_selected = 2130837640;

        /** Popup icons. */
        public static final int icon_popup_healthscan = 2130837869;
        /**
         * The popup icons are independent constants. No field ties an icon to a dialog kind, so
         * the mapping lives with the code that shows the popup.
         */
        public static final int icon_popup_magnifying = 2130837870;
        public static final int icon_popup_stop = 2130837873;
        public static final int icon_popup_uninstall = 2130837875;
        public static final int icon_popup_x = 2130837877;

        public static final int icon_help_app_advisor = 2130837846;
        public static final int icon_help_security = 2130837848;
        public static final int icon_deleted = 2130837840;

        /**
         * icon_profile, ic_button and ic_drop_down_box are unrelated identifiers placed together.
         * ic_drop_down_box (2130837777) differs from the drop_down_box_* state drawables above.
         */
        public static final int icon_profile = 2130837879;
        public static final int ic_button = 2130837763;
        public static final int ic_drop_down_box = 2130837777;
        /**
         * icon_main_menu_account_info (2130837852) and icon_recent_activity_account_info
         * (2130837882), further down, are two separate drawables.
         */
        public static final int icon_main_menu_account_info = 2130837852;
        public static final int icon_main_menu_security = 2130837856;
        public static final int icon_menu_about = 2130837859;
        public static final int icon_menu_help = 2130837860;
        public static final int icon_menu_settings = 2130837861;

        /**
         * Dialog warning icon.
         */
        public static final int icon_dialog_warning = 2130837841;
        /**
         * icon_ignored, icon_battery_warning and btn_emergency_call are unrelated constants that
         * simply sit next to each other here.
         */
        public static final int icon_ignored = 2130837849;
        public static final int icon_battery_warning = 2130837836;
        public static final int btn_emergency_call = 2130837641;

        public static final int icon_confidential_dialog = 2130837839;

        /**
         * divider_line (2130837712), divider_line2 (2130837713) and divider_horizontal_dim_dark
         * (2130837711) are three separate drawables.
         */
        public static final int divider_line = 2130837712;

        /** Warning icons. */
        public static final int icon_warning = 2130837904;
        /**
         * icon_warning, icon_warning_large and icon_warning_small are three separate identifiers,
         * distinct as well from icon_dialog_warning and icon_battery_warning above.
         */
        public static final int icon_warning_large = 2130837905;
        public static final int icon_warning_small = 2130837906;

        /**
         * device_admin_graphic (2130837706) and device_admin_screenshot (2130837708), further
         * down, are different drawables.
         */
        public static final int device_admin_graphic = 2130837706;

        public static final int ic_settings_button = 2130837805;

        public static final int divider_horizontal_dim_dark = 2130837711;
        public static final int icon_recovery = 2130837888;

        public static final int icon_sync_notification = 2130837897;

        /**
         * dot_green, dot_red and dot_yellow are blank finals. Their values, 2130837714 to
         * 2130837716, come from the static block at the end of DrawableRes, so these three cannot
         * be switch case labels.
         */
        public static final int dot_green;
        public static final int dot_red;
        public static final int dot_yellow;

        public static final int background = 2130837622;
        public static final int header_icon_divider = 2130837736;
        /**
         * header_icon_help (2130837737) and header_icon_home (2130837738) differ from
         * icon_header_help (2130837843) and icon_header_home (2130837844) further down. Only the
         * order of the words in the names tells the pairs apart.
         */
        public static final int header_icon_help = 2130837737;
        public static final int header_icon_home = 2130837738;
        public static final int header_bg = 2130837735;
        /**
         * magnifying_glass (2130837931) is a different drawable from icon_popup_magnifying
         * (2130837870) above.
         */
        public static final int magnifying_glass = 2130837931;
        /**
         * custom_progress, progress_bar_states and health_scan_progress_bar (further down) are
         * three separate progress drawables.
         */
        public static final int custom_progress = 2130837700;
        public static final int progress_bar_states = 2130837980;

        public static final int text_selected_rect = 2130838093;

        /**
         * border here is a drawable identifier. It has no link to the black_border color in
         * ColorRes, which has a different value.
         */
        public static final int border = 2130837631;
        public static final int quick_stat = 2130837987;

        /**
         * scan_btn_left and scan_btn_rt have disabled variants, scan_btn_left_disabled and
         * scan_btn_rt_disabled, declared further down with values one above each of these.
         */
        public static final int scan_btn_left = 2130838016;
        public static final int scan_btn_rt = 2130838018;

        /**
         * Button drawables.
         */
        public static final int btn_background = 2130837633;
        public static final int btn_background_main = 2130837635;
        /**
         * btn_full_left and btn_full_right each have normal, selected and disabled here. Their
         * pressed forms, btn_full_left_pressed and btn_full_right_pressed, appear further down.
         */
        public static final int btn_full_left_normal = 2130837646;
        public static final int btn_full_left_selected = 2130837648;
        public static final int btn_full_left_disabled = 2130837645;
        public static final int btn_full_right_normal = 2130837652;
        public static final int btn_full_right_selected = 2130837654;
        public static final int btn_full_right_disabled = 2130837651;

        /**
         * scan_details_bg, checkmark_blue and snapshot_box are unrelated identifiers.
         */
        public static final int scan_details_bg = 2130838020;

        public static final int checkmark_blue = 2130837691;

        public static final int snapshot_box = 2130838035;

        /**
         * Contact support drawables.
         */
        public static final int contact_support_button = 2130837698;
        /**
         * support_chat_not_available_bubble, at the end of this group, is a separate drawable from
         * support_bubble, not a state of it.
         */
        public static final int support_call = 2130838064;
        public static final int support_chat = 2130838065;
        public static final int support_bubble = 2130838063;
        public static final int support_icon = 2130838068;
        public static final int support_device = 2130838067;
        public static final int support_localized = 2130838069;
        public static final int support_chat_not_available_bubble = 2130838066;

        /**
         * arrow, arrow_image and arrow_mts are three distinct drawables with consecutive values
         * 2130837608 to 2130837610.
         */
        public static final int arrow = 2130837608;
        public static final int arrow_image = 2130837609;
        public static final int arrow_mts = 2130837610;
        public static final int renratro = 2130837612;
        /**
         * Completes the blue button family started above with its disabled form.
         */
        public static final int btn_blue_disabled = 2130837637;
        public static final int btn_footer_normal = 2130837642;
        public static final int btn_footer_pressed = 2130837643;
        public static final int btn_footer_selected = 2130837644;
        public static final int btn_full_left_pressed = 2130837647;
        public static final int btn_full_right_pressed = 2130837653;
        /**
         * btn_left and btn_right each have pressed and selected forms. Their normal form carries
         * the bare name, unlike the _normal suffix used by the other button families.
         */
        public static final int btn_left = 2130837656;
        public static final int btn_left_pressed = 2130837657;
        public static final int btn_left_selected = 2130837658;
        public static final int btn_right = 2130837665;
        public static final int btn_right_pressed = 2130837666;
        public static final int btn_right_selected = 2130837667;
        public static final int da_erase_icon = 2130837702;
        public static final int da_lock_icon = 2130837703;
        public static final int device_admin_screenshot = 2130837708;
        public static final int dialog_success = 2130837710;
        public static final int divider_line2 = 2130837713;
        public static final int footer_button = 2130837730;
        public static final int header_540x95_demo = 2130837734;
        public static final int header_logo = 2130837739;
        public static final int header_vertical_divider = 2130837740;
        public static final int health_scan_progress_bar = 2130837741;
        /**
         * The healthscan tab backgrounds come as active, disabled, inactive and a selector, each
         * its own drawable. The selector is a separate identifier, not computed from the other
         * three.
         */
        public static final int healthscan_tab_background_active = 2130837743;
        public static final int healthscan_tab_background_disabled = 2130837745;
        public static final int healthscan_tab_background_inactive = 2130837747;
        public static final int healthscan_tab_background_selector = 2130837749;
        public static final int icon_header_help = 2130837843;
        public static final int icon_header_home = 2130837844;
        public static final int icon_mm_support = 2130837862;
        public static final int icon_recent_activity_account_info = 2130837882;
        public static final int main_menu_icon_sync = 2130837932;
        /**
         * notification_icon_active, notification_icon_protected and
         * notification_icon_strong_warning are separate identifiers, distinct from the
         * icon_notification_small pair above.
         */
        public static final int notification_icon_active = 2130837957;
        public static final int notification_icon_protected = 2130837959;
        public static final int notification_icon_strong_warning = 2130837960;
        public static final int poweredby = 2130837973;
        /**
         * Only the endpoints risk_meter_0 and risk_meter_10 have constants here. No intermediate
         * steps are declared.
         */
        public static final int risk_meter_0 = 2130837999;
        public static final int risk_meter_10 = 2130838001;
        public static final int scan_btn_left_disabled = 2130838017;
        public static final int scan_btn_rt_disabled = 2130838019;
        public static final int small_sync_notofication = 2130838034;
        public static final int splash_screen = 2130838054;
        /**
         * star_checkbox, star_checked and star_unchecked are three separate drawables.
         */
        public static final int star_checkbox = 2130838056;
        public static final int star_checked = 2130838057;
        public static final int star_unchecked = 2130838058;
        public static final int suppport_home = 2130838070;
        public static final int text_rect = 2130838091;

        static {
            // Assigns the four blank finals of DrawableRes. Each must be assigned exactly once, so
            // adding a field without an initializer means adding a line here too.
            dot_green = 2130837714;
            dot_red = 2130837715;
            dot_yellow = 2130837716;
            icon_notification_small = 2130837865;
        }
    }

    /**
     * Holds view and other identifiers. It is the largest nested class, with dozens of blank
     * finals set in one static block at its end. Besides spinner, several names repeat names from
     * other nested classes with different values, for example stored_on, last_used, description,
     * close, app_name and survey. Static imports of more than one nested class therefore need
     * qualified references for these.
     */
    public static final class IdRes {
        /**
         * mainhelp_layout (2131690154) and mainhelp_detail_layout (2131690177) are distinct from
         * the layout resources layout_mainhelp and layout_mainhelp_details in LayoutRes. One names
         * a view, the other a layout.
         */
        public static final int mainhelp_layout = 2131690154;
        public static final int mainhelp_detail_layout = 2131690177;
        /**
         * settings_button is a blank final; its value, 2131690729, is assigned in the static block
         * at the end of IdRes.
         */
        public static final int settings_button;
        public static final int help_security = 2131690162;

        /** Genesis Service AlarmRequestCodes **/
        public static final int notification_rest_retry_alarm_request_code = 
                2131689484;
        /**
         * These request codes are plain ints like the view ids around them, so the compiler cannot
         * stop one from being passed where a view id is expected, or the reverse. The three
         * values, 2131689484, 2131689482 and 2131689481, are all different from each other.
         */
        public static final int genesis_event_service_retry_request_code = 
                2131689482;
        public static final int genesis_event_service_request_code = 
                2131689481;

        /**
         * From here on many fields are blank finals. Their values are set in the static block at
         * the end of IdRes, which lists them sorted by name rather than in declaration order, so
         * to find one, search that block by its name.
         */
        public static final int stop_relative;
        public static final int uninstall_relative;
        public static final int uninstall_button;
        public static final int uninstall_button_text;
        public static final int stop_button;
        public static final int stop_button_text;
        public static final int package_text_view;
        public static final int uninstall_cancel_button;
        public static final int uninstall_ok_button;
        /**
         * app_icon_image (2131689728) and app_icon (blank, set to 2131689760) are two separate
         * view ids.
         */
        public static final int app_icon_image = 2131689728;
        public static final int description = 2131689729;
        public static final int timestamp = 2131689730;

        /**
         * DrawableRes also has a field named spinner, with a different value (2130838045 there,
         * 2131689746 here). Statically importing both makes an unqualified spinner ambiguous, so
         * qualify it with its nested class.
         */
        public static final int spinner;
        public static final int detail_level_layout = 2131689867;
        /**
         * button_layout (2131689863) and buttons_layout (2131689759) differ by one letter and name
         * different views.
         */
        public static final int button_layout = 2131689863;

        /** Back button. */
        public static final int back_button;

        public static final int buttons_layout = 2131689759;
        public static final int spinner_layout = 2131689745;
        public static final int info_layout = 2131689758;
        /**
         * progress is a different view id from memoryProgressBar, batteryProgressBar and
         * storageProgressBar.
         */
        public static final int progress = 2131690217;
        /**
         * app_name here is a view id, 2131689996. StringRes.app_name is 2131165345, so importing
         * both unqualified is ambiguous.
         */
        public static final int app_name = 2131689996;

        /**
         * batteryProgressBar and storageProgressBar are blank finals, in camel case unlike most
         * ids here. The static block sorts them before the underscore names starting with the same
         * word, because upper-case letters sort before the underscore.
         */
        public static final int batteryProgressBar;
        public static final int storageProgressBar;
        public static final int last_used;
        public static final int stored_on;
        public static final int package_name;

        public static final int item_content = 2131689727;
        /**
         * application_header is also a field of LayoutRes, with 2130903101 there versus 2131689574
         * here. Pass the LayoutRes one to inflate and this one to view lookups.
         */
        public static final int application_header = 2131689574;
        public static final int app_icon;
        public static final int application_header_imageview = 2131689754;
        public static final int application_header_divider = 2131689771;
        public static final int application_header_home_imageview = 2131689772;
        public static final int application_header_help_imageview = 2131689770;
        /**
         * stop_ok_button and stop_cancel_button are blank finals distinct from stop_button and
         * from uninstall_ok_button and uninstall_cancel_button.
         */
        public static final int stop_ok_button;
        public static final int stop_cancel_button;
        /**
         * storage_capacity_summary_old (2131690706) and storage_capacity_note_old (2131690707) are
         * separate from the blank finals storage_capacity_summary (2131689848) and
         * storage_capacity_note (2131689849).
         */
        public static final int storage_capacity_summary_old = 2131690706;
        public static final int storage_capacity_note_old = 2131690707;
        /**
         * mark is separate from mark1 to mark3 further down, whose values are 2131689604,
         * 2131689608 and 2131689612.
         */
        public static final int mark = 2131690159;
        public static final int storage_capacity_summary_title;
        public static final int storage_capacity_used_text;
        /**
         * The label and value ids alternate: each label is one below its value, for example
         * accountinfo_email_label 2131689598 and accountinfo_email 2131689599. The phone pair,
         * however, comes before the email pair in value order.
         */
        public static final int accountinfo_email_label = 2131689598;
        public static final int accountinfo_email = 2131689599;
        public static final int accountinfo_phonenumber_label = 2131689596;
        public static final int accountinfo_phonenumber = 2131689597;

        /**
         * The numbered TextView ids and the named textView ids interleave: TextView01 is
         * 2131689808, textViewInternet 2131689809, TextView02 2131689810, and so on up to
         * textViewGames 2131689819. Refer to each by name, not by an offset from another.
         */
        public static final int TextView01 = 2131689808;
        public static final int TextView02 = 2131689810;
        public static final int TextView03 = 2131689812;
        public static final int TextView04 = 2131689814;
        public static final int TextView05 = 2131689816;
        public static final int TextView06 = 2131689818;
        public static final int textViewInternet = 2131689809;
        public static final int textViewTalk = 2131689811;
        public static final int textViewMusic = 2131689813;
        public static final int textViewVideo = 2131689815;
        public static final int textViewMaps = 2131689817;
        public static final int textViewGames = 2131689819;

        /** Battery **/
        public static final int full_discharge_linear = 2131689895;
        /**
         * The *_linear ids are set at declaration, while the matching setting ids further down,
         * such as bluetooth_settings, wifi_settings, screen_brigh_setting and screen_push_setting,
         * are blank finals filled in the static block.
         */
        public static final int sunlight_linear = 2131689896;
        public static final int wall_charge_linear = 2131689894;
        public static final int bluetooth_linear = 2131689888;
        public static final int wifi_linear = 2131689886;
        public static final int email_push_linear = 2131689892;
        public static final int bluetooth_settings;
        public static final int screen_brigh_setting;
        public static final int wifi_settings;
        public static final int screen_bright_linear = 2131689890;
        public static final int screen_push_setting;
        /**
         * close is a view id here. StringRes.close is a string id with value 2131165499, so
         * unqualified use with both imported does not compile.
         */
        public static final int close = 2131689898;

        /** Healthscan **/
        public static final int storage_tab_layout = 2131689977;
        /**
         * health_scan_text_view and health_scan_progress_scroll_view are set at declaration. The
         * other health_scan_* view ids further down are blank finals.
         */
        public static final int health_scan_text_view = 2131689946;
        public static final int health_scan_progress_scroll_view = 2131689950;

        public static final int security_setup_error_layout = 2131690674;

        /** Device Admin Screen **/
        public static final int displayPropertiesLayout = 2131690085;
        /**
         * device_admin_layout_body (2131690071) and device_admin_layout_body_1 (2131690081) are
         * separate views.
         */
        public static final int device_admin_layout = 2131690069;
        public static final int device_admin_layout_body = 2131690071;
        public static final int device_admin_title = 2131690072;
        public static final int device_admin_body = 2131690073;
        public static final int device_admin_chk_box = 2131690082;
        public static final int device_admin_layout_body_1 = 2131690081;
        public static final int screenshot = 2131690083;
        /**
         * divider (2131689970) and divider_old (2131690708) are two separate view ids.
         */
        public static final int divider = 2131689970;
        public static final int divider_old = 2131690708;
        public static final int device_admin_footer = 2131690084;

        /** Contact Support **/
        public static final int contact_support_top_section = 2131690043;

        /**
         * The four tech picture ids run in reverse. support_tech_pic_1 has the highest value,
         * 2131690048, and support_tech_pic_4 the lowest, 2131690045, so their numeric order does
         * not follow the numbers in their names.
         */
        public static final int support_tech_pic_1 = 2131690048;
        public static final int support_tech_pic_2 = 2131690047;
        public static final int support_tech_pic_3 = 2131690046;
        public static final int support_tech_pic_4 = 2131690045;

        /**
         * contact_support_call_btn and contact_support_chat_btn here are view ids. StringRes has
         * fields with the same names and different values (2131165531 and 2131165532), which again
         * forces qualified references when both are imported.
         */
        public static final int contact_support_title = 2131690050;
        public static final int contact_support_subtitle = 2131690051;
        public static final int contact_support_subtitle2 = 2131690052;
        public static final int contact_support_call_btn = 2131690055;
        public static final int contact_support_call_btn_text = 2131690056;
        public static final int contact_support_chat_btn = 2131690053;
        public static final int contact_support_chat_btn_text = 2131690054;
        public static final int contact_support_text_layout = 2131690049;
        public static final int contact_support_others_text = 2131690059;
        public static final int contact_support_bubble_frame = 2131690058;
        public static final int contact_support_bubble_container = 2131690057;
        public static final int contact_support_device_frame = 2131690044;
        public static final int contact_support_main_container = 2131690042;
        public static final int contact_support_chat_container = 2131690060;
        public static final int contact_support_chat_not_available = 2131690061;
        public static final int contact_support_chat_not_available_reason = 2131690062;
        public static final int support_chat_not_available_bubble_layout = 2131690063;
        public static final int support_chat_not_available_bubble_text = 2131690064;
        /**
         * The chat-not-available ids form their own group. support_chat_not_available_call_btn is
         * separate from contact_support_call_btn above.
         */
        public static final int support_chat_not_available_call_btn = 2131690066;
        public static final int support_chat_not_available_btn_img = 2131690067;
        public static final int contact_support_chat_not_available_btn_container = 2131690065;
        public static final int contact_support_call_btn_text_chat_not_available = 2131690068;

        /**
         * The availablity spelling is the field name as declared; callers must use it exactly as
         * written.
         */
        public static final int contact_support_chat_check_availablity_container = 2131690039;
        public static final int contact_support_chat_check_availablity_frame = 2131690040;
        public static final int support_chat_check_availablity_spinner = 2131690041;
        /**
         * chat_container and chat_fragment_webview have the lowest values of the contact support
         * ids, 2131690037 and 2131690038.
         */
        public static final int chat_container = 2131690037;
        public static final int chat_fragment_webview = 2131690038;

        /** About Screen **/
        public static final int about_layout = 2131689993;
        public static final int about_body = 2131689994;
        public static final int about_title = 2131689995;
        public static final int version = 2131689998;
        public static final int url = 2131689997;
        public static final int copyright = 2131689999;

        /**Device Running Slowly , Device Is Freezing layout */
        public static final int device_running_slowly_layout;
        /**
         * device_freezing_layout and battery_dies_quickly_layout are blank finals like
         * device_running_slowly_layout just above. The static block sets them to 2131690533,
         * 2131690531 and 2131690532 respectively.
         */
        public static final int device_freezing_layout;
        public static final int battery_dies_quickly_layout;

        /** App Details layout */
        public static final int tips_header;
        /**
         * tips and tips_header are blank finals (2131690965 and 2131690963), distinct from
         * tips_battery (2131690964) declared further down with a value.
         */
        public static final int tips;
        public static final int app_details_info_text;
        /**
         * battery_usage, memory_usage and storage_usage are set at declaration, while their _icon
         * and _text companions are blank finals. Each usage id sits one below its _icon id, for
         * example battery_usage 2131689868 and battery_usage_icon 2131689869. StringRes also has
         * battery_usage, memory_usage and storage_usage with different values.
         */
        public static final int battery_usage = 2131689868;
        public static final int memory_usage = 2131689871;
        public static final int storage_usage = 2131689874;
        public static final int battery_usage_icon;
        public static final int battery_usage_text;
        public static final int memory_usage_icon;
        public static final int memory_usage_text;
        public static final int storage_usage_icon;
        public static final int storage_usage_text;

        /**
         * performance_details_title here (2131689882) is a view id.
         * StringRes.performance_details_title is 2131166077.
         */
        public static final int performance_details_title = 2131689882;
        /**
         * The memory_batery spelling is the declared name, and callers must match it exactly.
         */
        public static final int memory_batery_title;
        public static final int memory_batery_note;
        public static final int storage_capacity_summary;
        public static final int storage_capacity_note;
        public static final int storage_capacity_app_icon;
        public static final int storage_capacity_app_name;
        public static final int storage_capacity_uninstall;
        public static final int storage_capacity_used_icon;
        public static final int storage_capacity_cannot_uninstall;
        public static final int textview = 2131690214;

        /**
         * corrupted_files_count and corrupted_files_group are set at declaration, while
         * current_system and recommended_system just below are blank finals.
         */
        public static final int corrupted_files_count = 2131690430;
        public static final int corrupted_files_group = 2131690431;
        public static final int current_system;
        public static final int recommended_system;
        /**
         * Each of the storage, battery and speed scans has its own status text, progress bar,
         * in-progress image and complete image ids, all blank finals. Only storage also has
         * storage_scan_file_text.
         */
        public static final int storage_scan_status_text;
        public static final int storage_scan_progress_bar;
        public static final int storage_scan_in_progress_image;
        public static final int storage_scan_complete_image;
        public static final int storage_scan_file_text;
        public static final int scan_result;
        public static final int scan_criteria;
        public static final int scan_usage;
        public static final int scan_next_option;
        public static final int scan_results_view_additional_tips;
        public static final int scan_results_view_performance_details_button;
        /**
         * healthscan_tabhost and healthscan_tab_label_text are blank finals; the static block sets
         * them to 2131689862 and 2131689978.
         */
        public static final int healthscan_tabhost;
        public static final int healthscan_tab_label_text;
        public static final int health_scan_memory_layout;
        public static final int health_scan_battery_layout;
        public static final int health_scan_device_storage_layout;
        public static final int health_scan_device_external_storage_layout;
        public static final int health_scan_ok_button;
        public static final int health_scan_cancel_button;
        /**
         * The battery scan ids run 2131689951 to 2131689954 and the speed scan ids 2131689955 to
         * 2131689958, in the order in-progress image, status text, progress bar, complete image.
         * This differs from their declaration order.
         */
        public static final int battery_scan_status_text;
        public static final int battery_scan_progress_bar;
        public static final int battery_scan_in_progress_image;
        public static final int battery_scan_complete_image;
        public static final int speed_scan_status_text;
        public static final int speed_scan_progress_bar;
        public static final int speed_scan_in_progress_image;
        public static final int speed_scan_complete_image;

        /** Updating Protection Screen **/
        public static final int updating_protection_back_button;
        /**
         * updating_protection_spinner is a separate id from spinner, and is a blank final set to
         * 2131690976.
         */
        public static final int updating_protection_spinner;
        public static final int call_support_button;
        public static final int support_screen_button_text;
        public static final int run_health_scan_button;

        /**
         * ViewAndActivate is in mixed case while most ids here are lower case; callers must match
         * it exactly.
         */
        public static final int ViewAndActivate = 2131690070;
        public static final int about = 2131690175;
        public static final int account_info_general_title = 2131689594;
        /**
         * additional_text_1 and additional_text_2 are blank finals set to 2131689968 and
         * 2131689969.
         */
        public static final int additional_text_1;
        public static final int additional_text_2;
        public static final int app_assist = 2131690165;
        public static final int app_assist_divider = 2131690580;
        public static final int app_assist_info = 2131690579;
        /**
         * Declared alphabetically, but their values rise from hate (2131689749) through dont_like,
         * ok and like to love (2131689753).
         */
        public static final int app_experience_dont_like_star = 2131689750;
        public static final int app_experience_hate_star = 2131689749;
        public static final int app_experience_like_star = 2131689752;
        public static final int app_experience_love_star = 2131689753;
        public static final int app_experience_ok_star = 2131689751;
        public static final int app_overview = 2131690158;
        public static final int arrow_imageview = 2131690286;
        /**
         * button, button_cancel, button_main_menu, button_my_account and button_submit are
         * separate ids. button_cancel (2131690080) differs from the blank final cancel_button
         * (2131690266) further down.
         */
        public static final int button = 2131690216;
        public static final int button_cancel = 2131690080;
        public static final int button_main_menu = 2131690036;
        public static final int button_my_account = 2131690035;
        public static final int button_submit = 2131690027;
        public static final int cancel_button;
        public static final int change_pass_success_msg = 2131690034;
        public static final int change_password = 2131689602;
        public static final int change_password_txt = 2131689603;
        /**
         * The change_pin ids do not follow their on-screen names in value: oldpin is 2131690029,
         * newpin 2131690031 and confirmpin 2131690032, with new_pin_title at 2131690030 between
         * them.
         */
        public static final int change_pin_confirmpin_value = 2131690032;
        public static final int change_pin_newpin_value = 2131690031;
        public static final int change_pin_oldpin_value = 2131690029;
        public static final int change_pin_title = 2131690028;
        public static final int click_for_lost_password = 2131690033;
        /**
         * close_button (2131690734) is separate from close (2131689898).
         */
        public static final int close_button = 2131690734;
        public static final int edit_password = 2131690215;
        /**
         * empty_timestamp and empty_title are distinct from timestamp and title.
         */
        public static final int empty_timestamp = 2131690917;
        public static final int empty_title = 2131690916;
        /**
         * help_about, help_app_assist and the other help_* ids are view ids. The help_screen_*
         * fields in StringRes are string ids with different values.
         */
        public static final int help_about = 2131690174;
        public static final int help_app_assist = 2131690164;
        public static final int help_app_overview = 2131690157;
        public static final int help_body = 2131690155;
        public static final int help_details_body = 2131690179;
        public static final int help_details_title = 2131690178;
        public static final int help_location = 2131690166;
        public static final int help_support = 2131690168;
        public static final int help_sync = 2131690160;
        public static final int help_website = 2131690171;
        /**
         * The history_* ids cover one group per event kind, each with its own image, title, event
         * and time views. Not every group declares all four; for example, history_safe_browsing
         * has no time textview here.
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
        public static final int history_tabhost = 2131690578;
        public static final int history_threat_listview = 2131690588;
        public static final int history_threat_update_event_textview = 2131690567;
        public static final int history_threat_update_imageview = 2131690565;
        public static final int history_threat_update_time_textview = 2131690568;
        public static final int history_threat_update_title_textview = 2131690566;
        /**
         * in_progress_buttons is the only id set at declaration in this stretch of button ids;
         * installed_apps_button, right after it, is a blank final.
         */
        public static final int in_progress_buttons = 2131690677;
        public static final int installed_apps_button;
        /**
         * line and line1 to line8 are nine separate ids. line1 to line8 rise in value with their
         * numbers, while line, at 2131690007, lies between line5 and line6.
         */
        public static final int line = 2131690007;
        public static final int line1 = 2131689595;
        public static final int line2 = 2131689601;
        public static final int line3 = 2131689605;
        public static final int line4 = 2131689609;
        public static final int line5 = 2131689613;
        public static final int line6 = 2131690170;
        public static final int line7 = 2131690173;
        public static final int line8 = 2131690176;
        public static final int list_empty_text = 2131690589;
        public static final int location = 2131690167;
        public static final int logo = 2131690000;
        public static final int main_menu_button_content = 2131690281;
        public static final int main_menu_button_description_textview = 2131690285;
        public static final int main_menu_button_icon_container = 2131690282;
        public static final int main_menu_button_icon_imageview = 2131690283;
        public static final int main_menu_button_title_textview = 2131690284;
        public static final int mark1 = 2131689604;
        public static final int mark2 = 2131689608;
        public static final int mark3 = 2131689612;
        /**
         * memoryProgressBar is a blank final set to 2131689763, between batteryProgressBar
         * (2131689762) and the storage usage row.
         */
        public static final int memoryProgressBar;
        /**
         * The menu_* ids are separate constants. No field groups them, so handling a menu
         * selection means comparing against each one by name.
         */
        public static final int menu_clear_data = 2131691013;
        public static final int menu_generate_mock_data = 2131691010;
        public static final int menu_individual_battery_drain = 2131691014;
        public static final int menu_snapshot_details = 2131691011;
        public static final int menu_take_snapshot = 2131691012;
        /**
         * The native_lock_notification ids run icon 2131689915, title 2131689916 and textview
         * 2131689917.
         */
        public static final int native_lock_notification_icon_imageview = 2131689915;
        public static final int native_lock_notification_textview = 2131689917;
        public static final int native_lock_notification_title = 2131689916;
        public static final int new_pin_title = 2131690030;
        /**
         * no_apps_note, performance_app_icon, performance_app_name, performance_storage,
         * problem_name and problem_next_icon are blank finals set in the static block.
         */
        public static final int no_apps_note;
        public static final int performance_app_icon;
        public static final int performance_app_name;
        public static final int performance_storage;
        public static final int problem_name;
        public static final int problem_next_icon;
        public static final int ratingBar = 2131690754;
        public static final int recovery_divider = 2131690582;
        public static final int recovery_parent = 2131690581;
        /**
         * save_button is a blank final set to 2131690681, separate from send_feedback_button and
         * the other buttons nearby.
         */
        public static final int save_button;
        public static final int security = 2131690163;
        /**
         * The security_setup_* ids run from 2131690665 to 2131690678, while
         * security_setup_error_layout, declared further up, is 2131690674, in the middle of that
         * range.
         */
        public static final int security_setup_catalog_apps_title_textview = 2131690667;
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
        /**
         * settings_call_with_data_button (2131690679) is separate from settings_button
         * (2131690729).
         */
        public static final int settings_call_with_data_button;
        public static final int storage_capacity_list;
        public static final int storage_system_app_note;
        public static final int storage_usage_row;
        public static final int support = 2131690169;
        /**
         * survey and survey_dialog here are view ids. LayoutRes has fields with the same names and
         * different values, so an unqualified name is ambiguous when both are imported.
         */
        public static final int survey = 2131690732;
        public static final int survey_dialog = 2131690735;
        public static final int survey_scroll_view = 2131690731;
        public static final int sync = 2131690161;
        public static final int system_app_text;
        public static final int system_apps_button;
        /**
         * tab_relativelayout (2131690914) is separate from the layout LayoutRes.tab_layout.
         */
        public static final int tab_relativelayout = 2131690914;
        public static final int textview_manage = 2131689600;
        public static final int thank_you_layout = 2131690915;
        public static final int threat_history_relative = 2131690587;
        /**
         * tips_battery is set at declaration, unlike tips and tips_header, which are blank finals.
         */
        public static final int tips_battery = 2131690964;
        /**
         * title (2131689532) and title_layout (2131689949) are distinct ids.
         */
        public static final int title = 2131689532;
        public static final int title_layout = 2131689949;
        public static final int update_os_button = 2131690434;
        public static final int use_of_app_layout = 2131689910;
        public static final int use_of_app_title_textview = 2131689911;
        public static final int view_recent_activity = 2131689606;
        public static final int view_recent_activity_txt = 2131689607;
        public static final int view_threat_history = 2131689610;
        public static final int view_threat_history_txt = 2131689611;
        public static final int website = 2131690172;

        static {
            // Assigns every blank final of IdRes, sorted by name, with upper-case letters sorting
            // before the underscore, so batteryProgressBar comes before
            // battery_dies_quickly_layout. A new blank final needs a line here, or compilation
            // fails; a field given a value at its declaration must not appear here.
            additional_text_1 = 2131689968;
            additional_text_2 = 2131689969;
            app_details_info_text = 2131690913;
            app_icon = 2131689760;
            back_button = 2131689885;
            batteryProgressBar = 2131689762;
            battery_dies_quickly_layout = 2131690531;
            battery_scan_complete_image = 2131689954;
            battery_scan_in_progress_image = 2131689951;
            battery_scan_progress_bar = 2131689953;
            battery_scan_status_text = 2131689952;
            battery_usage_icon = 2131689869;
            battery_usage_text = 2131689870;
            bluetooth_settings = 2131689889;
            call_support_button = 2131690728;
            cancel_button = 2131690266;
            current_system = 2131690432;
            device_freezing_layout = 2131690533;
            device_running_slowly_layout = 2131690532;
            health_scan_battery_layout = 2131689971;
            health_scan_cancel_button = 2131689947;
            health_scan_device_external_storage_layout = 2131689974;
            health_scan_device_storage_layout = 2131689973;
            health_scan_memory_layout = 2131689972;
            health_scan_ok_button = 2131689948;
            healthscan_tab_label_text = 2131689978;
            healthscan_tabhost = 2131689862;
            installed_apps_button = 2131689747;
            last_used = 2131689766;
            memoryProgressBar = 2131689763;
            memory_batery_note = 2131689861;
            memory_batery_title = 2131689860;
            memory_usage_icon = 2131689872;
            memory_usage_text = 2131689873;
            no_apps_note = 2131689852;
            package_name = 2131689761;
            package_text_view = 2131689912;
            performance_app_icon = 2131689864;
            performance_app_name = 2131689865;
            performance_storage = 2131689866;
            problem_name = 2131690529;
            problem_next_icon = 2131690530;
            recommended_system = 2131690433;
            run_health_scan_button = 2131690727;
            save_button = 2131690681;
            scan_criteria = 2131689965;
            scan_next_option = 2131689967;
            scan_result = 2131689964;
            scan_results_view_additional_tips = 2131689976;
            scan_results_view_performance_details_button = 2131689975;
            scan_usage = 2131689966;
            screen_brigh_setting = 2131689891;
            screen_push_setting = 2131689893;
            settings_button = 2131690729;
            settings_call_with_data_button = 2131690679;
            speed_scan_complete_image = 2131689958;
            speed_scan_in_progress_image = 2131689955;
            speed_scan_progress_bar = 2131689957;
            speed_scan_status_text = 2131689956;
            spinner = 2131689746;
            stop_button = 2131689768;
            stop_button_text = 2131689879;
            stop_cancel_button = 2131690704;
            stop_ok_button = 2131690705;
            stop_relative = 2131689878;
            storageProgressBar = 2131689765;
            storage_capacity_app_icon = 2131689858;
            storage_capacity_app_name = 2131689859;
            storage_capacity_cannot_uninstall = 2131690711;
            storage_capacity_list = 2131689851;
            storage_capacity_note = 2131689849;
            storage_capacity_summary = 2131689848;
            storage_capacity_summary_title = 2131690709;
            storage_capacity_uninstall = 2131689856;
            storage_capacity_used_icon = 2131689857;
            storage_capacity_used_text = 2131690712;
            storage_scan_complete_image = 2131689962;
            storage_scan_file_text = 2131689963;
            storage_scan_in_progress_image = 2131689959;
            storage_scan_progress_bar = 2131689961;
            storage_scan_status_text = 2131689960;
            storage_system_app_note = 2131689850;
            storage_usage_icon = 2131689875;
            storage_usage_row = 2131689764;
            storage_usage_text = 2131689876;
            stored_on = 2131689767;
            support_screen_button_text = 2131690730;
            system_app_text = 2131689877;
            system_apps_button = 2131689748;
            tips = 2131690965;
            tips_header = 2131690963;
            uninstall_button = 2131689769;
            uninstall_button_text = 2131689881;
            uninstall_cancel_button = 2131689913;
            uninstall_ok_button = 2131689914;
            uninstall_relative = 2131689880;
            updating_protection_back_button = 2131690977;
            updating_protection_spinner = 2131690976;
            wifi_settings = 2131689887;
        }
    }

    /**
     * Holds layout identifiers. survey, survey_dialog and application_header share names with view
     * ids in IdRes but have different values, so passing the IdRes field where a layout is meant
     * names a different resource.
     */
    public static final class LayoutRes {
        public static final int layout_about = 2130903157;
        /**
         * layout_chagepassword is spelled as declared, and callers must match it exactly. It
         * differs from layout_change_password_success (2130903170).
         */
        public static final int layout_chagepassword = 2130903168;
        /**
         * accountinfo is named without the layout_ prefix used by its neighbours; a search for
         * layout_ alone misses it.
         */
        public static final int accountinfo = 2130903070;
        public static final int layout_secret = 2130903201;
        public static final int layout_alert_dialog = 2130903162;
        public static final int layout_change_password_success = 2130903170;
        public static final int layout_device_admin_screen = 2130903175;
        public static final int layout_device_admin_settings_screen = 2130903177;
        public static final int layout_displayproperties = 2130903179;
        public static final int layout_contact_support_fragment = 2130903174;
        public static final int layout_chat = 2130903172;
        public static final int layout_chat_check_availablity = 2130903173;
        public static final int layout_mainhelp = 2130903190;
        public static final int layout_mainhelp_details = 2130903191;
        public static final int battery_drain_screen = 2130903106;
        public static final int health_scan_result_view = 2130903143;
        public static final int recent_event_layout = 2130903263;
        public static final int close_link = 2130903120;
        public static final int main_menu_button = 2130903213;
        /**
         * app_row and the other blank finals in LayoutRes get their values in the static block at
         * the end of the class, which keeps them out of constant expressions.
         */
        public static final int app_row;
        public static final int application_header = 2130903101;
        public static final int stop_app_dialog;
        public static final int app_experience = 2130903097;
        public static final int health_scan_progress;
        public static final int updating_protection_screen;
        public static final int survey = 2130903310;
        public static final int survey_rating = 2130903315;
        public static final int survey_question_feedback = 2130903314;
        public static final int thank_you = 2130903328;
        /**
         * generic_empty_layout through battery_memory_list_layout are all blank finals set in the
         * static block.
         */
        public static final int generic_empty_layout;
        public static final int os_version;
        public static final int settings_screen;
        public static final int tips_screen;
        public static final int health_scan_results;
        public static final int health_scan_dialog;
        public static final int battery_performance_details_layout;
        public static final int battery_performance_details_item_layout;
        public static final int storage_capacity_main_layout;
        public static final int storage_capacity_list_layout;
        public static final int delete_stop_dialog;
        public static final int storage_capacity_row_layout;
        public static final int healthscan_tab_layout;
        public static final int healthscan_tab_layout_disabled;
        public static final int battery_tips_layout;
        public static final int battery_memory_tab_list_main_layout;
        public static final int battery_memory_list_layout;
        public static final int support_screen;
        /**
         * support_screen_button (2130903308) is a separate layout from support_screen (blank, set
         * to 2130903307).
         */
        public static final int support_screen_button = 2130903308;
        public static final int tab_layout = 2130903327;
        public static final int system_app_detail_header;
        /**
         * recent_event_tabbed_layout (2130903265) is separate from recent_event_layout
         * (2130903263) above.
         */
        public static final int recent_event_tabbed_layout = 2130903265;
        public static final int enable_setting_native_lock_notification = 2130903126;
        public static final int threat_history_layout = 2130903330;
        public static final int security_setup_progress_bar_dialog = 2130903278;
        /**
         * setting_snapshot_dialog and app_details_mts are blank finals; problem_layout further
         * down is too, while problem_item is not.
         */
        public static final int setting_snapshot_dialog;
        public static final int app_details_mts;
        public static final int security_history_list_item = 2130903272;
        public static final int problem_layout;
        /**
         * problem_item (2130903258) and problem_layout (2130903260) are separate layouts.
         */
        public static final int problem_item = 2130903258;
        public static final int os_corrupted_files_group = 2130903247;
        public static final int survey_button = 2130903311;
        public static final int survey_dialog = 2130903312;

        static {
            // Assigns the blank finals of LayoutRes, sorted by name.
            // healthscan_tab_layout_disabled gets 2130903148, one above healthscan_tab_layout.
            app_details_mts = 2130903096;
            app_row = 2130903100;
            battery_memory_list_layout = 2130903108;
            battery_memory_tab_list_main_layout = 2130903111;
            battery_performance_details_item_layout = 2130903113;
            battery_performance_details_layout = 2130903114;
            battery_tips_layout = 2130903117;
            delete_stop_dialog = 2130903124;
            generic_empty_layout = 2130903135;
            health_scan_dialog = 2130903139;
            health_scan_progress = 2130903141;
            health_scan_results = 2130903145;
            healthscan_tab_layout = 2130903147;
            healthscan_tab_layout_disabled = 2130903148;
            os_version = 2130903248;
            problem_layout = 2130903260;
            setting_snapshot_dialog = 2130903283;
            settings_screen = 2130903285;
            stop_app_dialog = 2130903297;
            storage_capacity_list_layout = 2130903299;
            storage_capacity_main_layout = 2130903301;
            storage_capacity_row_layout = 2130903303;
            support_screen = 2130903307;
            system_app_detail_header = 2130903326;
            tips_screen = 2130903336;
            updating_protection_screen = 2130903341;
        }
    }

    /**
     * Holds string identifiers, mixing a long run of blank finals filled by the closing static
     * block with many constants set at declaration. Several names pair up with different values:
     * app_name is 2131165345 while APP_NAME is 2131166670, and days_ago is 2131165565 while
     * daysago is 2131165567.
     */
    public static final class StringRes {
        public static final int another_operation_in_progress;
        /**
         * APP_NAME and app_name are separate string ids, and a slip in case picks the other one
         * without any compile error.
         */
        public static final int APP_NAME = 2131166670;

        /**
         * The Account_Info_* fields use a capitalized prefix, unlike most string ids here; callers
         * must match the case exactly.
         */
        public static final int Account_Info_change_password = 2131165206;
        public static final int Account_Info_title = 2131165207;
        public static final int Account_Info_view_recent_activity = 2131165208;
        public static final int Account_Info_view_threat_history = 2131165209;
        /**
         * PIN_INVALID and PIN_SAME are separate from STRING_PIN_WARNING and
         * STRING_CONFIRM_PIN_WARNING below.
         */
        public static final int PIN_INVALID = 2131165232;
        public static final int PIN_SAME = 2131165233;

        public static final int Recent_Activity_title = 2131165237;
        /**
         * STRING_NEXT (2131165256) and next (2131166019) are different string ids, as are
         * STRING_BACK (2131165241) and back (2131165387).
         */
        public static final int STRING_NEXT = 2131165256;
        public static final int STRING_BACK = 2131165241;
        public static final int STRING_PLEASEWAIT = 2131165269;
        public static final int STRING_PIN_WARNING = 2131165268;
        public static final int STRING_CONFIRM_PIN_WARNING = 2131165245;
        public static final int STRING_SUBMIT = 2131165274;
        public static final int STRING_PHNO = 2131165263;
        public static final int STRING_EMAIL = 2131165246;
        /**
         * STRING_YES (2131165277) and yes (blank, set to 2131166664) are separate ids.
         */
        public static final int STRING_YES = 2131165277;
        public static final int STRING_NO = 2131165257;
        public static final int STRING_WEBSITE_INFO = 2131165275;

        /**
         * app_details_info_text here (2131165329) is a string id. IdRes.app_details_info_text is a
         * view id set to 2131690913.
         */
        public static final int app_details_info_text = 2131165329;
        /**
         * From here to zero_percent nearly every field is a blank final filled in by the static
         * block that closes StringRes. stored_on and zero_percent are the only ones in this
         * stretch set at declaration.
         */
        public static final int app_not_running;
        public static final int app_not_stopped_warning;
        public static final int app_restart_warning;
        public static final int apps_currently_running;
        public static final int battery_available;
        public static final int battery_dies_quickly_header;
        public static final int battery_dies_quickly_tips;
        public static final int battery_level_low_notification_message;
        public static final int battery_optimization_details;
        public static final int battery_optimization_note;
        public static final int call_support;
        public static final int cannot_stop_app;
        /**
         * cannot_stopapp (2131165473) and cannot_stop_app (2131165472) are separate strings that
         * differ only by an underscore.
         */
        public static final int cannot_stopapp;
        public static final int cannot_uninstall_system_app;
        public static final int card_storage_capacity_title;
        public static final int check_device_capability_notice;
        public static final int device;
        public static final int device_is_freezing_header;
        public static final int device_is_freezing_tips;
        public static final int device_is_running_slowly_header;
        public static final int device_is_running_slowly_tips;
        public static final int device_storage_available;
        public static final int device_storage_capacity_title;
        public static final int external_storage_available;
        public static final int external_storage_used;
        public static final int force_stop_progress_dialog_message;
        public static final int global_notification_title;
        public static final int health_scan_multi_percent_complete;
        public static final int health_scan_multi_scan_complete;
        public static final int health_scan_multi_scanning_file;
        public static final int health_scan_multi_waiting_for_scan;
        public static final int health_scan_results;
        /**
         * Each level has its own set of string ids. high and medium each come as the plain name
         * plus _battery, _battery_user, _memory, _memory_user and _storage. low has those too,
         * plus low_battery_level and low_device_resource.
         */
        public static final int high;
        public static final int high_battery;
        public static final int high_battery_user;
        public static final int high_memory;
        public static final int high_memory_user;
        public static final int high_storage;
        public static final int internal_storage_used;
        /**
         * last_used here is a string id, and IdRes.last_used is a view id (2131689766). Both are
         * blank finals, so importing both unqualified is ambiguous.
         */
        public static final int last_used;
        public static final int last_used_not_available;
        public static final int low;
        public static final int low_battery;
        public static final int low_battery_level;
        public static final int low_battery_user;
        public static final int low_device_resource;
        public static final int low_memory;
        public static final int low_memory_user;
        public static final int low_storage;
        public static final int medium;
        public static final int medium_battery;
        public static final int medium_battery_user;
        public static final int medium_memory;
        public static final int medium_memory_user;
        public static final int medium_storage;
        public static final int memory_available;
        public static final int memory_battery_tab1_label;
        public static final int memory_battery_tab2_label;
        public static final int memory_card;
        public static final int memory_details_title;
        public static final int memory_details_title_note;
        public static final int missing_tech_support_number;
        public static final int na;
        public static final int no;
        public static final int no_apps_on_device;
        public static final int no_apps_on_sdcard;
        public static final int no_apps_running;
        public static final int not_yet_used;
        public static final int notification_health_scan_in_progress;
        public static final int please_wait;
        public static final int run_phone_health_scan;
        public static final int scan_in_progress;
        public static final int sd_storage_capacity_summary;
        /**
         * The sort_by_* message ids run from 2131166332 to 2131166337 in alphabetical order of
         * their names. sort_by, a separate id, sits just below at 2131166331.
         */
        public static final int sort_by_battery_message;
        public static final int sort_by_card_storage_usage_message;
        public static final int sort_by_last_used_message;
        public static final int sort_by_memory_message;
        public static final int sort_by_name_message;
        public static final int sort_by_phone_storage_usage_message;
        public static final int stop_app;
        public static final int stop_text;
        public static final int storage_capacity_cannot_uninstall;
        public static final int storage_capacity_high_usage;
        public static final int storage_capacity_low_usage;
        public static final int storage_capacity_medium_usage;
        public static final int storage_capacity_note;
        public static final int storage_capacity_summary;
        public static final int storage_sd_capacity_note;
        /**
         * stored_on is set at declaration, unlike its neighbours stored_on_device and
         * stored_on_sd_card, which are blank finals. IdRes.stored_on is a view id with a different
         * value.
         */
        public static final int stored_on = 2131166382;
        public static final int stored_on_device;
        public static final int stored_on_sd_card;
        public static final int uninstall_button;
        public static final int uninstall_text;
        public static final int version_prefix;
        public static final int yes;
        /**
         * zero_percent (2131166668) and zero (2131167008) are two different string ids.
         */
        public static final int zero_percent = 2131166668;

        /**
         * application_error_message and application_error_title are a pair one apart in value,
         * 2131165352 and 2131165353.
         */
        public static final int application_error_message = 2131165352;
        public static final int application_error_title = 2131165353;
        public static final int account_not_found = 2131165287;
        /**
         * The change_password_* ids are separate constants and are not sorted by screen flow;
         * change_password_title, for example, is 2131165489, above the create and confirm prompts.
         */
        public static final int change_password_create = 2131165480;
        public static final int change_password_main_menu = 2131165484;
        public static final int change_password_title = 2131165489;
        public static final int change_password_create_new_password = 2131165481;
        public static final int change_password_confirm_new_password = 2131165479;
        public static final int blank_answer_message = 2131165444;
        public static final int change_password_msg_new_password_missing = 2131165486;
        public static final int change_password_msg_confirm_password_missing = 2131165485;
        public static final int change_password_success = 2131165488;
        public static final int confirm_password_hint = 2131165513;
        public static final int device_resource_low = 2131165602;
        public static final int forgot_password_help = 2131165675;
        public static final int generic_id = 2131165694;
        public static final int header_image = 2131165716;
        public static final int horizontal_divider_line_image = 2131165763;
        public static final int img_content_description = 2131165770;
        public static final int invalid_answer_title = 2131165793;
        public static final int invalid_password_title = 2131165798;
        public static final int label_to_unlock = 2131165802;
        public static final int min_max_special_chars_invalid_answer_message = 2131165961;
        public static final int change_password_enter = 2131165482;
        public static final int change_password_enter_old_password = 2131165483;
        public static final int changing_password = 2131165490;
        public static final int cancel = 2131165470;
        public static final int device_admin_button = 2131165581;
        /**
         * yesterday, today and tomorrow are separate ids, and daysago here (2131165567) differs
         * from days_ago further down (2131165565).
         */
        public static final int no_direct_sunlight = 2131166033;
        public static final int yesterday = 2131166665;
        public static final int none = 2131166039;
        public static final int today = 2131166597;
        public static final int tomorrow = 2131166598;
        public static final int next = 2131166019;
        public static final int daysago = 2131165567;
        public static final int dot = 2131165616;
        public static final int email_push_time = 2131165620;
        public static final int invalid_question_message = 2131165799;
        public static final int invalid_question_title = 2131165800;
        public static final int lock_screen_title = 2131165843;
        public static final int lock_screen_msg = 2131165841;
        public static final int lock_screen_body = 2131165837;
        public static final int lock_screen_password_hint = 2131165842;

        /**
         * The lock_screen_* ids continue from the four declared above. lock_screen_warning_final
         * and lock_screen_unlock_phone are declared further down, with the main menu strings.
         */
        public static final int lock_screen_emergency_call = 2131165838;
        public static final int lock_screen_to_unlock = 2131165844;
        public static final int lock_screen_to_unlock_message = 2131165845;
        public static final int lock_screen_invalid_login = 2131165840;
        public static final int lock_screen_error = 2131165839;
        public static final int lock_screen_blank_password = 2131165836;
        public static final int lock_screen_blank_login = 2131165835;
        /**
         * password_hint (2131166069) differs from confirm_password_hint (2131165513) and
         * lock_screen_password_hint (2131165842).
         */
        public static final int password_hint = 2131166069;
        public static final int password_field_empty = 2131166068;
        public static final int password_incorrect = 2131166070;
        public static final int passwords_do_not_match = 2131166073;
        /**
         * percent is a separate id from zero_percent and the ten_percent family below.
         */
        public static final int percent = 2131166075;

        public static final int default_notification_message = 2131165569;
        public static final int reset_app = 2131166218;
        public static final int app_name_bold = 2131165346;
        /**
         * The media threat history ids are spread across several groups in this class: ignored and
         * delete_failed are here, and detected, deleted, quarantined and the restore ids come
         * further down.
         */
        public static final int threat_history_media_threat_ignored = 
                2131166534;

        public static final int threat_history_media_threat_delete_failed = 
                2131166531;
        public static final int upgrade_button_text = 2131166621;
        public static final int update_operating_system_now = 2131166617;

        /**
         * tab_activity_log and tab_threat_history are one apart, 2131166498 and 2131166499.
         */
        public static final int tab_activity_log = 2131166498;
        public static final int tab_threat_history = 2131166499;
        public static final int uninstall_dialog_title = 2131166611;
        public static final int stop_dialog_title = 2131166356;
        public static final int battery_screen_title = 2131165430;
        public static final int memory_usage = 2131165958;
        public static final int storage_usage = 2131166378;
        public static final int bad_system_apps = 2131165408;
        public static final int bad_system_files = 2131165409;
        public static final int your_current_operating_system = 2131166667;
        public static final int storage_screen_system_app_note = 2131166375;
        public static final int problem_layout_title = 2131166109;
        public static final int corrupted_files_screen_info_text = 2131165552;
        public static final int corrupt_file_details = 2131165551;
        public static final int cannot_update_message = 2131165475;

        /**
         * view_health_scan_settings is separate from the view_help_* ids further down.
         */
        public static final int view_health_scan_settings = 2131166630;
        public static final int full_discharge = 2131165681;
        public static final int remove_wall_chargning = 2131166213;
        public static final int set_text = 2131166310;
        public static final int set_bluetooth = 2131166307;
        public static final int set_wifi = 2131166311;
        public static final int screen_brightness = 2131166262;
        public static final int device_resource_low_message = 2131165603;

        /**
         * The notification_* strings run from 2131166044 to 2131166048, with
         * notification_health_scan_in_progress, a blank final, at 2131166043 just below them.
         */
        public static final int notification_threat_found = 2131166047;
        public static final int notification_virus_def_updated = 2131166048;
        public static final int notification_scanning = 2131166045;
        public static final int notification_scanning_complete = 2131166046;
        public static final int notification_redownloading_threat_list = 2131166044;
        public static final int health_scan_multi_title = 2131165725;

        /** Main menu strings */
        public static final int main_menu = 2131165878;
        /**
         * main_action_bar_support and main_menu are separate ids, at 2131165877 and 2131165878.
         */
        public static final int main_action_bar_support = 2131165877;
        public static final int change_password_my_account = 2131165487;
        public static final int submit = 2131166388;
        public static final int enter_secret_key = 2131165629;
        public static final int lock_erase_prompt_text = 2131165833;
        public static final int lock_screen_warning_final = 2131165848;
        public static final int lock_screen_unlock_phone = 2131165847;
        public static final int lock_reset_password_help = 2131165834;
        public static final int dialog_text_login_complete = 2131165607;
        public static final int dialog_text_secure_gaurd_login = 2131165611;
        public static final int dialog_text_register_pss_user = 2131165610;
        public static final int dialog_text_pss_verify_user = 2131165608;
        public static final int dialog_text_pss_wrong_password = 2131165609;

        /**
         * error_mdn_change and error_no_network_data are separate from the generic error string
         * further down.
         */
        public static final int error_mdn_change = 2131165639;
        public static final int default_email = 2131165568;
        public static final int error_no_network_data = 2131165640;
        /**
         * The singular and plural abbreviations are distinct ids: hour_abbr is 2131165764 and
         * hours_abbr 2131165766; min_abbr is 2131165960 and mins_abbr 2131165962.
         */
        public static final int hour_abbr = 2131165764;
        public static final int hours_abbr = 2131165766;
        public static final int min_abbr = 2131165960;
        public static final int mins_abbr = 2131165962;
        public static final int battery_level_alert_notice = 2131165417;
        public static final int days_ago = 2131165565;
        /**
         * drop_notification_title (2131166759) and drop_notification_content_text (2131166758)
         * have values in the reverse of their declaration order.
         */
        public static final int drop_notification_title = 2131166759;
        public static final int drop_notification_content_text = 2131166758;
        // System apps under Tab title
        public static final int sytem_app_tab_text = 2131166497;

        // threat type details
        public static final int threat_history_apk_threat_uninstall_selected = 
                2131166526;
        /**
         * The apk threat history ids run detected 2131166524, ignored 2131166525,
         * uninstall_selected 2131166526.
         */
        public static final int threat_history_apk_threat_ignored = 2131166525;
        public static final int threat_history_apk_threat_detected = 2131166524;
        public static final int threat_history_media_threat_deleted = 2131166532;
        public static final int threat_history_media_threat_detected = 2131166533;

        public static final int threat_history_media_threat_quarantined = 2131166536;
        public static final int threat_history_full_scan_complete = 2131166530;
        public static final int threat_history_full_media_scan_complete = 
                2131166529;
        public static final int threat_history_file_updated = 2131166528;
        public static final int threat_history_media_threat_quarantine_failed = 
                2131166535;
        public static final int threat_history_media_threat_restored = 2131166538;
        public static final int threat_history_media_threat_restore_failed = 
                2131166537;

        /**
         * subscription_error_message_cancelled and subscription_error_message_server_cancelled are
         * separate strings, one apart in value.
         */
        public static final int subscription_error_message_cancelled = 2131166391;
        public static final int subscription_error_message_server_cancelled = 
                2131166392;

        public static final int title_activity_lpmobile = 2131166976;

        /**
         * Threat History Strings
         */
        public static final int threat_history_empty_never_scanned = 2131166973;

        /**
         * application_permission_invalid is separate from the other error strings.
         */
        public static final int application_permission_invalid = 2131166712;

        /** Roms **/
        public static final int miui_rom_name = 2131166862;
        /**
         * The ROM name strings are split: two more, cm_rom_name and other_rom_name, are declared
         * in the alphabetical run further down.
         */
        public static final int aokp_rom_name = 2131166705;
        public static final int carbon_rom_name = 2131166723;
        public static final int liquid_rom_name = 2131166779;
        public static final int pa_rom_name = 2131166882;
        public static final int pac_rom_name = 2131166883;
        /**
         * date_format_twentyfour_hour_format (2131166669) is separate from
         * date_format_twelve_hour_format (2131166742) and the *_english formats further down.
         */
        public static final int date_format_twentyfour_hour_format = 2131166669;

        /** Contact Support **/
        public static final int contact_support_call_btn = 2131165531;
        public static final int contact_support_chat_btn = 2131165532;
        /**
         * call_only (2131165467) and call_with_data (2131165469) are separate strings, distinct
         * from call_support, which is a blank final.
         */
        public static final int call_only = 2131165467;
        public static final int call_with_data = 2131165469;
        public static final int support_help_personal = 2131166400;
        public static final int support_help_technical = 2131166401;
        public static final int support_help_connectivity = 2131166398;
        public static final int support_help_more = 2131166399;
        public static final int support_chat_not_available_bubble_text = 2131166397;
        public static final int support_no_chat_off_title = 2131166403;
        public static final int support_no_chat_no_network_title = 2131166402;
        public static final int premium_support_contact_name = 2131166103;

        /** Security setup progress**/
        public static final int security_setup_catalog_apps_title = 2131166292;
        /**
         * The security setup strings run from 2131166289 to 2131166300, but are declared in a
         * different order from their values.
         */
        public static final int security_setup_app_catalog_complete = 
                2131166291;
        public static final int security_setup_threat_list_download_title = 
                2131166299;
        public static final int security_setup_threat_file_download_complete = 
                2131166297;
        public static final int security_setup_threat_list_download_failed = 
                2131166298;
        public static final int security_setup_progress_title = 2131166296;
        public static final int security_setup_hide = 2131166293;
        public static final int security_setup_percent_label = 2131166294;
        public static final int security_setup_percent_progress_max_label = 
                2131166295;
        public static final int security_setup_app_assist_and_threat_scan_incomplete_description = 
                2131166289;
        /**
         * one_moment is separate from please_wait and STRING_PLEASEWAIT, which are two more
         * separate ids.
         */
        public static final int one_moment = 2131166058;
        public static final int security_setup_app_assist_incomplete_description = 
                2131166290;
        public static final int security_setup_threat_scan_incomplete_description = 
                2131166300;

        /** Andoid M permission **/
        public static final int andoroidm_permission_enable_chat_support_dialog_title = 
                2131166694;
        /**
         * The andoroidm spelling is the declared name; the four dialog ids, 2131166691 to
         * 2131166694, must be referenced exactly as spelled.
         */
        public static final int andoroidm_permission_enable_chat_support_dialog_message = 
                2131166691;
        public static final int andoroidm_permission_enable_chat_support_dialog_positive =
                2131166693;
        public static final int andoroidm_permission_enable_chat_support_dialog_negative =
                2131166692;

        /**
         * From about_screen_copyright to zero the constants are listed alphabetically.
         * about_screen_url (2131166686) breaks the rising values of its neighbours, so the values
         * do not strictly follow this order.
         */
        public static final int about_screen_copyright = 2131165280;
        public static final int about_screen_title = 2131165281;
        public static final int about_screen_url = 2131166686;
        public static final int about_screen_version = 2131165282;
        public static final int app_flow_name = 2131165333;
        public static final int app_name = 2131165345;
        public static final int back = 2131165387;
        public static final int battery_optimization = 2131165425;
        public static final int battery_optimization_note_2 = 2131165428;
        public static final int battery_usage = 2131165441;
        public static final int battery_warning = 2131165442;
        public static final int close = 2131165499;
        /**
         * cm_rom_name belongs with the ROM name strings declared above; only its position in the
         * alphabetical run puts it here.
         */
        public static final int cm_rom_name = 2131166726;
        public static final int contact_support_others = 2131165533;
        public static final int contact_support_question1 = 2131165534;
        public static final int contact_support_question2 = 2131165535;
        public static final int contact_support_question3 = 2131165536;
        public static final int contact_support_question4 = 2131165537;
        public static final int contact_support_question5 = 2131165538;
        public static final int contact_support_subtitle = 2131165539;
        public static final int contact_support_subtitle2 = 2131165540;
        public static final int contact_support_title = 2131165541;
        public static final int continue_text = 2131165549;
        public static final int could_not_complete = 2131165553;
        /**
         * The _english date formats and date_format_twelve_hour_format are four separate ids from
         * 2131166739 to 2131166742.
         */
        public static final int date_format_am_pm_format_english = 2131166739;
        public static final int date_format_english = 2131166740;
        public static final int date_format_hour_format_english = 2131166741;
        public static final int date_format_twelve_hour_format = 2131166742;
        public static final int default_scroll_text = 2131165570;
        public static final int description = 2131165573;
        public static final int device_admin_body = 2131165579;
        public static final int device_admin_body_text = 2131165580;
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
        public static final int enable_device_admin_notification = 2131165624;
        public static final int enable_setting_native_lock_notification = 2131165625;
        public static final int error = 2131165630;
        public static final int exit = 2131165648;
        public static final int feedback = 2131165661;
        public static final int feedback_description = 2131165662;
        /**
         * Weekday names appear in alphabetical order, and their values follow that order: friday
         * 2131165680, monday 2131165968, saturday 2131166240, sunday 2131166396, thursday
         * 2131166556, tuesday 2131166606, wednesday 2131166642. Comparing these ids does not give
         * the order of the week.
         */
        public static final int friday = 2131165680;
        public static final int health_scan_description = 2131165717;
        public static final int health_scan_multi_battery_progress = 2131165718;
        public static final int health_scan_multi_description = 2131165719;
        public static final int health_scan_multi_speed_progress = 2131165723;
        public static final int health_scan_multi_storage_progress = 2131165724;
        public static final int health_scan_results_note = 2131165728;
        public static final int health_scan_results_note_2 = 2131165729;
        public static final int health_scan_results_title = 2131165730;
        public static final int health_scan_text = 2131165731;
        public static final int health_scan_title = 2131165732;
        /**
         * Most help_screen_* ids come in a title and _details pair one apart, for example
         * help_screen_location 2131165738 and help_screen_location_details 2131165739.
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
        public static final int history_list_title = 2131165762;
        public static final int indays = 2131165777;
        public static final int invalid_not_selected_question_message = 2131165797;
        public static final int memory_details_title_note_2 = 2131165954;
        public static final int monday = 2131165968;
        public static final int my_battery_dies_quickly = 2131166004;
        public static final int my_device_is_freezing = 2131166005;
        public static final int my_device_is_running_slowly = 2131166006;
        public static final int need_help_text = 2131166009;
        public static final int never = 2131166015;
        public static final int no_activity = 2131166025;
        public static final int no_application_found = 2131166026;
        public static final int no_events = 2131166034;
        public static final int no_events_to_report = 2131166035;
        public static final int no_recovery_activity = 2131166036;
        public static final int no_threats_detected = 2131166037;
        public static final int no_threats_discovered = 2131166038;
        public static final int ok = 2131166053;
        public static final int okay = 2131166054;
        public static final int operating_system = 2131166059;
        public static final int other_rom_name = 2131166880;
        public static final int performance_details_title = 2131166077;
        public static final int phone_lock_general_paragraph = 2131166085;
        public static final int phone_lock_title = 2131166086;
        public static final int phone_lock_visit_to_site = 2131166087;
        public static final int phone_unlocked_general_paragraph = 2131166089;
        public static final int phone_unlocked_header = 2131166090;
        public static final int placeholder_phone_number_value = 2131166891;
        /**
         * The recent_event_* ids pair an _activity label with a _text or time string in many
         * cases, each with its own value; nothing here links the members of a pair.
         */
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
        public static final int recent_event_unlocked = 2131166182;
        public static final int recent_event_virus_definition_installed = 2131166183;
        public static final int recent_event_wiped = 2131166184;
        public static final int recent_event_wiped_and_unlocked = 2131166185;
        public static final int recommended_operating_system = 2131166189;
        public static final int retry = 2131166226;
        public static final int saturday = 2131166240;
        public static final int save = 2131166241;
        public static final int search = 2131166266;
        public static final int security_settings_title = 2131166287;
        public static final int send_feedback = 2131166303;
        public static final int send_setting_snapshot_title = 2131166304;
        public static final int setting_snapshot_note = 2131166312;
        public static final int setting_snapshot_text = 2131166313;
        public static final int sort_by = 2131166331;
        public static final int stop = 2131166352;
        public static final int stop_all_app = 2131166354;
        public static final int sunday = 2131166396;
        public static final int survey_feedback_close = 2131166404;
        /**
         * The percent strings do not rise with their percentages: ten_percent is 2131166513,
         * thirty_percent 2131166521 and twenty_percent 2131166607, because their values follow
         * alphabetical order.
         */
        public static final int ten_percent = 2131166513;
        public static final int text_to_unlock = 2131166516;
        public static final int text_to_unlockHelpText = 2131166517;
        public static final int text_to_unlockWarning = 2131166518;
        public static final int thirty_percent = 2131166521;
        public static final int threat_def_not_updated = 2131166522;
        public static final int threat_definitions_never_updated = 2131166523;
        public static final int threat_history_empty = 2131166527;
        public static final int threat_history_title = 2131166539;
        public static final int thursday = 2131166556;
        public static final int timestamp = 2131166593;
        /**
         * transaction_too_large_fail_during_scan is a string id only; nothing in this class
         * relates it to any exception type.
         */
        public static final int transaction_too_large_fail_during_scan = 2131166600;
        public static final int tuesday = 2131166606;
        public static final int twenty_percent = 2131166607;
        public static final int uninstall = 2131166609;
        public static final int updating_protection = 2131166618;
        public static final int updating_protection_text = 2131166619;
        public static final int view_additional_tips = 2131166629;
        public static final int view_help_description_battery = 2131166631;
        public static final int view_help_description_data_lost = 2131166632;
        public static final int view_help_description_find_more = 2131166633;
        public static final int view_help_note = 2131166634;
        public static final int view_help_text = 2131166635;
        public static final int wednesday = 2131166642;
        /**
         * zero is the last constant set at declaration in StringRes, at 2131167008, the highest
         * value in the class.
         */
        public static final int zero = 2131167008;

        static {
            // Assigns the blank finals of StringRes, sorted by name. Each appears exactly once, so
            // a new blank final must be added here, and fields set at their declaration, such as
            // stored_on, must not be.
            another_operation_in_progress = 2131165322;
            app_not_running = 2131165347;
            app_not_stopped_warning = 2131165348;
            app_restart_warning = 2131165349;
            apps_currently_running = 2131165356;
            battery_available = 2131165412;
            battery_dies_quickly_header = 2131165414;
            battery_dies_quickly_tips = 2131165415;
            battery_level_low_notification_message = 2131165419;
            battery_optimization_details = 2131165426;
            battery_optimization_note = 2131165427;
            call_support = 2131165468;
            cannot_stop_app = 2131165472;
            cannot_stopapp = 2131165473;
            cannot_uninstall_system_app = 2131165474;
            card_storage_capacity_title = 2131165476;
            check_device_capability_notice = 2131165492;
            device = 2131165575;
            device_is_freezing_header = 2131165598;
            device_is_freezing_tips = 2131165599;
            device_is_running_slowly_header = 2131165600;
            device_is_running_slowly_tips = 2131165601;
            device_storage_available = 2131165604;
            device_storage_capacity_title = 2131165605;
            external_storage_available = 2131165653;
            external_storage_used = 2131165654;
            force_stop_progress_dialog_message = 2131165673;
            global_notification_title = 2131165704;
            health_scan_multi_percent_complete = 2131165720;
            health_scan_multi_scan_complete = 2131165721;
            health_scan_multi_scanning_file = 2131165722;
            health_scan_multi_waiting_for_scan = 2131165726;
            health_scan_results = 2131165727;
            high = 2131165754;
            high_battery = 2131165756;
            high_battery_user = 2131165757;
            high_memory = 2131165758;
            high_memory_user = 2131165759;
            high_storage = 2131165760;
            internal_storage_used = 2131165784;
            last_used = 2131165816;
            last_used_not_available = 2131165817;
            low = 2131165852;
            low_battery = 2131165854;
            low_battery_level = 2131165858;
            low_battery_user = 2131165859;
            low_device_resource = 2131165861;
            low_memory = 2131165862;
            low_memory_user = 2131165863;
            low_storage = 2131165864;
            medium = 2131165941;
            medium_battery = 2131165943;
            medium_battery_user = 2131165944;
            medium_memory = 2131165945;
            medium_memory_user = 2131165946;
            medium_storage = 2131165947;
            memory_available = 2131165948;
            memory_battery_tab1_label = 2131165949;
            memory_battery_tab2_label = 2131165950;
            memory_card = 2131165951;
            memory_details_title = 2131165952;
            memory_details_title_note = 2131165953;
            missing_tech_support_number = 2131165964;
            na = 2131166007;
            no = 2131166024;
            no_apps_on_device = 2131166028;
            no_apps_on_sdcard = 2131166029;
            no_apps_running = 2131166030;
            not_yet_used = 2131166041;
            notification_health_scan_in_progress = 2131166043;
            please_wait = 2131166096;
            run_phone_health_scan = 2131166228;
            scan_in_progress = 2131166244;
            sd_storage_capacity_summary = 2131166263;
            sort_by_battery_message = 2131166332;
            sort_by_card_storage_usage_message = 2131166333;
            sort_by_last_used_message = 2131166334;
            sort_by_memory_message = 2131166335;
            sort_by_name_message = 2131166336;
            sort_by_phone_storage_usage_message = 2131166337;
            stop_app = 2131166355;
            stop_text = 2131166359;
            storage_capacity_cannot_uninstall = 2131166363;
            storage_capacity_high_usage = 2131166364;
            storage_capacity_low_usage = 2131166365;
            storage_capacity_medium_usage = 2131166366;
            storage_capacity_note = 2131166367;
            storage_capacity_summary = 2131166368;
            storage_sd_capacity_note = 2131166376;
            stored_on_device = 2131166383;
            stored_on_sd_card = 2131166384;
            uninstall_button = 2131166610;
            uninstall_text = 2131166612;
            version_prefix = 2131166624;
            yes = 2131166664;
        }
    }
}

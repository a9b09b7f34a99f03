package com.renratro.android.common.ui;

/**
 * Class that contains resource Id's.
 */
public final class ResourceIds {

    /**
     * Id's for resources in the arrays.xml files
     */
    public static final class ArrayResources {
        /**
         * Every value here is a fixed literal, so it names the intended resource only while the
         * built resource table assigns that same id. Renaming, adding or removing a resource can
         * shift the ids. These are static final ints with constant initializers, so they are
         * inlined into any class that reads them, and changing one takes effect there only after
         * that class is recompiled.
         */
        public static final int BATTERY_TIPS_ARRAY = 2131623936;
        /**
         * The thirty array ids form one unbroken run from 2131623936 to 2131623965 (2131623965 -
         * 2131623936 + 1 = 30), each used once.
         */
        public static final int CountryCodes = 2131623937;
        public static final int INTARRAY_BATTERY_LEVEL = 2131623938;
        public static final int INTARRAY_GPS_BACKUP_INTERVAL = 2131623939;
        /**
         * Declaration order is not numeric order. STRINGARRAY_BACKUP_TIME (2131623941) is listed
         * before STRINGARRAY_BACKUP_FREQUENCY (2131623940), so code that expects ids to rise with
         * position in this class would misjudge these two.
         */
        public static final int STRINGARRAY_BACKUP_TIME = 2131623941;
        public static final int STRINGARRAY_BACKUP_FREQUENCY = 2131623940;
        public static final int STRINGARRAY_BATTERY_LEVEL = 2131623942;
        public static final int STRINGARRAY_DAY = 2131623943;
        public static final int STRINGARRAY_GPS_BACKUP_INTERVAL = 2131623944;
        public static final int STRINGARRAY_GPS_ENABLE = 2131623945;
        public static final int automatic_sync_frequency = 2131623946;
        public static final int backup_cloud_contact_sort = 2131623947;
        public static final int backup_cloud_file_sort = 2131623948;
        public static final int battery_level_values = 2131623949;
        public static final int connection_type_values = 2131623950;
        public static final int critical_battery_level_array = 2131623951;
        public static final int critical_battery_level_array_values = 2131623952;
        public static final int get_started_descriptions = 2131623953;
        public static final int get_started_drawables = 2131623954;
        public static final int get_started_titles = 2131623955;
        public static final int privacy_category = 2131623956;
        public static final int security_questions_array = 2131623957;
        public static final int storage_graph_labels = 2131623958;
        public static final int string_array_backup_frequency = 2131623959;
        public static final int string_array_backup_times = 2131623960;
        public static final int string_array_days = 2131623961;
        public static final int stringarray_security_questions = 2131623962;
        public static final int sync_file_types = 2131623963;
        public static final int sync_file_types_singular = 2131623964;
        public static final int values_battery_level = 2131623965;
    }

    /**
     * Resources that in the anim xml files
     */
    public static final class AnimResources {
        /**
         * The two animation ids are consecutive (2130968586 and 2130968587) and, like the others,
         * are resource ids that must be loaded through the platform before use, not animation
         * objects.
         */
        public static final int slide_from_right = 2130968586;
        public static final int spin = 2130968587;
    }

    /**
     * Resources that are found in an attrs.xml file
     */
    public static final class AttrResources {
        /**
         * Attribute ids in this class are unique but neither contiguous nor ascending. For
         * example, borderColor (2130772130) is declared before borderWidth (2130772129). Any int[]
         * of these passed to obtainStyledAttributes must be sorted ascending first, because the
         * platform requires that order; an array built in declaration order can return wrong or
         * missing values.
         */
        public static final int border = 2130772128;
        public static final int borderColor = 2130772130;
        public static final int borderWidth = 2130772129;
        public static final int shadow = 2130772131;
        public static final int buttonText = 2130772127;
        public static final int text = 2130772147;
        public static final int customTypeface = 2130772151;
        public static final int pb_colorPressed = 2130772152;
        public static final int pb_colorNormal = 2130772153;
        public static final int pb_cornerRadius = 2130772154;
        public static final int hintText = 2130772155;
        public static final int hintColor = 2130772156;
        public static final int hintSize = 2130772157;
        public static final int hintBackground = 2130772158;
        public static final int helpTipTitle = 2130772159;
        public static final int helpTipDescription = 2130772160;
        public static final int helpTipIcon = 2130772161;
        public static final int helpTipGone = 2130772162;
        public static final int isPassword = 2130772163;
        public static final int settingIcon = 2130772164;
        public static final int content = 2130772165;
        public static final int contentTextColor = 2130772166;
        public static final int contentAdditionalTextColor = 2130772167;
        /**
         * Values drop back here from 2130772167 to 2130772143, so neighbouring fields are not
         * neighbouring ids.
         */
        public static final int expandableLayout = 2130772143;
        public static final int scrollView = 2130772144;
        public static final int textSize = 2130772145;

        /**
         * 2130772168 to 2130772170 are not declared in this class, so an id in that range matches
         * no field here.
         */
        public static final int buttonIcon = 2130772171;
        public static final int buttonTitle = 2130772172;
        public static final int buttonDescription = 2130772173;


        public static final int textColor = 2130772146;
        public static final int textTypeface = 2130772148;
        public static final int styleableHintSize = 2130772149;
        public static final int styleableHintTypeface = 2130772150;
        /**
         * The pb_ ids span 2130772194 to 2130772199 but are declared out of order, so index into a
         * styled array by the constant itself, never by its position among these lines.
         */
        public static final int pb_colorComplete = 2130772198;
        public static final int pb_colorError = 2130772199;
        public static final int pb_colorProgress = 2130772197;
        public static final int pb_textComplete = 2130772195;
        public static final int pb_textError = 2130772196;
        public static final int pb_textProgress = 2130772194;
        public static final int swipeable = 2130772191;
        /**
         * categoryText (2130772007) lies 120 below the lowest other attribute id (2130772127 -
         * 2130772007 = 120). A bound taken from the smallest and largest of the remaining fields
         * would therefore leave it out.
         */
        public static final int categoryText = 2130772007;
        public static final int useCustomSpinnerBackground = 2130772215;
        public static final int featureIcon = 2130772174;
        public static final int featureText = 2130772175;
        public static final int statusIcon = 2130772176;
        public static final int statusText = 2130772177;
        public static final int statusOkColor = 2130772178;
        public static final int statusWarnColor = 2130772179;
        public static final int statusErrorColor = 2130772180;
        public static final int syncCompleteIcon = 2130772227;
        public static final int syncCompleteTitle = 2130772228;
        public static final int syncCompleteContentType = 2130772229;
        public static final int circularImageViewStyle = 2130772230;
    }

    /**
     * Resources that are found in the colors.xml file
     */
    public static final class ColorResources {
        /**
         * Values in this class are color resource ids, not ARGB color values. Resolve them through
         * the app's Resources (for example getColor) before passing them where a packed color int
         * is expected; otherwise the id's own bits are drawn as a color. The fifty-two upper-case
         * names take the unbroken run 2131558401 to 2131558452.
         */
        public static final int ACTIONBAR_BG = 2131558401;
        public static final int BACKUP_STORAGE_CAPACITY_COLOR = 2131558402;
        public static final int BASE_ACTIONBAR_FRAGMENT_BACKGROUND_COLOR = 2131558403;
        public static final int BATTERY_MORE_TEXT_COLOR = 2131558404;
        public static final int BATTERY_TIPS_TEXT_COLOR = 2131558405;
        public static final int BG_BLACK = 2131558406;
        public static final int BG_BLUE = 2131558407;
        public static final int BG_BROWN = 2131558408;
        public static final int BG_CHARCOAL = 2131558409;
        public static final int BG_DARKBLUE = 2131558410;
        public static final int BG_GRAY = 2131558411;
        public static final int BG_GRAY_LIGHT = 2131558412;
        public static final int BG_LINE_RED = 2131558413;
        public static final int BG_RED = 2131558414;
        public static final int BG_WHITE = 2131558415;
        public static final int BUTTON_BLUE = 2131558416;
        public static final int BUTTON_BLUE_CLICK = 2131558417;
        public static final int COLOR_BACKGROUND = 2131558418;
        public static final int COLOR_BLACK = 2131558419;
        public static final int COLOR_BLUE = 2131558420;
        public static final int COLOR_BUTTON_TEXT = 2131558421;
        public static final int COLOR_GRAY = 2131558422;
        public static final int COLOR_GREEN = 2131558423;
        public static final int COLOR_LIGHT_GREY = 2131558424;
        public static final int COLOR_OK_BATTERY = 2131558425;
        public static final int COLOR_RED = 2131558426;
        public static final int COLOR_VIOLET = 2131558427;
        public static final int COLOR_WHITE = 2131558428;
        public static final int COLOR_YELLOW = 2131558429;
        public static final int CUSTOM_DIALOG_TEXT_COLOR = 2131558430;
        public static final int DIALOG_BACKGROUND_COLOR = 2131558431;
        public static final int FONT_COLOR = 2131558432;
        public static final int FRAGMENT_BACKGROUND_COLOR = 2131558433;
        public static final int HEADER_TITLE_COLOR = 2131558434;
        public static final int HOLO_BLUE_SELECTED = 2131558435;
        public static final int ICON_SETTING_VIEW_TEXT_COLOR = 2131558436;
        public static final int ICON_SETTING_VIEW__ADDITIONAL_TEXT_COLOR = 2131558437;
        public static final int LIGHT_GRAY = 2131558438;
        public static final int LIGHT_GRAY_BUTTON = 2131558439;
        public static final int LIGHT_GRAY_BUTTON_TEXT = 2131558440;
        public static final int MAINMENU_BUTTON = 2131558441;
        public static final int MAINMENU_BUTTON_WARN_ERROR = 2131558442;
        public static final int MAINMENU_ERROR_TEXT_COLOR = 2131558443;
        public static final int MAINMENU_OK_TEXT_COLOR = 2131558444;
        public static final int MAINMENU_TEXT_COLOR = 2131558445;
        public static final int MAINMENU_WARN_TEXT_COLOR = 2131558446;
        public static final int MAIN_RELATIVE_STYLE_BG = 2131558447;
        public static final int SIMPLE_BUTTON_COLOR = 2131558448;
        public static final int STORAGE_CHART = 2131558449;
        public static final int SUBNOTE_TEXT_COLOR = 2131558450;
        public static final int SUBTITLE_TEXT_COLOR = 2131558451;
        public static final int TOGGLE_TEXT_COLOR = 2131558452;
        /**
         * The lower-case names start at 2131558459, leaving 2131558453 to 2131558458 undeclared,
         * and they have further gaps (for example 2131558464 to 2131558467). An id that falls
         * between two constants here need not match any field.
         */
        public static final int accountinfo_text_color = 2131558459;
        /**
         * actionbar_tab_text_colors (2131558701) is the only color id above yellow_text
         * (2131558679). Fields are listed by name rather than value, so the last field is not the
         * largest id.
         */
        public static final int actionbar_tab_text_colors = 2131558701;
        public static final int actionbar_text_tabs_color = 2131558460;
        public static final int activity_background = 2131558461;
        public static final int app_assist_item_category_count_color = 2131558462;
        public static final int renratro_blue = 2131558463;
        public static final int background_medium_grey = 2131558468;
        public static final int background_white = 2131558469;
        public static final int background_white_50_opacity = 2131558470;
        public static final int background_white_60_opacity = 2131558471;
        public static final int background_white_90_opacity = 2131558472;
        public static final int base_actionbar_screen_text = 2131558473;
        public static final int battery_tips_item_color = 2131558474;
        public static final int black = 2131558475;
        public static final int black_border = 2131558476;
        public static final int black_text = 2131558477;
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
        public static final int change_password_text_color = 2131558497;
        public static final int circular_imageview_border_color = 2131558498;
        /**
         * COLOR_BLUE (2131558420), blue (2131558478) and color_blue (2131558499) are three
         * distinct ids for three separate resources. Changing the value behind one leaves the
         * others as they were, and the same holds for other name pairs differing only in case,
         * such as BUTTON_BLUE and button_blue.
         */
        public static final int color_blue = 2131558499;
        public static final int color_light_grey = 2131558501;
        public static final int color_orange = 2131558502;
        public static final int contact_support_chat_not_available_text = 2131558506;
        public static final int contact_support_gray_text = 2131558507;
        public static final int contact_support_light_gray_text = 2131558508;
        public static final int dark_blue = 2131558509;
        public static final int dark_blue_button = 2131558510;
        public static final int dark_gray_button = 2131558511;
        public static final int device_admin_text_color = 2131558512;
        public static final int edit_note_line = 2131558517;
        public static final int expandable_layout_header_background_color = 2131558518;
        public static final int expandable_layout_text_color = 2131558519;
        public static final int font_color = 2131558520;
        public static final int gradient_button_focused = 2131558523;
        public static final int gradient_button_pressed = 2131558524;
        public static final int gradient_button_unfocused_end = 2131558525;
        public static final int gradient_button_unfocused_start = 2131558526;
        public static final int gray = 2131558527;
        public static final int gray_button = 2131558528;
        public static final int head_image_divider = 2131558529;
        public static final int header_divider = 2131558530;
        public static final int header_text = 2131558531;
        public static final int help_text_color = 2131558532;
        public static final int hint_default = 2131558535;
        public static final int hint_ok = 2131558536;
        public static final int hint_warning = 2131558537;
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
        public static final int notification_image_background_color = 2131558567;
        public static final int pressed_tab_gray = 2131558569;
        public static final int progress_button_complete_border_color = 2131558578;
        public static final int progress_button_complete_color = 2131558579;
        public static final int progress_button_error_border_color = 2131558580;
        public static final int progress_button_error_color = 2131558581;
        public static final int progress_button_normal_border_color = 2131558582;
        public static final int progress_button_normal_color = 2131558583;
        public static final int progress_button_pressed_border_color = 2131558584;
        public static final int progress_button_pressed_color = 2131558585;
        public static final int progress_button_progress_border_color = 2131558586;
        public static final int progress_button_progress_color = 2131558587;
        public static final int progress_button_progress_text_color = 2131558588;
        public static final int quick_question_header_text_color = 2131558589;
        public static final int quick_question_lined_edittext_text_color = 2131558590;
        public static final int quick_question_tip_text_color = 2131558591;
        public static final int recent_events_text_color = 2131558592;
        public static final int red = 2131558593;
        public static final int red_gradient_dark = 2131558594;
        public static final int red_gradient_light = 2131558595;
        public static final int remediation_dialog_button_row_bg = 2131558596;
        public static final int remediation_dialog_divider = 2131558597;
        public static final int remediation_dialog_message_text = 2131558598;
        public static final int remediation_dialog_title_text = 2131558599;
        public static final int safebrowsing_button_text_color = 2131558602;
        public static final int safebrowsing_text_color = 2131558603;
        public static final int safebrowsing_warning_background_color = 2131558604;
        public static final int safebrowsing_warning_header_color = 2131558605;
        public static final int safebrowsing_warning_header_divider_color = 2131558606;
        public static final int safebrowsing_warning_header_text_color = 2131558607;
        public static final int section_header_divider = 2131558612;
        public static final int section_header_title = 2131558613;
        public static final int security_spinner_item_text = 2131558614;
        public static final int selected_indicator_circle_color = 2131558615;
        public static final int selected_tab_gray = 2131558616;
        public static final int settings_divider = 2131558617;
        public static final int settings_header = 2131558618;
        public static final int settings_text = 2131558619;
        public static final int soluto_text = 2131558622;
        public static final int soluto_text_light = 2131558623;
        public static final int spinner_settingview_popup_background = 2131558624;
        public static final int splash_center = 2131558625;
        public static final int splash_end = 2131558626;
        public static final int splash_screen_loading_text = 2131558627;
        public static final int splash_start = 2131558628;
        public static final int status_button_color_error = 2131558629;
        public static final int status_button_color_ok = 2131558630;
        public static final int status_button_color_warn = 2131558631;
        public static final int sync_file_size_background = 2131558636;
        public static final int sync_file_size_border = 2131558637;
        public static final int sync_file_size_photo = 2131558638;
        public static final int sync_file_size_total_progress = 2131558639;
        public static final int sync_file_size_trash = 2131558640;
        public static final int sync_file_size_video = 2131558641;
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
        public static final int threat_history_text_color = 2131558656;
        public static final int tips_text_color = 2131558657;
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
    }

}

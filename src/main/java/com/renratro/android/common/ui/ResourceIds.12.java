package com.renratro.android.common.ui;

/**
 * Holds drawable ids as fixed int literals rather than reading them from a generated class, so
 * each value stays as written until edited here by hand.
 */
public final class ResourceIds {

    /**
     * Every field is a static final int with a constant initializer, so the Java compiler copies
     * the value into each class that uses it. After changing a value here, recompile those callers
     * too, or they keep the old number.
     */
    public static final class Drawable2 {
        public static final int ic_battery_level                   = 2130837762;
        public static final int icon_battery_warning               = 2130837836;
        public static final int icon_dialog_warning                = 2130837841;
        public static final int security_title                     = 2130838025;
        public static final int ic_confidential_dialog             = 2130837771;
        public static final int progress_button_rect_progress      = 2130837985;
        public static final int progress_button_rect_pressed       = 2130837984;
        public static final int progress_button_rect_normal        = 2130837983;
        public static final int progress_button_rect_error         = 2130837982;
        public static final int progress_button_rect_complete      = 2130837981;
        public static final int ic_device_admin                    = 2130837776;
        public static final int backup_cloud                       = 2130837625;
        public static final int ic_cal                             = 2130837764;
        public static final int ic_contacts                        = 2130837775;
        public static final int ic_video                           = 2130837820;
        public static final int ic_photo                           = 2130837799;
        public static final int icon_deleted                       = 2130837840;
        public static final int icon_ignored                       = 2130837849;
        public static final int cloud                              = 2130837695;
        public static final int button_background_menu_blue        = 2130837676;
        public static final int button_background_warn             = 2130837678;
        public static final int button_background_brown            = 2130837672;
        public static final int tick_mark                          = 2130838095;
        public static final int toggle_button                      = 2130838098;
        public static final int xxhdpi_icon_toggle_on_off_bg       = 2130838110;
        public static final int xxhdpi_icon_toggle_blue            = 2130838109;
        public static final int spinner_background                 = 2130838046;
        public static final int icon_popup_x                       = 2130837877;
        public static final int dot_red                            = 2130837715;
        public static final int dot_yellow                         = 2130837716;
        public static final int dot_green                          = 2130837714;
        public static final int warning_icon                       = 2130838103;
        public static final int main_menu_warning_icon_small       = 2130837934;
        public static final int main_menu_icon_sync                = 2130837932;
        public static final int icon_notification_small            = 2130837865;
        public static final int radio_button_selector              = 2130837990;
        public static final int locate_settings_locate             = 2130837926;
        public static final int locate_settings_frequency          = 2130837925;
        public static final int locate_settings_battery            = 2130837924;
        public static final int locate                             = 2130837923;
        public static final int install_locate                     = 2130837912;
        public static final int icon_threat_update                 = 2130837898;

        /**
         * The numbers do not follow level order: risk_meter_1 is 2130838000, risk_meter_10 is
         * 2130838001 and risk_meter_2 is 2130838002. Arithmetic from risk_meter_0 therefore gives
         * the wrong image: risk_meter_0 + 2 lands on risk_meter_10, not risk_meter_2. To pick a
         * level from a number 0 to 10, map it through these named fields instead.
         */
        public static final int risk_meter_0 = 2130837999;
        public static final int risk_meter_1 = 2130838000;
        public static final int risk_meter_2 = 2130838002;
        public static final int risk_meter_3 = 2130838003;
        public static final int risk_meter_4 = 2130838004;
        public static final int risk_meter_5 = 2130838005;
        public static final int risk_meter_6 = 2130838006;
        public static final int risk_meter_7 = 2130838007;
        public static final int risk_meter_8 = 2130838008;
        public static final int risk_meter_9 = 2130838009;
        public static final int risk_meter_10 = 2130838001;

        public static final int circle             = 2130837692;
        public static final int circle_selected    = 2130837693;

        /**
         * Tab and text state ids have gaps between them (tab_selected_focused 2130838078 and
         * tab_selected_pressed 2130838080), so these are not a contiguous run either. Refer to
         * each state by name.
         */
        public static final int sync_progress_bar_border           = 2130838074;
        public static final int tab_selected                       = 2130838077;
        public static final int tab_selected_focused               = 2130838078;
        public static final int tab_selected_pressed               = 2130838080;
        public static final int tab_unselected                     = 2130838083;
        public static final int tab_unselected_focused             = 2130838084;
        public static final int tab_unselected_pressed             = 2130838086;
        public static final int text_normal_rect                   = 2130838089;
        public static final int text_pressed_rect                  = 2130838090;
        public static final int text_rect                          = 2130838091;
        public static final int text_rect_new                      = 2130838092;
        public static final int text_selected_rect                 = 2130838093;
        public static final int threat_notification                = 2130838094;
        public static final int title_bar                          = 2130838096;
        public static final int title_bar_back_arrow               = 2130838097;
        public static final int toggle_off                         = 2130838099;
        public static final int toggle_on                          = 2130838100;
        public static final int toggle_on_disabled                 = 2130838101;
        public static final int uninstall_blue_button              = 2130838102;
        public static final int warning_icon_large                 = 2130838104;
        public static final int welcome_bullet                     = 2130838105;
        public static final int xxhdpi_icon_backup_large_cloud     = 2130838108;
    }

}

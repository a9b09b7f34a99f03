package com.renratro.android.common.ui;

/**
 * Auto generated class.
 */
public final class ResourceIds {
    
    /**
     * Each field is a compile-time constant, so the Java compiler copies its value into every
     * class that reads it. Changing a value here has no effect on already-compiled callers until
     * they are rebuilt. Being constants, these ids can also serve as switch case labels.
     */
    public final static class Dimens {
        /**
         * Worked example of the layout: 0x7f09000f splits into package 0x7f, type 0x09 and entry
         * 0x000f, which is index 15. The next field, 0x7f090010, is index 16.
         */
        public final static int about_appname_textsize = 0x7f09000f;
        public final static int about_version_textsize = 0x7f090010;
        public final static int account_info_arrow_height = 0x7f090011;
        public final static int account_info_arrow_width = 0x7f090012;
        public final static int account_info_item_layout_height = 0x7f090013;
        public final static int account_info_label_textsize = 0x7f090014;
        public final static int action_bar_font_size = 0x7f090015;
        public final static int action_bar_menu_font_size = 0x7f090016;
        public final static int action_bar_title_font_size = 0x7f090017;
        /**
         * Fields are listed by name, not by value. This entry is 0x7f0900fb (index 251), while its
         * neighbours sit near index 0x0015 (21). No code may assume the ids rise with the field
         * order or form an unbroken run.
         */
        public final static int activity_header_textsize = 0x7f0900fb;
        /**
         * 0x7f0900bc (index 188) lies between runs of far lower and far higher indexes. A value
         * out of step with its neighbours is normal here and needs no fixing.
         */
        public final static int activity_horizontal_margin = 0x7f0900bc;
        public final static int activity_vertical_margin = 0x7f0900fc;
        public final static int alarm_button_height = 0x7f090018;
        public final static int alarm_button_textsize = 0x7f090019;
        public final static int alarm_section_textsize = 0x7f09001a;
        public final static int app_assist_app_scanned_note_textsize = 0x7f09001b;
        public final static int app_assist_app_scanned_textsize = 0x7f09001c;
        public final static int app_assist_category_count_textsize = 0x7f09001d;
        public final static int app_assist_category_textsize = 0x7f09001e;
        public final static int app_assist_details_access_level_textsize = 0x7f09001f;
        public final static int app_assist_details_icon_height = 0x7f090020;
        public final static int app_assist_details_icon_width = 0x7f090021;
        public final static int app_assist_details_infonote_textsize = 0x7f090022;
        public final static int app_assist_details_infotitle_textsize = 0x7f090023;
        public final static int app_assist_details_name_textsize = 0x7f090024;
        public final static int app_assist_item_app_name_padding = 0x7f0900fd;
        public final static int app_assist_item_arrow_padding_right = 0x7f0900fe;
        public final static int app_assist_item_height = 0x7f090025;
        public final static int app_assist_item_margins = 0x7f0900ff;
        public final static int app_assist_item_text_left_margin = 0x7f090100;
        public final static int app_assist_list_category_image_height = 0x7f090026;
        public final static int app_assist_list_category_image_width = 0x7f090027;
        public final static int app_assist_list_item_access_level_textsize = 0x7f090028;
        public final static int app_assist_list_item_image_height = 0x7f090029;
        public final static int app_assist_list_item_image_width = 0x7f09002a;
        public final static int app_assist_list_item_name_textsize = 0x7f09002b;
        public final static int app_assist_privacy_image_height = 0x7f09002c;
        public final static int app_note_textsize = 0x7f09002d;
        /**
         * From this field on, the backup_ fields take consecutive indexes 0x101 through 0x10d (257
         * to 269). Name order and value order agree only within such local runs.
         */
        public final static int backup_cloud_dialog_text_size_size = 0x7f090101;
        public final static int backup_cloud_icon_size = 0x7f090102;
        public final static int backup_contact_circular_image_view_height = 0x7f090103;
        public final static int backup_contact_circular_image_view_width = 0x7f090104;
        public final static int backup_contact_image_view_size = 0x7f090105;
        public final static int backup_detail_text_size = 0x7f090106;
        public final static int backup_header_margin_horizontal = 0x7f090107;
        public final static int backup_header_margin_top = 0x7f090108;
        public final static int backup_header_status_margin = 0x7f090109;
        public final static int backup_list_header_text_size = 0x7f09010a;
        public final static int backup_storage_capacity_text_size = 0x7f09010b;
        public final static int backup_sub_detail_text_size = 0x7f09010c;
        public final static int backup_tab_header_info_text_size = 0x7f09010d;
        public final static int battery_endtime_textsize = 0x7f09010e;
        /**
         * battery_image_height is 0x7f09002e (index 46), while the battery_ field just before it
         * is 0x7f090112 (index 274). A field's position gives no reliable hint of its value.
         */
        public final static int battery_image_height = 0x7f09002e;
        public final static int battery_prediction_day = 0x7f09010f;
        public final static int battery_prediction_text_padding_right = 0x7f090110;
        public final static int battery_prediction_time_meridian = 0x7f090111;
        public final static int battery_prediction_time_text_size = 0x7f090112;
        public final static int battery_tips_icon_height = 0x7f09002f;
        public final static int battery_tips_icon_width = 0x7f090030;
        public final static int battery_tips_item_textsize = 0x7f090031;
        public final static int battery_tips_note_textsize = 0x7f090032;
        public final static int battery_tips_text_height = 0x7f090033;
        public final static int battery_tips_textsize = 0x7f090034;
        public final static int battery_title_note_textsize = 0x7f090035;
        public final static int batterygraph_label_textsize = 0x7f090113;
        public final static int button_corner_radius = 0x7f090114;
        public final static int button_height = 0x7f090036;
        public final static int button_margin = 0x7f090115;
        public final static int button_margin_large = 0x7f090116;
        public final static int button_setting_view_height = 0x7f090037;
        public final static int button_setting_view_margin_bottom = 0x7f090038;
        public final static int button_setting_view_margin_left = 0x7f090039;
        public final static int button_setting_view_margin_right = 0x7f09003a;
        public final static int button_setting_view_textsize = 0x7f09003b;
        public final static int button_setting_view_width = 0x7f09003c;
        public final static int button_textsize = 0x7f09003d;
        public final static int change_password_button_textsize = 0x7f09003e;
        public final static int change_pin_lostpin_link_textsize = 0x7f09003f;
        public final static int change_pin_subtitle_textsize = 0x7f090040;
        /**
         * The contact_support_ fields run with no gaps from 0x7f090117 to 0x7f09014c (279 to 332).
         * Inserting a new name in that run by hand would not leave a free index in place.
         */
        public final static int contact_support_big_text_size = 0x7f090117;
        public final static int contact_support_btn_container_bottom_margin = 0x7f090118;
        public final static int contact_support_btn_height = 0x7f090119;
        public final static int contact_support_btn_img_size = 0x7f09011a;
        public final static int contact_support_btn_img_size_left_margin = 0x7f09011b;
        public final static int contact_support_btn_img_size_right_margin_chat_not_available = 0x7f09011c;
        public final static int contact_support_btn_padding_sides = 0x7f09011d;
        public final static int contact_support_btn_padding_vertical = 0x7f09011e;
        public final static int contact_support_btn_txt_left_margin = 0x7f09011f;
        public final static int contact_support_btn_txt_right_margin_chat_not_available = 0x7f090120;
        public final static int contact_support_btn_width = 0x7f090121;
        public final static int contact_support_bubble_bottom_margin = 0x7f090122;
        public final static int contact_support_bubble_container_left_margin = 0x7f090123;
        public final static int contact_support_bubble_height = 0x7f090124;
        public final static int contact_support_bubble_right_margin = 0x7f090125;
        public final static int contact_support_bubble_text_height = 0x7f090126;
        public final static int contact_support_bubble_text_left_margin = 0x7f090127;
        public final static int contact_support_bubble_text_line_spacing = 0x7f090128;
        public final static int contact_support_bubble_text_size = 0x7f090129;
        public final static int contact_support_bubble_text_top_margin = 0x7f09012a;
        public final static int contact_support_bubble_text_width = 0x7f09012b;
        public final static int contact_support_bubble_width = 0x7f09012c;
        public final static int contact_support_chat_not_available_btn_container_padding_bottom = 0x7f09012d;
        public final static int contact_support_chat_not_available_btn_container_side_spacer_width = 0x7f09012e;
        public final static int contact_support_chat_not_available_btn_height = 0x7f09012f;
        public final static int contact_support_chat_not_available_btn_img_margin_right = 0x7f090130;
        public final static int contact_support_chat_not_available_btn_img_margin_top = 0x7f090131;
        public final static int contact_support_chat_not_available_reason_text_line_spacing = 0x7f090132;
        public final static int contact_support_chat_not_available_reason_text_margin_top = 0x7f090133;
        public final static int contact_support_chat_not_available_reason_text_text_size = 0x7f090134;
        public final static int contact_support_chat_not_available_reason_text_width = 0x7f090135;
        public final static int contact_support_device_frame_height = 0x7f090136;
        public final static int contact_support_device_frame_left_margin = 0x7f090137;
        public final static int contact_support_device_frame_width = 0x7f090138;
        public final static int contact_support_small_text_size = 0x7f090139;
        public final static int contact_support_subtitle_line_spacing = 0x7f09013a;
        public final static int contact_support_subtitle_top_margin = 0x7f09013b;
        public final static int contact_support_support_chat_not_available_bubble_height = 0x7f09013c;
        public final static int contact_support_support_chat_not_available_bubble_margin_top = 0x7f09013d;
        public final static int contact_support_support_chat_not_available_bubble_text_line_spacing = 0x7f09013e;
        public final static int contact_support_support_chat_not_available_bubble_text_margin_left = 0x7f09013f;
        public final static int contact_support_support_chat_not_available_bubble_text_margin_top = 0x7f090140;
        public final static int contact_support_support_chat_not_available_bubble_text_text_size = 0x7f090141;
        public final static int contact_support_support_chat_not_available_bubble_text_width = 0x7f090142;
        public final static int contact_support_support_chat_not_available_bubble_width = 0x7f090143;
        public final static int contact_support_tech_pic_height = 0x7f090144;
        public final static int contact_support_tech_pic_right_margin = 0x7f090145;
        public final static int contact_support_tech_pic_top_margin = 0x7f090146;
        public final static int contact_support_tech_pic_width = 0x7f090147;
        public final static int contact_support_text_left_margin = 0x7f090148;
        public final static int contact_support_text_top_margin = 0x7f090149;
        public final static int contact_support_text_width = 0x7f09014a;
        public final static int contact_support_title_text_size = 0x7f09014b;
        public final static int contact_support_top_padding = 0x7f09014c;
        public final static int default_edittext_height = 0x7f09014d;
        public final static int device_admin_enable_button_textsize = 0x7f090041;
        public final static int device_admin_enable_textsize = 0x7f090042;
        public final static int device_admin_enable_title_textsize = 0x7f090043;
        public final static int device_admin_line_margin = 0x7f09014e;
        public final static int device_admin_prompt_spacing = 0x7f09014f;
        /**
         * 0x7f0900b7 (index 183) sits amid entries in the 0x14e range. Reordering fields by value
         * would break the alphabetical order the rest of the class keeps.
         */
        public final static int device_admin_url_min_width = 0x7f0900b7;
        /**
         * The indexes jump from 0x7f090044 here to 0x7f090152 on the next line. Gaps in index
         * values are expected, so a missing index means nothing.
         */
        public final static int divider_height = 0x7f090044;
        public final static int divider_line_height = 0x7f090152;
        public final static int divider_line_margin_left = 0x7f090153;
        public final static int divider_line_margin_top = 0x7f090154;
        public final static int divider_vertical_margin = 0x7f090155;
        public final static int domain_label_font_size = 0x7f090156;
        public final static int domain_tick_label_font_size = 0x7f090157;
        public final static int error_button_height = 0x7f090045;
        public final static int error_button_textsize = 0x7f090046;
        public final static int error_note_textsize = 0x7f090047;
        public final static int error_title_textsize = 0x7f090048;
        public final static int expandable_layout_header_imageview_padding_right = 0x7f090159;
        public final static int expandable_layout_header_padding = 0x7f09015a;
        public final static int expandable_layout_header_padding_top = 0x7f09015b;
        public final static int expandable_layout_header_text_size = 0x7f090049;
        public final static int expandable_layout_header_textview_padding_left = 0x7f09015c;
        public final static int feature_button_progressbar_margins = 0x7f09015d;
        public final static int feature_button_status_padding_horizontal = 0x7f09015e;
        public final static int feature_image_height = 0x7f09004a;
        public final static int feature_note_textsize = 0x7f09004b;
        public final static int feature_speed_image_width = 0x7f09015f;
        public final static int feature_storage_progressbar_text_spacing = 0x7f090160;
        public final static int float_label_hint_margin_left = 0x7f090161;
        public final static int fragment_datalayout_height = 0x7f09004c;
        public final static int fragment_header_image_height = 0x7f09004d;
        public final static int fragment_header_image_width = 0x7f09004e;
        public final static int fragment_header_note_textsize = 0x7f09004f;
        public final static int fragment_header_textsize = 0x7f090050;
        public final static int fragment_help_header_textsize = 0x7f090051;
        public final static int fragment_help_textsize = 0x7f090052;
        public final static int fragment_horizontal_margins = 0x7f090162;
        public final static int fragment_scan_button_height = 0x7f090053;
        public final static int fragment_scan_button_textsize = 0x7f090054;
        public final static int fragment_subtitle_margin_left = 0x7f090163;
        public final static int fragment_subtitle_textsize = 0x7f090055;
        public final static int fragment_title_drawable_padding = 0x7f090164;
        public final static int fragment_title_top_margin = 0x7f090165;
        public final static int fragment_vertical_margins = 0x7f090166;
        public final static int header_icon_spacing = 0x7f090168;
        public final static int help_category_textsize = 0x7f090056;
        public final static int help_image_height = 0x7f090057;
        public final static int help_image_width = 0x7f090058;
        public final static int help_item_height = 0x7f090059;
        /**
         * The field name is used as it stands. Renaming it would break every caller that refers to
         * it by this spelling.
         */
        public final static int icon_setting_view_feature_icon_heigth = 0x7f09005a;
        public final static int icon_setting_view_feature_icon_width = 0x7f09005b;
        public final static int icon_setting_view_feature_margin_left = 0x7f09005c;
        public final static int icon_setting_view_feature_margin_right = 0x7f090171;
        public final static int icon_setting_view_margin_right = 0x7f09005d;
        public final static int icon_setting_view_padding = 0x7f090172;
        public final static int icon_setting_view_text_margin = 0x7f09005e;
        public final static int icon_setting_view_title_text_left_padding = 0x7f090173;
        public final static int icon_setting_view_title_text_size = 0x7f09005f;
        public final static int icon_setting_view_top_margin = 0x7f090060;
        public final static int individual_battery_drain_icon_height = 0x7f090061;
        public final static int individual_battery_drain_icon_width = 0x7f090062;
        public final static int individual_battery_drain_textsize = 0x7f090063;
        public final static int legend_text_font_size = 0x7f090174;
        public final static int locate_explaination_bottom_margin = 0x7f090064;
        public final static int locate_explaination_top_margin = 0x7f090065;
        public final static int locate_fragment_horizontal_margin = 0x7f090175;
        public final static int locate_fragment_icon_height = 0x7f090066;
        public final static int locate_fragment_icon_width = 0x7f090067;
        public final static int locate_fragment_text_margin_top = 0x7f090176;
        public final static int locate_fragment_text_spacing = 0x7f090177;
        public final static int main_menu_button_edge_padding = 0x7f090178;
        public final static int main_menu_button_feature_text_size = 0x7f090179;
        public final static int main_menu_button_spacing = 0x7f09017a;
        public final static int main_menu_button_vertical_padding = 0x7f09017b;
        public final static int mainmanu_feature_text_textsize = 0x7f09017c;
        public final static int mainmanu_note_textsize = 0x7f09017d;
        public final static int mainmenu_feature_image_height = 0x7f090068;
        public final static int mainmenu_feature_relative_layout_height = 0x7f090069;
        public final static int mainmenu_feature_relative_main_height = 0x7f09006a;
        public final static int mainmenu_feature_relative_width = 0x7f09006b;
        public final static int mainmenu_feature_textsize = 0x7f09006c;
        public final static int mainmenu_feature_title_textsize = 0x7f09006d;
        public final static int mainmenu_progress_textsize = 0x7f09006e;
        public final static int mainmenu_progressbar_height = 0x7f09006f;
        public final static int mainmenu_progressbar_width = 0x7f090070;
        public final static int mainmenu_storagebar_height = 0x7f090071;
        public final static int mainmenu_storagebar_textsize = 0x7f090072;
        public final static int mainmenu_subtitle_height = 0x7f090073;
        public final static int mainmenu_subtitle_text_size = 0x7f090074;
        public final static int menu_title_textsize = 0x7f090075;
        public final static int multidevice_margin_left = 0x7f090076;
        public final static int multidevice_margin_right = 0x7f090077;
        public final static int multidevice_margin_top = 0x7f090078;
        public final static int multidevice_margin_top_extramargin = 0x7f090079;
        public final static int noapp_note_textsize = 0x7f09017e;
        public final static int note_textsize = 0x7f09007a;
        /**
         * The password_edittext_ pair uses 0x7f09018a and 0x7f09018b, yet note_textsize just above
         * is 0x7f09007a. This shows again that alphabetical neighbours can be far apart in value.
         */
        public final static int password_edittext_text_size = 0x7f09018a;
        public final static int password_edittext_top_margin = 0x7f09018b;
        public final static int phone_image_height = 0x7f09007b;
        public final static int phone_image_width = 0x7f09007c;
        public final static int phonenumber_edittext = 0x7f09007d;
        public final static int phonenumber_notetext = 0x7f09007e;
        public final static int phonenumber_textsize = 0x7f09007f;
        public final static int pie_segment_label_font_size = 0x7f09018c;
        public final static int popup_dialog_width = 0x7f090080;
        public final static int popup_title_textsize = 0x7f09018d;
        public final static int product_terms_image_height = 0x7f09018e;
        public final static int product_terms_image_width = 0x7f09018f;
        public final static int product_terms_item_layout_height = 0x7f090190;
        public final static int product_terms_label_textsize = 0x7f090191;
        public final static int progress_button_corner_radius = 0x7f090192;
        public final static int progress_button_layer_padding = 0x7f090193;
        public final static int quick_question_button_corner_radius = 0x7f090194;
        public final static int quick_question_button_spacing = 0x7f090195;
        public final static int quick_question_envelope_border_width = 0x7f090196;
        public final static int quick_question_envelope_corner_radius = 0x7f090197;
        public final static int quick_question_envelope_margins = 0x7f090198;
        public final static int quick_question_header_bottom_padding = 0x7f090199;
        public final static int quick_question_header_to_addressee_padding_left = 0x7f09019a;
        public final static int quick_question_lined_edittext_height = 0x7f09019b;
        public final static int quick_question_screenshot_height = 0x7f09019c;
        public final static int quick_question_screenshot_width = 0x7f09019d;
        public final static int quick_question_supporter_image_size = 0x7f09019e;
        public final static int radio_button_icon_height = 0x7f090081;
        public final static int radio_button_icon_width = 0x7f090082;
        public final static int radio_button_right_margin = 0x7f09019f;
        public final static int radio_button_text_size = 0x7f090083;
        public final static int range_label_font_size = 0x7f0901a0;
        public final static int range_tick_label_font_size = 0x7f0901a1;
        public final static int recent_history_item_textsize = 0x7f090084;
        public final static int recent_history_item_title_textsize = 0x7f090085;
        public final static int restore_list_text_size = 0x7f090086;
        public final static int restore_popup_height = 0x7f090087;
        public final static int restore_title_note_size = 0x7f090088;
        public final static int restore_title_size = 0x7f090089;
        /**
         * This name differs in spelling from the safebrowsing_ fields that follow. It is still a
         * separate constant with its own id, 0x7f0901a2.
         */
        public final static int safebroswing_warning_report_margin_top = 0x7f0901a2;
        public final static int safebrowsing_advisory_margins = 0x7f0901a3;
        public final static int safebrowsing_button_margins = 0x7f0901a4;
        public final static int safebrowsing_button_textsize = 0x7f0901a5;
        public final static int safebrowsing_header_corner_radius = 0x7f0901a6;
        public final static int safebrowsing_standard_textsize = 0x7f0901a7;
        public final static int safebrowsing_warning_buttons_layout_margin_top = 0x7f0901a8;
        public final static int safebrowsing_warning_divider_margin_top = 0x7f0901a9;
        public final static int safebrowsing_warning_header_height = 0x7f0901aa;
        public final static int safebrowsing_warning_header_margin_horizontal = 0x7f0901ab;
        public final static int safebrowsing_warning_header_margin_top = 0x7f0901ac;
        public final static int safebrowsing_warning_header_margin_vertical = 0x7f0901ad;
        public final static int safebrowsing_warning_header_textsize = 0x7f0901ae;
        public final static int safebrowsing_warning_text_margin_top = 0x7f0901af;
        public final static int safebrowsing_warning_text_size_margins = 0x7f0901b0;
        /**
         * The scan_ fields run from 0x7f09008a to 0x7f090098 (138 to 152), a block of 15 in a row.
         * The security_ fields after them pick up at 0x7f090099.
         */
        public final static int scan_button_height = 0x7f09008a;
        public final static int scan_button_textsize = 0x7f09008b;
        public final static int scan_header_note_textsize = 0x7f09008c;
        public final static int scan_image_height = 0x7f09008d;
        public final static int scan_image_width = 0x7f09008e;
        public final static int scan_result_image_height = 0x7f09008f;
        public final static int scan_result_image_width = 0x7f090090;
        public final static int scan_result_layout_height = 0x7f090091;
        public final static int scan_result_next_image_height = 0x7f090092;
        public final static int scan_result_next_image_width = 0x7f090093;
        public final static int scan_result_textsize = 0x7f090094;
        public final static int scan_storage_value_textsize = 0x7f090095;
        public final static int scan_tick_mark_height = 0x7f090096;
        public final static int scan_tick_mark_width = 0x7f090097;
        public final static int scan_title_textsize = 0x7f090098;
        public final static int secret_menu_margins = 0x7f0901b1;
        public final static int security_bg_height = 0x7f090099;
        public final static int security_count_center_textsize = 0x7f09009a;
        public final static int security_count_textsize = 0x7f09009b;
        public final static int security_image_height = 0x7f09009c;
        public final static int security_question_item_padding = 0x7f0901b2;
        public final static int security_question_textsize = 0x7f0901b3;
        public final static int security_threat_found_textsize = 0x7f09009d;
        public final static int setting_dialog_message_size = 0x7f09009e;
        public final static int setting_dialog_title_size = 0x7f09009f;
        public final static int settings_section_spacing = 0x7f0901b4;
        public final static int speed_needle_bg_image_height = 0x7f0900a0;
        public final static int speed_needle_height = 0x7f0900a1;
        public final static int speed_turtle_hare_bottom_margin = 0x7f0900a2;
        public final static int speed_turtle_hare_image_width = 0x7f0900a3;
        public final static int speed_turtle_hare_textsize = 0x7f0900a4;
        public final static int spinner_minheight = 0x7f0900a5;
        public final static int spinner_setting_view_width = 0x7f0900a6;
        public final static int standard_larger_text_size = 0x7f0900a7;
        public final static int standard_smaller_text_size = 0x7f0900a8;
        public final static int standard_text_size = 0x7f0900a9;
        /**
         * 0x7f090005 is index 5, one of the lowest in the class. Only this field and the two
         * toggle-button padding fields (indexes 6 and 7) fall below 0x000f.
         */
        public final static int status_bar_height = 0x7f090005;
        public final static int storage_fragment_calculating_progress_textsize = 0x7f0901b5;
        public final static int storagebar_height = 0x7f0900aa;
        public final static int subnote_image_height = 0x7f0900ab;
        public final static int subnote_image_width = 0x7f0900ac;
        public final static int subnote_title_note_textsize = 0x7f0900ad;
        public final static int subnote_title_textsize = 0x7f0900ae;
        public final static int sync_complete_type_divider_margins = 0x7f0900af;
        public final static int sync_notification_complete_icon_padding = 0x7f0901b7;
        public final static int sync_notification_complete_icon_padding_left = 0x7f0901b8;
        public final static int sync_notification_complete_message_padding = 0x7f0901b9;
        public final static int sync_notification_complete_message_padding_left = 0x7f0901ba;
        public final static int sync_notification_complete_message_padding_right = 0x7f0901bb;
        public final static int sync_notification_complete_message_title_padding_bottom = 0x7f0901bc;
        /**
         * tab_title_textsize (0x7f0900b0) and the terms_of_service_ fields (0x7f0901bd onward) sit
         * side by side in the list but about 270 indexes apart.
         */
        public final static int tab_title_textsize = 0x7f0900b0;
        public final static int terms_of_service_account_identified_textsize = 0x7f0901bd;
        public final static int terms_of_service_checkbox_text_margin_left = 0x7f0901be;
        public final static int terms_of_service_text_margins = 0x7f0901bf;
        public final static int terms_of_service_textsize = 0x7f0901c0;
        /**
         * The mixed-case field names here are kept exactly as they stand. Each field's name and
         * value must match one entry in the resource table, so a name cannot be changed here
         * alone.
         */
        public final static int text_size_XXsmall = 0x7f0901c1;
        public final static int text_size_Xsmall = 0x7f0901c2;
        /**
         * The name is used as it stands. Its id, 0x7f0900b1, is unrelated to the ids of the other
         * names that start with "t".
         */
        public final static int threatcsan_description_textsize = 0x7f0900b1;
        public final static int tips_content_text_size = 0x7f0901c3;
        public final static int title_font_size = 0x7f0901c4;
        public final static int title_textsize = 0x7f0900b2;
        /**
         * The toggle_button_ fields mostly take 0x7f0900b3 to 0x7f0900b6. The two padding fields
         * are the exception, at much lower indexes.
         */
        public final static int toggle_button_height = 0x7f0900b3;
        public final static int toggle_button_margin_right = 0x7f0900b4;
        /**
         * Indexes 6 and 7 here and on the next line sit next to each other in value but far from
         * the other toggle-button fields, which use 0x7f0900b3 to 0x7f0900b6.
         */
        public final static int toggle_button_text_off_padding = 0x7f090006;
        public final static int toggle_button_text_on_padding = 0x7f090007;
        public final static int toggle_button_textsize = 0x7f0900b5;
        public final static int toggle_button_width = 0x7f0900b6;
        /**
         * The highest indexes appear near the end of the list. This field is 0x7f0901c9 (index
         * 457), and the next is 0x7f0901ca (index 458). The list as a whole still does not rise in
         * order.
         */
        public final static int webview_timestamp_padding = 0x7f0901c9;
        public final static int wizard_category_title_text_size = 0x7f0901ca;
    }
    
}

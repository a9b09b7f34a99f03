package com.renratro.android.pss.ui;

public final class R {

	public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0900bc;
        public static final int activity_vertical_margin=0x7f0900fc;
        /**  Text Size   */        
        public static final int contact_support_big_text_size=0x7f090117;
        /**  Button   */        
        public static final int contact_support_btn_container_bottom_margin=0x7f090118;
        public static final int contact_support_btn_height=0x7f090119;
        public static final int contact_support_btn_img_size=0x7f09011a;
        public static final int contact_support_btn_img_size_left_margin=0x7f09011b;
        /** When there is no chat button, this margin is used */        
        public static final int contact_support_btn_img_size_right_margin_chat_not_available=0x7f09011c;
        public static final int contact_support_btn_padding_sides=0x7f09011d;
        public static final int contact_support_btn_padding_vertical=0x7f09011e;
        public static final int contact_support_btn_txt_left_margin=0x7f09011f;
        public static final int contact_support_btn_txt_right_margin_chat_not_available=0x7f090120;
        public static final int contact_support_btn_width=0x7f090121;
        /** Tech bubble   */        
        public static final int contact_support_bubble_bottom_margin=0x7f090122;
        public static final int contact_support_bubble_container_left_margin=0x7f090123;
        public static final int contact_support_bubble_height=0x7f090124;
        public static final int contact_support_bubble_right_margin=0x7f090125;
        public static final int contact_support_bubble_text_height=0x7f090126;
        public static final int contact_support_bubble_text_left_margin=0x7f090127;
        public static final int contact_support_bubble_text_line_spacing=0x7f090128;
        public static final int contact_support_bubble_text_size=0x7f090129;
        public static final int contact_support_bubble_text_top_margin=0x7f09012a;
        public static final int contact_support_bubble_text_width=0x7f09012b;
        public static final int contact_support_bubble_width=0x7f09012c;
        /** Chat unavailable   */        
        public static final int contact_support_chat_not_available_btn_container_padding_bottom=0x7f09012d;
        public static final int contact_support_chat_not_available_btn_container_side_spacer_width=0x7f09012e;
        public static final int contact_support_chat_not_available_btn_height=0x7f09012f;
        public static final int contact_support_chat_not_available_btn_img_margin_right=0x7f090130;
        public static final int contact_support_chat_not_available_btn_img_margin_top=0x7f090131;
        public static final int contact_support_chat_not_available_reason_text_line_spacing=0x7f090132;
        public static final int contact_support_chat_not_available_reason_text_margin_top=0x7f090133;
        public static final int contact_support_chat_not_available_reason_text_text_size=0x7f090134;
        public static final int contact_support_chat_not_available_reason_text_width=0x7f090135;
        /** Device frame   */        
        public static final int contact_support_device_frame_height=0x7f090136;
        public static final int contact_support_device_frame_left_margin=0x7f090137;
        public static final int contact_support_device_frame_width=0x7f090138;
        public static final int contact_support_small_text_size=0x7f090139;
        public static final int contact_support_subtitle_line_spacing=0x7f09013a;
        public static final int contact_support_subtitle_top_margin=0x7f09013b;
        public static final int contact_support_support_chat_not_available_bubble_height=0x7f09013c;
        public static final int contact_support_support_chat_not_available_bubble_margin_top=0x7f09013d;
        public static final int contact_support_support_chat_not_available_bubble_text_line_spacing=0x7f09013e;
        public static final int contact_support_support_chat_not_available_bubble_text_margin_left=0x7f09013f;
        public static final int contact_support_support_chat_not_available_bubble_text_margin_top=0x7f090140;
        public static final int contact_support_support_chat_not_available_bubble_text_text_size=0x7f090141;
        public static final int contact_support_support_chat_not_available_bubble_text_width=0x7f090142;
        public static final int contact_support_support_chat_not_available_bubble_width=0x7f090143;
        public static final int contact_support_tech_pic_height=0x7f090144;
        public static final int contact_support_tech_pic_right_margin=0x7f090145;
        public static final int contact_support_tech_pic_top_margin=0x7f090146;
        public static final int contact_support_tech_pic_width=0x7f090147;
        public static final int contact_support_text_left_margin=0x7f090148;
        public static final int contact_support_text_top_margin=0x7f090149;
        public static final int contact_support_text_width=0x7f09014a;
        public static final int contact_support_title_text_size=0x7f09014b;
        public static final int contact_support_top_padding=0x7f09014c;
        public static final int divider_line_height=0x7f090152;
        public static final int domain_label_font_size=0x7f090156;
        public static final int domain_tick_label_font_size=0x7f090157;
        public static final int legend_text_font_size=0x7f090174;
        public static final int pie_segment_label_font_size=0x7f09018c;
        public static final int quick_question_button_corner_radius=0x7f090194;
        public static final int quick_question_button_spacing=0x7f090195;
        public static final int quick_question_envelope_border_width=0x7f090196;
        public static final int quick_question_envelope_corner_radius=0x7f090197;
        public static final int quick_question_envelope_margins=0x7f090198;
        public static final int quick_question_header_bottom_padding=0x7f090199;
        public static final int quick_question_header_to_addressee_padding_left=0x7f09019a;
        public static final int quick_question_lined_edittext_height=0x7f09019b;
        public static final int quick_question_screenshot_height=0x7f09019c;
        public static final int quick_question_screenshot_width=0x7f09019d;
        public static final int quick_question_supporter_image_size=0x7f09019e;
        public static final int range_label_font_size=0x7f0901a0;
        public static final int range_tick_label_font_size=0x7f0901a1;
        public static final int sync_notification_complete_icon_padding=0x7f0901b7;
        public static final int sync_notification_complete_icon_padding_left=0x7f0901b8;
        public static final int sync_notification_complete_message_padding=0x7f0901b9;
        public static final int sync_notification_complete_message_padding_left=0x7f0901ba;
        public static final int sync_notification_complete_message_padding_right=0x7f0901bb;
        public static final int sync_notification_complete_message_title_padding_bottom=0x7f0901bc;
        public static final int text_size_XXsmall=0x7f0901c1;
        public static final int text_size_Xsmall=0x7f0901c2;
        public static final int title_font_size=0x7f0901c4;
        public static final int webview_timestamp_padding=0x7f0901c9;
    }
	
	 
    public static final class color {
        public static final int BG_BLUE=0x7f0d0007;
        public static final int BG_CHARCOAL=0x7f0d0009;
        public static final int BG_DARKBLUE=0x7f0d000a;
        public static final int BG_GRAY=0x7f0d000b;
        public static final int COLOR_BACKGROUND=0x7f0d0012;
        public static final int COLOR_BLACK=0x7f0d0013;
        public static final int COLOR_BLUE=0x7f0d0014;
        public static final int COLOR_BUTTON_TEXT=0x7f0d0015;
        public static final int COLOR_GRAY=0x7f0d0016;
        public static final int COLOR_GREEN=0x7f0d0017;
        public static final int COLOR_LIGHT_GREY=0x7f0d0018;
        public static final int COLOR_RED=0x7f0d001a;
        public static final int COLOR_VIOLET=0x7f0d001b;
        public static final int COLOR_WHITE=0x7f0d001c;
        public static final int COLOR_YELLOW=0x7f0d001d;
        public static final int DIALOG_BACKGROUND_COLOR=0x7f0d001f;
        public static final int FONT_COLOR=0x7f0d0020;
        public static final int SIMPLE_BUTTON_COLOR=0x7f0d0030;
        public static final int activity_background=0x7f0d003d;
        public static final int renratro_blue=0x7f0d003f;
        public static final int background_medium_grey=0x7f0d0044;
        public static final int background_white=0x7f0d0045;
        public static final int background_white_50_opacity=0x7f0d0046;
        public static final int background_white_60_opacity=0x7f0d0047;
        public static final int background_white_90_opacity=0x7f0d0048;
        public static final int black=0x7f0d004b;
        public static final int black_border=0x7f0d004c;
        public static final int black_text=0x7f0d004d;
        public static final int blue=0x7f0d004e;
        public static final int blue_button=0x7f0d004f;
        public static final int blue_gradient_dark=0x7f0d0050;
        public static final int blue_gradient_light=0x7f0d0051;
        public static final int bottom_blue_title_bar=0x7f0d0052;
        public static final int button_blue=0x7f0d0059;
        public static final int button_blue_focused=0x7f0d005a;
        public static final int button_blue_pressed=0x7f0d005b;
        public static final int button_text=0x7f0d005e;
        public static final int button_text_color=0x7f0d005f;
        public static final int center_blue_title_bar=0x7f0d0060;
        public static final int color_blue=0x7f0d0063;
        public static final int color_light_grey=0x7f0d0065;
        public static final int color_orange=0x7f0d0066;
        public static final int contact_support_chat_not_available_text=0x7f0d006a;
        public static final int contact_support_gray_text=0x7f0d006b;
        public static final int contact_support_light_gray_text=0x7f0d006c;
        public static final int dark_blue=0x7f0d006d;
        public static final int dark_blue_button=0x7f0d006e;
        public static final int dark_gray_button=0x7f0d006f;
        public static final int edit_note_line;
        public static final int font_color=0x7f0d0078;
        public static final int gradient_button_focused=0x7f0d007b;
        public static final int gradient_button_pressed=0x7f0d007c;
        public static final int gradient_button_unfocused_end=0x7f0d007d;
        public static final int gradient_button_unfocused_start=0x7f0d007e;
        public static final int gray=0x7f0d007f;
        public static final int gray_button=0x7f0d0080;
        public static final int head_image_divider=0x7f0d0081;
        public static final int header_divider=0x7f0d0082;
        public static final int header_text=0x7f0d0083;
        public static final int homescreen_bg=0x7f0d008a;
        public static final int homescreen_captions=0x7f0d008b;
        public static final int homescreen_text=0x7f0d008c;
        public static final int hyper_link_color=0x7f0d008d;
        public static final int hyperlink_normal=0x7f0d008e;
        public static final int light_blue=0x7f0d008f;
        public static final int light_blue_button=0x7f0d0090;
        public static final int light_gray_button=0x7f0d0091;
        public static final int light_green=0x7f0d0093;
        public static final int light_red=0x7f0d0094;
        public static final int listview_item_divider=0x7f0d0095;
        public static final int menu_button_end=0x7f0d00a2;
        public static final int menu_button_start=0x7f0d00a3;
        public static final int menu_button_text_color=0x7f0d00a4;
        public static final int menu_item_color=0x7f0d00a5;
        public static final int notification_image_background_color;
        public static final int pressed_tab_gray=0x7f0d00a9;
        public static final int quick_question_header_text_color=0x7f0d00bd;
        public static final int quick_question_lined_edittext_text_color=0x7f0d00be;
        public static final int quick_question_tip_text_color=0x7f0d00bf;
        public static final int red=0x7f0d00c1;
        public static final int red_gradient_dark=0x7f0d00c2;
        public static final int red_gradient_light=0x7f0d00c3;
        public static final int remediation_dialog_button_row_bg=0x7f0d00c4;
        public static final int remediation_dialog_divider=0x7f0d00c5;
        public static final int remediation_dialog_message_text=0x7f0d00c6;
        public static final int remediation_dialog_title_text=0x7f0d00c7;
        public static final int section_header_divider=0x7f0d00d4;
        public static final int section_header_title=0x7f0d00d5;
        public static final int selected_tab_gray=0x7f0d00d8;
        public static final int settings_divider=0x7f0d00d9;
        public static final int settings_header=0x7f0d00da;
        public static final int settings_text=0x7f0d00db;
        public static final int soluto_text=0x7f0d00de;
        public static final int soluto_text_light=0x7f0d00df;
        public static final int splash_center=0x7f0d00e1;
        public static final int splash_end=0x7f0d00e2;
        public static final int splash_screen_loading_text=0x7f0d00e3;
        public static final int splash_start=0x7f0d00e4;
        public static final int sync_file_size_background=0x7f0d00ec;
        public static final int sync_file_size_border=0x7f0d00ed;
        public static final int sync_file_size_photo=0x7f0d00ee;
        public static final int sync_file_size_total_progress=0x7f0d00ef;
        public static final int sync_file_size_trash=0x7f0d00f0;
        public static final int sync_file_size_video=0x7f0d00f1;
        public static final int sync_progress_background_color=0x7f0d00f2;
        public static final int sync_progress_center_color=0x7f0d00f3;
        public static final int sync_progress_end_color=0x7f0d00f4;
        public static final int sync_progress_start_color=0x7f0d00f5;
        public static final int sync_progress_stroke_color=0x7f0d00f6;
        public static final int sync_secondary_progress_center_color=0x7f0d00f7;
        public static final int sync_secondary_progress_end_color=0x7f0d00f8;
        public static final int sync_secondary_progress_start_color=0x7f0d00f9;
        public static final int tab_gray_dark=0x7f0d00fa;
        public static final int tab_gray_light=0x7f0d00fb;
        public static final int tab_gray_med=0x7f0d00fc;
        public static final int text_action_link=0x7f0d00fd;
        public static final int text_body_color=0x7f0d00fe;
        public static final int text_color=0x7f0d00ff;
        public static final int title_blue=0x7f0d0102;
        public static final int title_color=0x7f0d0103;
        public static final int titlebar_text_white=0x7f0d0104;
        public static final int titlebar_text_yellow=0x7f0d0105;
        public static final int top_blue_title_bar=0x7f0d0106;
        public static final int transparent=0x7f0d0107;
        public static final int trust_text=0x7f0d0108;
        public static final int very_light_blue_button=0x7f0d0109;
        public static final int very_light_gray_button=0x7f0d010a;
        public static final int view_pager_navigator_arrow_active_color=0x7f0d010b;
        public static final int view_pager_navigator_arrow_idle_color=0x7f0d010c;
        public static final int welcome_new_user_terms_divider=0x7f0d010d;
        public static final int white=0x7f0d010e;
        public static final int white_text=0x7f0d010f;
        public static final int wizard_actionbar_warning_color=0x7f0d0110;
        public static final int xy_plot=0x7f0d0111;
        public static final int xy_plot_estimated_color=0x7f0d0112;
        public static final int yellow=0x7f0d0113;
        public static final int yellow_gradient_dark=0x7f0d0114;
        public static final int yellow_gradient_light=0x7f0d0115;
        public static final int yellow_gradient_very_light=0x7f0d0116;
        public static final int yellow_text=0x7f0d0117;

        static {
            edit_note_line=0x7f0d0075;
            notification_image_background_color=0x7f0d00a7;
        }
    }
 

	 
    public static final class attr {
        public static final int buttonDescription=0x7f0100cd;
        public static final int buttonIcon=0x7f0100cb;
        public static final int buttonTitle=0x7f0100cc;
        public static final int customTypeface=0x7f0100b7;
    }

    public static final class array {
        public static final int BATTERY_TIPS_ARRAY=0x7f0e0000;
        public static final int CountryCodes=0x7f0e0001;
        public static final int INTARRAY_BATTERY_LEVEL=0x7f0e0002;
        public static final int INTARRAY_GPS_BACKUP_INTERVAL=0x7f0e0003;
        public static final int STRINGARRAY_BACKUP_FREQUENCY=0x7f0e0004;
        public static final int STRINGARRAY_BACKUP_TIME=0x7f0e0005;
        public static final int STRINGARRAY_BATTERY_LEVEL=0x7f0e0006;
        public static final int STRINGARRAY_DAY=0x7f0e0007;
        public static final int STRINGARRAY_GPS_BACKUP_INTERVAL=0x7f0e0008;
        public static final int STRINGARRAY_GPS_ENABLE=0x7f0e0009;
        public static final int automatic_sync_frequency=0x7f0e000a;
        public static final int battery_level_values=0x7f0e000d;
        public static final int connection_type_values=0x7f0e000e;
        public static final int critical_battery_level_array=0x7f0e000f;
        public static final int critical_battery_level_array_values=0x7f0e0010;
        public static final int privacy_category=0x7f0e0014;
        public static final int string_array_backup_frequency=0x7f0e0017;
        public static final int string_array_backup_times=0x7f0e0018;
        public static final int string_array_days=0x7f0e0019;
        public static final int stringarray_security_questions=0x7f0e001a;
        public static final int sync_file_types=0x7f0e001b;
        public static final int sync_file_types_singular=0x7f0e001c;
    }
 

    public static final class anim {

        public static final int slide_from_right=0x7f04000a;
        public static final int spin=0x7f04000b;
    }
 

}

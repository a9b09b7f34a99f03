package com.renratro.android.pss;

/**
 * Wrapper class for access to application resources
 * 
 */
public final class R {
	public static final class attr {
		public static final int customTypeface = 0x7f0100b7;
	}

	public static final class color {
		public static final int view_pager_navigator_arrow_active_color = 0x7f0d010b;
		public static final int view_pager_navigator_arrow_idle_color = 0x7f0d010c;
	}

	public static final class dimen {
		public static final int divider_line_height = 0x7f090152;
	}

	public static final class integer {
		public static final int minimum_required_width_for_landscape = 0x7f0b0012;
	}

	public static final class string {
		public static final int app_name = 0x7f0700a1;
		public static final int daysago = 0x7f07017f;
		public static final int friday = 0x7f0701f0;
		public static final int indays = 0x7f070251;
		public static final int label_to_unlock = 0x7f07026a;
		public static final int lock_screen_blank_login = 0x7f07028b;
		public static final int lock_screen_blank_password = 0x7f07028c;
		public static final int lock_screen_body = 0x7f07028d;
		public static final int lock_screen_emergency_call = 0x7f07028e;
		public static final int lock_screen_error = 0x7f07028f;
		public static final int lock_screen_invalid_login = 0x7f070290;
		public static final int lock_screen_msg = 0x7f070291;
		public static final int lock_screen_password_hint = 0x7f070292;
		public static final int lock_screen_title = 0x7f070293;
		public static final int lock_screen_to_unlock = 0x7f070294;
		public static final int lock_screen_to_unlock_message = 0x7f070295;
		public static final int lock_screen_unlock_phone = 0x7f070297;
		public static final int lock_screen_warning_final = 0x7f070298;
		public static final int main_menu = 0x7f0702b6;
		public static final int monday = 0x7f070310;
		public static final int none = 0x7f070357;
		public static final int phone_lock_general_paragraph = 0x7f070385;
		public static final int phone_lock_title = 0x7f070386;
		public static final int phone_lock_visit_to_site = 0x7f070387;
		public static final int phone_unlocked_general_paragraph = 0x7f070389;
		public static final int phone_unlocked_header = 0x7f07038a;
		public static final int recent_event_unlocked = 0x7f0703e6;
		public static final int recent_event_wiped = 0x7f0703e8;
		public static final int recent_event_wiped_and_unlocked = 0x7f0703e9;
		public static final int saturday = 0x7f070420;
		public static final int sunday = 0x7f0704bc;
		public static final int text_to_unlock = 0x7f070534;
		public static final int text_to_unlockHelpText = 0x7f070535;
		public static final int text_to_unlockWarning = 0x7f070536;
		public static final int thursday = 0x7f07055c;
		public static final int today = 0x7f070585;
		public static final int tomorrow = 0x7f070586;
		public static final int tuesday = 0x7f07058e;
		public static final int wednesday = 0x7f0705b2;
		public static final int yesterday = 0x7f0705c9;
	}

	public static final class styleable {
		public static final int ExtendedTextView_customTypeface = 0x00000000;
		public static final int[] ExtendedTextView = { 0x7f0100b7 };
	}
}

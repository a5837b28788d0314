package com.selrilin.rdp.common;

public class R {
	public static class layout {
		public static int main = 0;
		public static int info_screen = 0;
		public static int help_dialog = 0;
		public static int cde_help_dialog = 0;
	}

	public static class id {
		public static int login = 0;
		public static int password = 0;
		public static int button_Start = 0;
		public static int main = 0;
		public static int sessionm = 0;
		public static int sessionm_layout = 0;
		public static int tvVersion = 0;
		public static int tvNoNet = 0;
		
		public static int dinamicLayout = 0;
		public static int controllLayout = 0;
		public static int displayLayout = 0;
		public static int keyInputLayout = 0;
		public static int mouseLayout = 0;
		public static int trackpad = 0;
		public static int iv_logo = 0;

        public static int ibtn_studyList = 0;
        public static int ibtn_keyboard = 0;
        public static int ibtn_closeWindow = 0;

        public static int ibtn_help = 0;

        public static int ibtn_prev = 0;
        public static int ibtn_next = 0;

        public static int controlMenuArea = 0;

        public static int keyInput = 0;
        public static int btn_textTrans = 0;
        public static int btn_textDel = 0;
        public static int btn_textDots = 0;

        public static int displayMenuArea = 0;

        public static int ibtn_low = 0;
        public static int ibtn_normal = 0;
        public static int ibtn_high = 0;

        public static int cde_licenseView = 0;
	}

	 public static class drawable {
         public static int icon = 0;
         public static int icon_bw = 0;
         public static int logo = 0;

		 public static int trackpad = 0;

         public static int pointer_orange = 0;
         public static int ovd_actionbar_bg;
	}

    public static class string {
        public static int app_name = 0;
        public static int ulteo_website = 0;
        public static int toggle_keyboard = 0;
        public static int suspend = 0;

        public static int service_not_avail = 0;
        public static int maintenance_mode = 0;
        public static int loading_open_virtual_desktop = 0;
        public static int error_connection = 0;
        public static int error_internet = 0;
        public static int error_ipaddr = 0;
        public static int error_miss_login = 0;
        public static int error_miss_passwd = 0;

        public static int leave_session = 0;
        public static int logout = 0;
        public static int wait_reco = 0;
        public static int waiting_server_for_session = 0;
        public static int desktop_session_active = 0;
        public static int Help = 0;
        public static int active_session = 0; 
        public static int auth_failed = 0;
        public static int conn_refused = 0;
        public static int connection_lost = 0;
        public static int create_shortcut = 0;
        public static int default_error = 0;
        public static int internal_error = 0;
        public static int invalid_user = 0;
        public static int bad_session_mode = 0;
        public static int close_session = 0;

        public static int close_session_alert = 0;
        public static int session_leave_yes = 0;
        public static int session_leave_no = 0;

        // 로그아웃 & 세션 종료 Dialog 용 String
        public static int leave_yes = 0;
        public static int leave_no = 0;
        public static int leave_confirm = 0;

        public static int keyboard_input_error = 0;
        public static int close_window_alert_msg = 0;
	}

    public static class xml {
        public static int ovd_settings = 0;
    }
}

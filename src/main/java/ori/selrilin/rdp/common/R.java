package ori.selrilin.rdp.common;

public class R {

    public static class drawable {
        public static int actionbar_bg;
        public static int icon;
        public static int icon_bw;
        public static int trackpad;
		public static int pointer_orange;
    }
    public static class id {
        public static int main;
		public static int login;
		public static int password;
		public static int button_Start;
		public static int sessionm;
		public static int sessionm_layout;

		public static int tvNoNet;

        public static int tvVersion;
		
		public static int dinamicLayout;

        public static int displayLayout;
        public static int controllLayout;

        public static int keyInputLayout;
        public static int mouseLayout;
        public static int trackpad;       
        public static int iv_logo;       

        public static int ibtn_studyList;       
        public static int ibtn_keyboard;       
        public static int ibtn_closeWindow;       
        public static int ibtn_help;       
        public static int ibtn_prev;       
        public static int ibtn_next;       

		public static int controlMenuArea;
		public static int keyInput;
		public static int btn_textTrans;
		public static int btn_textDel;
		public static int btn_textDots;
    }
    public static class string {
        public static int app_name;
        public static int ulteo_website;
        public static int toggle_keyboard;
        public static int suspend;

        public static int error_connection;
        public static int error_internet;

        public static int error_ipaddr;
        public static int error_miss_login;
        public static int error_miss_passwd;

        public static int logout;
        public static int leave_session;
        
        public static int waiting_server_for_session;
        public static int desktop_session_active;
        public static int Help;
        
        public static int loading_open_virtual_desktop;
        public static int auth_failed;
        public static int internal_error;
        public static int invalid_user;
        public static int default_error;
        public static int service_not_avail;
        public static int maintenance_mode;
        public static int bad_session_mode;
        public static int connection_lost;
        public static int wait_reco;
        public static int conn_refused;
        public static int active_session;
        public static int close_session_alert;
        public static int close_session;
		public static int create_shortcut;
		public static int leave_yes;
		public static int leave_no;
		public static int session_leave_yes;
		public static int session_leave_no;
    }
    public static class xml {
        public static int settings;
    }
    public static class layout {
        public static int main;
        public static int info_screen;
        public static int help_dialog;
    }
}

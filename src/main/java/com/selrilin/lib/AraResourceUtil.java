/*
 * Records resource ids passed in at runtime, in five holder types: view ids, drawables, strings,
 * layouts and xml. Each setter stores its int in a private field, then copies that field into
 * static fields of the matching nested class of one or both R classes. Getters return only the
 * holder's own field and never read R back. The holder fields are per instance but the R targets
 * are static, so every instance of a holder type writes the same R fields, and the most recent
 * setter call across all instances decides what R holds. No setter checks its argument.
 */
package com.selrilin.lib;

import com.selrilin.rdp.common.R;

/**
 * Holder classes that record resource ids supplied at runtime and copy each one into the static
 * fields of the imported R and of ori.selrilin.rdp.common.R. Code that reads those R fields sees a
 * new id only after the matching setter has run, so the setters have to be called before any view,
 * string or layout lookup that uses them.
 */
public class AraResourceUtil
{
	/**
	 * Holds view ids. Most setters write into R.id of both the imported R and
	 * ori.selrilin.rdp.common.R. The setters for cde_licenseView, cde_displayMenuArea,
	 * cde_ibtn_low, cde_ibtn_normal and cde_ibtn_high write only to the imported R, so
	 * ori.selrilin.rdp.common.R is left untouched by them.
	 */
	public static class id
	{
		/**
		 * Every field starts at 0 and is written only by its own setter, so a getter called before
		 * that setter returns 0, not a resource id.
		 */
		private int cde_button_Start = 0;
		private int cde_login = 0;
		private int cde_main = 0;
		private int cde_password = 0;
		private int cde_sessionm = 0;
		private int cde_sessionm_layout = 0;
		private int cde_tvVersion = 0;
		private int cde_tvNoNet = 0;
		private int cde_dinamicLayout = 0;

		/**
		 * These four layout ids are independent; setting one leaves the other three fields, and
		 * their R targets, as they were.
		 */
		private int cde_controllLayout = 0;
		private int cde_displayLayout = 0;
		private int cde_keyInputLayout = 0;
		private int cde_mouseLayout = 0;
		
		private int cde_trackpad = 0;
		
	
		/**
		 * Image and image-button ids; each is copied into both R classes by its setter.
		 */
		private int cde_iv_logo = 0;
		private int cde_ibtn_studyList = 0;
		private int cde_ibtn_keyboard = 0;
		private int cde_ibtn_closeWindow = 0;
		private int cde_ibtn_help = 0;
		private int cde_ibtn_prev = 0;
		private int cde_ibtn_next = 0;
		
		private int cde_controlMenuArea = 0;
		private int cde_keyInput = 0;

		/**
		 * Text-action button ids; their setters write to both R classes.
		 */
		private int cde_btn_textTrans = 0;
		private int cde_btn_textDel = 0;
		private int cde_btn_textDots = 0;
		
		/**
		 * The setters for this area and the three ibtn fields below reach only the imported R.
		 */
		private int cde_displayMenuArea = 0;
		private int cde_ibtn_low = 0;
		private int cde_ibtn_normal = 0;
		private int cde_ibtn_high = 0;
		
		private int cde_licenseView = 0;

		/**
		 * Returns the holder's own copy. If another instance has since set R.id.cde_licenseView to
		 * a different value, this getter and R disagree.
		 */
		public int getCde_licenseView() {
			return cde_licenseView;
		}
		/**
		 * Writes only com.selrilin.rdp.common.R.id.cde_licenseView. Unlike the fields below, the R
		 * target keeps the cde_ prefix.
		 */
		public void setCde_licenseView(int cde_licenseView) {
			this.cde_licenseView = cde_licenseView;
			R.id.cde_licenseView = this.cde_licenseView;
		}
		public int getCde_button_Start() {
			return cde_button_Start;
		}
		/**
		 * The field is assigned first, and both R targets are then copied from the field rather
		 * than from the parameter. For example, setCde_button_Start(12) leaves the field,
		 * R.id.button_Start and ori.selrilin.rdp.common.R.id.button_Start all equal to 12.
		 */
		public void setCde_button_Start(int cde_button_Start) {
			this.cde_button_Start = cde_button_Start;
			R.id.button_Start = this.cde_button_Start;
			// The simple name R resolves to com.selrilin.rdp.common.R through the import, so the
			// second R class has to be written with its full package name.
			ori.selrilin.rdp.common.R.id.button_Start = this.cde_button_Start;
		}
		public int getCde_login() {
			return cde_login;
		}
		/**
		 * Example with two holders: a.setCde_login(5) then b.setCde_login(7) leaves both
		 * R.id.login fields at 7. a.getCde_login() still returns 5 and b.getCde_login() returns 7.
		 */
		public void setCde_login(int cde_login) {
			this.cde_login = cde_login;
			R.id.login = this.cde_login;
			ori.selrilin.rdp.common.R.id.login = this.cde_login;
		}
		public int getCde_main() {
			return cde_main;
		}
		/**
		 * Writes R.id.main. layout.setCde_main writes R.layout.main instead, so the two cde_main
		 * fields never affect each other.
		 */
		public void setCde_main(int cde_main) {
			this.cde_main = cde_main;
			R.id.main = this.cde_main;
			ori.selrilin.rdp.common.R.id.main = this.cde_main;
		}
		public int getCde_password() {
			return cde_password;
		}
		/**
		 * Any int is copied as given, including 0 or a negative value, and it replaces the earlier
		 * value in both R classes.
		 */
		public void setCde_password(int cde_password) {
			this.cde_password = cde_password;
			R.id.password = this.cde_password;
			ori.selrilin.rdp.common.R.id.password = this.cde_password;
		}
		public int getCde_sessionm() {
			return cde_sessionm;
		}
		/**
		 * cde_sessionm and cde_sessionm_layout map to separate R fields, so each needs its own
		 * setter call.
		 */
		public void setCde_sessionm(int cde_sessionm) {
			this.cde_sessionm = cde_sessionm;
			R.id.sessionm = this.cde_sessionm;
			ori.selrilin.rdp.common.R.id.sessionm = this.cde_sessionm;
		}
		public int getCde_sessionm_layout() {
			return cde_sessionm_layout;
		}
		public void setCde_sessionm_layout(int cde_sessionm_layout) {
			this.cde_sessionm_layout = cde_sessionm_layout;
			R.id.sessionm_layout = this.cde_sessionm_layout;
			ori.selrilin.rdp.common.R.id.sessionm_layout = this.cde_sessionm_layout;
		}
		public int getCde_tvVersion() {
			return cde_tvVersion;
		}
		public void setCde_tvVersion(int cde_tvVersion) {
			this.cde_tvVersion = cde_tvVersion;
			R.id.tvVersion = this.cde_tvVersion;
			ori.selrilin.rdp.common.R.id.tvVersion = this.cde_tvVersion;
		}
		public int getCde_tvNoNet() {
			return cde_tvNoNet;
		}
		public void setCde_tvNoNet(int cde_tvNoNet) {
			this.cde_tvNoNet = cde_tvNoNet;
			R.id.tvNoNet = this.cde_tvNoNet;
			ori.selrilin.rdp.common.R.id.tvNoNet = this.cde_tvNoNet;
		}
		public int getCde_dinamicLayout() {
			return cde_dinamicLayout;
		}
		/**
		 * The R targets are named dinamicLayout, exactly as the field is.
		 */
		public void setCde_dinamicLayout(int cde_dinamicLayout) {
			this.cde_dinamicLayout = cde_dinamicLayout;
			R.id.dinamicLayout = this.cde_dinamicLayout;
			ori.selrilin.rdp.common.R.id.dinamicLayout = this.cde_dinamicLayout;
		}
		public int getCde_controllLayout() {
			return cde_controllLayout;
		}
		/**
		 * The R targets are named controllLayout, with the double l, in both classes.
		 */
		public void setCde_controllLayout(int cde_controllLayout) {
			this.cde_controllLayout = cde_controllLayout;
			R.id.controllLayout = this.cde_controllLayout;
			ori.selrilin.rdp.common.R.id.controllLayout = this.cde_controllLayout;
		}
		public int getCde_displayLayout() {
			return cde_displayLayout;
		}
		public void setCde_displayLayout(int cde_displayLayout) {
			this.cde_displayLayout = cde_displayLayout;
			R.id.displayLayout = this.cde_displayLayout;
			ori.selrilin.rdp.common.R.id.displayLayout = this.cde_displayLayout;
		}
		public int getCde_keyInputLayout() {
			return cde_keyInputLayout;
		}
		public void setCde_keyInputLayout(int cde_keyInputLayout) {
			this.cde_keyInputLayout = cde_keyInputLayout;
			R.id.keyInputLayout = this.cde_keyInputLayout;
			ori.selrilin.rdp.common.R.id.keyInputLayout = this.cde_keyInputLayout;
		}
		public int getCde_mouseLayout() {
			return cde_mouseLayout;
		}
		public void setCde_mouseLayout(int cde_mouseLayout) {
			this.cde_mouseLayout = cde_mouseLayout;
			R.id.mouseLayout = this.cde_mouseLayout;
			ori.selrilin.rdp.common.R.id.mouseLayout = this.cde_mouseLayout;
		}
		public int getCde_trackpad() {
			return cde_trackpad;
		}
		/**
		 * Writes R.id.trackpad. drawable.setCde_trackpad writes R.drawable.trackpad, a separate
		 * target with the same simple name.
		 */
		public void setCde_trackpad(int cde_trackpad) {
			this.cde_trackpad = cde_trackpad;
			R.id.trackpad = this.cde_trackpad;
			ori.selrilin.rdp.common.R.id.trackpad = this.cde_trackpad;
		}
		public int getCde_iv_logo() {
			return cde_iv_logo;
		}
		public void setCde_iv_logo(int cde_iv_logo) {
			this.cde_iv_logo = cde_iv_logo;
			R.id.iv_logo = this.cde_iv_logo;
			ori.selrilin.rdp.common.R.id.iv_logo = this.cde_iv_logo;
		}
		public int getCde_ibtn_studyList() {
			return cde_ibtn_studyList;
		}
		/**
		 * Calling a setter twice keeps only the second value; nothing records the earlier one.
		 */
		public void setCde_ibtn_studyList(int cde_ibtn_studyList) {
			this.cde_ibtn_studyList = cde_ibtn_studyList;
			R.id.ibtn_studyList = this.cde_ibtn_studyList;
			ori.selrilin.rdp.common.R.id.ibtn_studyList = this.cde_ibtn_studyList;
		}
		public int getCde_ibtn_keyboard() {
			return cde_ibtn_keyboard;
		}
		public void setCde_ibtn_keyboard(int cde_ibtn_keyboard) {
			this.cde_ibtn_keyboard = cde_ibtn_keyboard;
			R.id.ibtn_keyboard = this.cde_ibtn_keyboard;
			ori.selrilin.rdp.common.R.id.ibtn_keyboard = this.cde_ibtn_keyboard;
		}
		public int getCde_ibtn_closeWindow() {
			return cde_ibtn_closeWindow;
		}
		public void setCde_ibtn_closeWindow(int cde_ibtn_closeWindow) {
			this.cde_ibtn_closeWindow = cde_ibtn_closeWindow;
			R.id.ibtn_closeWindow = this.cde_ibtn_closeWindow;
			ori.selrilin.rdp.common.R.id.ibtn_closeWindow = this.cde_ibtn_closeWindow;
		}
		public int getCde_ibtn_help() {
			return cde_ibtn_help;
		}
		public void setCde_ibtn_help(int cde_ibtn_help) {
			this.cde_ibtn_help = cde_ibtn_help;
			R.id.ibtn_help = this.cde_ibtn_help;
			ori.selrilin.rdp.common.R.id.ibtn_help = this.cde_ibtn_help;
		}
		public int getCde_ibtn_prev() {
			return cde_ibtn_prev;
		}
		public void setCde_ibtn_prev(int cde_ibtn_prev) {
			this.cde_ibtn_prev = cde_ibtn_prev;
			R.id.ibtn_prev = this.cde_ibtn_prev;
			ori.selrilin.rdp.common.R.id.ibtn_prev = this.cde_ibtn_prev;
		}
		public int getCde_ibtn_next() {
			return cde_ibtn_next;
		}
		public void setCde_ibtn_next(int cde_ibtn_next) {
			this.cde_ibtn_next = cde_ibtn_next;
			R.id.ibtn_next = this.cde_ibtn_next;
			ori.selrilin.rdp.common.R.id.ibtn_next = this.cde_ibtn_next;
		}
		/**
		 * Like the other setters, this one changes only the stored ints; views that have already
		 * looked up the old id are not updated.
		 */
		public int getCde_controlMenuArea() {
			return cde_controlMenuArea;
		}
		public void setCde_controlMenuArea(int cde_controlMenuArea) {
			this.cde_controlMenuArea = cde_controlMenuArea;
			R.id.controlMenuArea = this.cde_controlMenuArea;
			ori.selrilin.rdp.common.R.id.controlMenuArea = this.cde_controlMenuArea;
		}
		public int getCde_keyInput() {
			return cde_keyInput;
		}
		public void setCde_keyInput(int cde_keyInput) {
			this.cde_keyInput = cde_keyInput;
			R.id.keyInput = this.cde_keyInput;
			ori.selrilin.rdp.common.R.id.keyInput = this.cde_keyInput;
		}
		public int getCde_btn_textTrans() {
			return cde_btn_textTrans;
		}
		public void setCde_btn_textTrans(int cde_btn_textTrans) {
			this.cde_btn_textTrans = cde_btn_textTrans;
			R.id.btn_textTrans = this.cde_btn_textTrans;
			ori.selrilin.rdp.common.R.id.btn_textTrans = this.cde_btn_textTrans;
		}
		public int getCde_btn_textDel() {
			return cde_btn_textDel;
		}
		public void setCde_btn_textDel(int cde_btn_textDel) {
			this.cde_btn_textDel = cde_btn_textDel;
			R.id.btn_textDel = this.cde_btn_textDel;
			ori.selrilin.rdp.common.R.id.btn_textDel = this.cde_btn_textDel;
		}
		public int getCde_btn_textDots() {
			return cde_btn_textDots;
		}
		public void setCde_btn_textDots(int cde_btn_textDots) {
			this.cde_btn_textDots = cde_btn_textDots;
			R.id.btn_textDots = this.cde_btn_textDots;
			ori.selrilin.rdp.common.R.id.btn_textDots = this.cde_btn_textDots;
		}
		public int getCde_displayMenuArea() {
			return cde_displayMenuArea;
		}
		/**
		 * Writes only com.selrilin.rdp.common.R.id.displayMenuArea.
		 */
		public void setCde_displayMenuArea(int cde_displayMenuArea) {
			this.cde_displayMenuArea = cde_displayMenuArea;
			R.id.displayMenuArea = this.cde_displayMenuArea;
		}
		public int getCde_ibtn_low() {
			return cde_ibtn_low;
		}
		/**
		 * This setter and the two after it write only the imported R. Code reading
		 * ori.selrilin.rdp.common.R.id for these buttons sees none of these calls.
		 */
		public void setCde_ibtn_low(int cde_ibtn_low) {
			this.cde_ibtn_low = cde_ibtn_low;
			R.id.ibtn_low = this.cde_ibtn_low;
		}
		public int getCde_ibtn_normal() {
			return cde_ibtn_normal;
		}
		/**
		 * Imported R only, as for cde_ibtn_low.
		 */
		public void setCde_ibtn_normal(int cde_ibtn_normal) {
			this.cde_ibtn_normal = cde_ibtn_normal;
			R.id.ibtn_normal = this.cde_ibtn_normal;
		}
		public int getCde_ibtn_high() {
			return cde_ibtn_high;
		}
		/**
		 * Imported R only, as for cde_ibtn_low.
		 */
		public void setCde_ibtn_high(int cde_ibtn_high) {
			this.cde_ibtn_high = cde_ibtn_high;
			R.id.ibtn_high = this.cde_ibtn_high;
		}
	}
	
	/**
	 * Holds drawable ids. Five of its six setters write both R classes; setCde_logo writes only
	 * the imported R.
	 */
	public static class drawable
	{
		/**
		 * Start at 0; each getter returns 0 until its setter has run.
		 */
		private int cde_icon = 0;
		private int cde_actionbar_bg = 0;
		private int cde_icon_bw = 0;
		private int cde_trackpad = 0;
		private int cde_pointer_orange = 0;
		private int cde_logo = 0;
		public int getCde_icon() {
			return cde_icon;
		}
		public void setCde_icon(int cde_icon) {
			this.cde_icon = cde_icon;
			R.drawable.icon = this.cde_icon;
			ori.selrilin.rdp.common.R.drawable.icon = this.cde_icon;
		}
		public int getCde_actionbar_bg() {
			return cde_actionbar_bg;
		}
		/**
		 * The two targets have different names: the imported R gets R.drawable.ovd_actionbar_bg
		 * and the other gets R.drawable.actionbar_bg. Changing one target name does not change the
		 * other.
		 */
		public void setCde_actionbar_bg(int cde_actionbar_bg) {
			this.cde_actionbar_bg = cde_actionbar_bg;
			R.drawable.ovd_actionbar_bg = this.cde_actionbar_bg;
			ori.selrilin.rdp.common.R.drawable.actionbar_bg = this.cde_actionbar_bg;
		}
		public int getCde_icon_bw() {
			return cde_icon_bw;
		}
		public void setCde_icon_bw(int cde_icon_bw) {
			this.cde_icon_bw = cde_icon_bw;
			R.drawable.icon_bw = this.cde_icon_bw;
			ori.selrilin.rdp.common.R.drawable.icon_bw = this.cde_icon_bw;
		}
		public int getCde_trackpad() {
			return cde_trackpad;
		}
		/**
		 * Distinct from id.setCde_trackpad even though both fields are called cde_trackpad.
		 */
		public void setCde_trackpad(int cde_trackpad) {
			this.cde_trackpad = cde_trackpad;
			R.drawable.trackpad = this.cde_trackpad;
			ori.selrilin.rdp.common.R.drawable.trackpad = this.cde_trackpad;
		}
		public int getCde_pointer_orange() {
			return cde_pointer_orange;
		}
		public void setCde_pointer_orange(int cde_pointer_orange) {
			this.cde_pointer_orange = cde_pointer_orange;
			R.drawable.pointer_orange = this.cde_pointer_orange;
			ori.selrilin.rdp.common.R.drawable.pointer_orange = this.cde_pointer_orange;
		}
		public int getCde_logo() {
			return cde_logo;
		}
		/**
		 * Only com.selrilin.rdp.common.R.drawable.logo is written.
		 */
		public void setCde_logo(int cde_logo) {
			this.cde_logo = cde_logo;
			R.drawable.logo = this.cde_logo;
		}
	}
	
	/**
	 * Holds string ids. Every setter writes the imported R.string. All except
	 * setCde_leave_confirm, setCde_keyboard_input_error and setCde_close_window_alert_msg also
	 * write ori.selrilin.rdp.common.R.string.
	 */
	public static class string
	{
		/**
		 * Start at 0 and change only through their setters; no setter here reads another field.
		 */
		private int cde_appname = 0;
		private int cde_website = 0;
		private int cde_toggle_keyboard = 0;
		private int cde_suspend = 0;
		private int cde_service_not_avail = 0;
		private int cde_maintenance_mode = 0;
		private int cde_loading_cde = 0;
		private int cde_error_connection = 0;
		private int cde_error_internet = 0;
		private int cde_error_ipaddr = 0;
		private int cde_error_miss_login = 0;
		private int cde_error_miss_passwd = 0;
		private int cde_leave_session = 0;
		private int cde_logout = 0;
		private int cde_wait_reco = 0;
		private int cde_waiting_server_for_session = 0;
		private int cde_desktop_session_active = 0;
		private int cde_Help = 0;
		private int cde_active_session = 0;
		private int cde_auth_failed = 0;
		private int cde_conn_refused = 0;
		private int cde_connection_lost = 0;
		private int cde_create_shortcut = 0;
		private int cde_default_error = 0;
		private int cde_internal_error = 0;
		private int cde_invaild_user = 0;
		private int cde_bad_session_mode = 0;
		private int cde_close_session = 0;
		private int cde_close_session_alert = 0;
		private int cde_session_leave_yes = 0;
		private int cde_session_leave_no = 0;
		private int cde_leave_yes = 0;
		private int cde_leave_no = 0;
		private int cde_leave_confirm = 0;
		private int cde_keyboard_input_error = 0;
		private int cde_close_window_alert_msg = 0;
		public int getCde_appname() {
			return cde_appname;
		}
		public void setCde_appname(int cde_appname) {
			this.cde_appname = cde_appname;
			R.string.app_name = this.cde_appname;
			ori.selrilin.rdp.common.R.string.app_name = this.cde_appname;
		}
		public int getCde_website() {
			return cde_website;
		}
		/**
		 * The R target's name differs from the setter's and field's names, so a search by the
		 * field name will not find where it lands in R.
		 */
		public void setCde_website(int cde_website) {
			this.cde_website = cde_website;
			R.string.ulteo_website = this.cde_website;
			ori.selrilin.rdp.common.R.string.ulteo_website = this.cde_website;
		}
		public int getCde_toggle_keyboard() {
			return cde_toggle_keyboard;
		}
		public void setCde_toggle_keyboard(int cde_toggle_keyboard) {
			this.cde_toggle_keyboard = cde_toggle_keyboard;
			R.string.toggle_keyboard = this.cde_toggle_keyboard;
			ori.selrilin.rdp.common.R.string.toggle_keyboard = this.cde_toggle_keyboard;
		}
		public int getCde_suspend() {
			return cde_suspend;
		}
		public void setCde_suspend(int cde_suspend) {
			this.cde_suspend = cde_suspend;
			R.string.suspend = this.cde_suspend;
			ori.selrilin.rdp.common.R.string.suspend = this.cde_suspend;
		}
		public int getCde_service_not_avail() {
			return cde_service_not_avail;
		}
		public void setCde_service_not_avail(int cde_service_not_avail) {
			this.cde_service_not_avail = cde_service_not_avail;
			R.string.service_not_avail = this.cde_service_not_avail;
			ori.selrilin.rdp.common.R.string.service_not_avail = this.cde_service_not_avail;
		}
		public int getCde_maintenance_mode() {
			return cde_maintenance_mode;
		}
		public void setCde_maintenance_mode(int cde_maintenance_mode) {
			this.cde_maintenance_mode = cde_maintenance_mode;
			R.string.maintenance_mode = this.cde_maintenance_mode;
			ori.selrilin.rdp.common.R.string.maintenance_mode = this.cde_maintenance_mode;
		}
		public int getCde_loading_cde() {
			return cde_loading_cde;
		}
		/**
		 * Writes R.string.loading_open_virtual_desktop in both R classes, not a field named
		 * loading_cde.
		 */
		public void setCde_loading_cde(int cde_loading_cde) {
			this.cde_loading_cde = cde_loading_cde;
			R.string.loading_open_virtual_desktop = this.cde_loading_cde;
			ori.selrilin.rdp.common.R.string.loading_open_virtual_desktop = this.cde_loading_cde;
		}
		public int getCde_error_connection() {
			return cde_error_connection;
		}
		public void setCde_error_connection(int cde_error_connection) {
			this.cde_error_connection = cde_error_connection;
			R.string.error_connection = this.cde_error_connection;
			ori.selrilin.rdp.common.R.string.error_connection = this.cde_error_connection;
		}
		public int getCde_error_internet() {
			return cde_error_internet;
		}
		public void setCde_error_internet(int cde_error_internet) {
			this.cde_error_internet = cde_error_internet;
			R.string.error_internet = this.cde_error_internet;
			ori.selrilin.rdp.common.R.string.error_internet = this.cde_error_internet;
		}
		public int getCde_error_ipaddr() {
			return cde_error_ipaddr;
		}
		public void setCde_error_ipaddr(int cde_error_ipaddr) {
			this.cde_error_ipaddr = cde_error_ipaddr;
			R.string.error_ipaddr = this.cde_error_ipaddr;
			ori.selrilin.rdp.common.R.string.error_ipaddr = this.cde_error_ipaddr;
		}
		public int getCde_error_miss_login() {
			return cde_error_miss_login;
		}
		public void setCde_error_miss_login(int cde_error_miss_login) {
			this.cde_error_miss_login = cde_error_miss_login;
			R.string.error_miss_login = this.cde_error_miss_login;
			ori.selrilin.rdp.common.R.string.error_miss_login = this.cde_error_miss_login;
		}
		public int getCde_error_miss_passwd() {
			return cde_error_miss_passwd;
		}
		public void setCde_error_miss_passwd(int cde_error_miss_passwd) {
			this.cde_error_miss_passwd = cde_error_miss_passwd;
			R.string.error_miss_passwd = this.cde_error_miss_passwd;
			ori.selrilin.rdp.common.R.string.error_miss_passwd = this.cde_error_miss_passwd;
		}
		public int getCde_leave_session() {
			return cde_leave_session;
		}
		public void setCde_leave_session(int cde_leave_session) {
			this.cde_leave_session = cde_leave_session;
			R.string.leave_session = this.cde_leave_session;
			ori.selrilin.rdp.common.R.string.leave_session = this.cde_leave_session;
		}
		public int getCde_logout() {
			return cde_logout;
		}
		public void setCde_logout(int cde_logout) {
			this.cde_logout = cde_logout;
			R.string.logout = this.cde_logout;
			ori.selrilin.rdp.common.R.string.logout = this.cde_logout;
		}
		public int getCde_wait_reco() {
			return cde_wait_reco;
		}
		public void setCde_wait_reco(int cde_wait_reco) {
			this.cde_wait_reco = cde_wait_reco;
			R.string.wait_reco = this.cde_wait_reco;
			ori.selrilin.rdp.common.R.string.wait_reco = this.cde_wait_reco;
		}
		public int getCde_waiting_server_for_session() {
			return cde_waiting_server_for_session;
		}
		public void setCde_waiting_server_for_session(int cde_waiting_server_for_session) {
			this.cde_waiting_server_for_session = cde_waiting_server_for_session;
			R.string.waiting_server_for_session = this.cde_waiting_server_for_session;
			ori.selrilin.rdp.common.R.string.waiting_server_for_session = this.cde_waiting_server_for_session;
		}
		public int getCde_desktop_session_active() {
			return cde_desktop_session_active;
		}
		public void setCde_desktop_session_active(int cde_desktop_session_active) {
			this.cde_desktop_session_active = cde_desktop_session_active;
			R.string.desktop_session_active = this.cde_desktop_session_active;
			ori.selrilin.rdp.common.R.string.desktop_session_active = this.cde_desktop_session_active;
		}
		public int getCde_Help() {
			return cde_Help;
		}
		/**
		 * The capital H is part of both the field name and the R target name, R.string.Help.
		 */
		public void setCde_Help(int cde_Help) {
			this.cde_Help = cde_Help;
			R.string.Help = this.cde_Help;
			ori.selrilin.rdp.common.R.string.Help = this.cde_Help;
		}
		public int getCde_active_session() {
			return cde_active_session;
		}
		public void setCde_active_session(int cde_active_session) {
			this.cde_active_session = cde_active_session;
			R.string.active_session = this.cde_active_session;
			ori.selrilin.rdp.common.R.string.active_session = this.cde_active_session;
		}
		public int getCde_auth_failed() {
			return cde_auth_failed;
		}
		public void setCde_auth_failed(int cde_auth_failed) {
			this.cde_auth_failed = cde_auth_failed;
			R.string.auth_failed = this.cde_auth_failed;
			ori.selrilin.rdp.common.R.string.auth_failed = this.cde_auth_failed;
		}
		public int getCde_conn_refused() {
			return cde_conn_refused;
		}
		public void setCde_conn_refused(int cde_conn_refused) {
			this.cde_conn_refused = cde_conn_refused;
			R.string.conn_refused = this.cde_conn_refused;
			ori.selrilin.rdp.common.R.string.conn_refused = this.cde_conn_refused;
		}
		public int getCde_connection_lost() {
			return cde_connection_lost;
		}
		public void setCde_connection_lost(int cde_connection_lost) {
			this.cde_connection_lost = cde_connection_lost;
			R.string.connection_lost = this.cde_connection_lost;
			ori.selrilin.rdp.common.R.string.connection_lost = this.cde_connection_lost;
		}
		public int getCde_create_shortcut() {
			return cde_create_shortcut;
		}
		public void setCde_create_shortcut(int cde_create_shortcut) {
			this.cde_create_shortcut = cde_create_shortcut;
			R.string.create_shortcut = this.cde_create_shortcut;
			ori.selrilin.rdp.common.R.string.create_shortcut = this.cde_create_shortcut;
		}
		public int getCde_default_error() {
			return cde_default_error;
		}
		public void setCde_default_error(int cde_default_error) {
			this.cde_default_error = cde_default_error;
			R.string.default_error = this.cde_default_error;
			ori.selrilin.rdp.common.R.string.default_error = this.cde_default_error;
		}
		public int getCde_internal_error() {
			return cde_internal_error;
		}
		public void setCde_internal_error(int cde_internal_error) {
			this.cde_internal_error = cde_internal_error;
			R.string.internal_error = this.cde_internal_error;
			ori.selrilin.rdp.common.R.string.internal_error = this.cde_internal_error;
		}
		public int getCde_invaild_user() {
			return cde_invaild_user;
		}
		/**
		 * The field and setter are spelled cde_invaild_user, while both R targets are spelled
		 * invalid_user; a search for one spelling misses the other.
		 */
		public void setCde_invaild_user(int cde_invaild_user) {
			this.cde_invaild_user = cde_invaild_user;
			R.string.invalid_user = this.cde_invaild_user;
			ori.selrilin.rdp.common.R.string.invalid_user = this.cde_invaild_user;
		}
		public int getCde_bad_session_mode() {
			return cde_bad_session_mode;
		}
		public void setCde_bad_session_mode(int cde_bad_session_mode) {
			this.cde_bad_session_mode = cde_bad_session_mode;
			R.string.bad_session_mode = this.cde_bad_session_mode;
			ori.selrilin.rdp.common.R.string.bad_session_mode = this.cde_bad_session_mode;
		}
		public int getCde_close_session() {
			return cde_close_session;
		}
		public void setCde_close_session(int cde_close_session) {
			this.cde_close_session = cde_close_session;
			R.string.close_session = this.cde_close_session;
			ori.selrilin.rdp.common.R.string.close_session = this.cde_close_session;
		}
		public int getCde_close_session_alert() {
			return cde_close_session_alert;
		}
		public void setCde_close_session_alert(int cde_close_session_alert) {
			this.cde_close_session_alert = cde_close_session_alert;
			R.string.close_session_alert = this.cde_close_session_alert;
			ori.selrilin.rdp.common.R.string.close_session_alert = this.cde_close_session_alert;
		}
		public int getCde_session_leave_yes() {
			return cde_session_leave_yes;
		}
		/**
		 * cde_session_leave_yes/no and cde_leave_yes/no are four separate ids, each copied to its
		 * own R field.
		 */
		public void setCde_session_leave_yes(int cde_session_leave_yes) {
			this.cde_session_leave_yes = cde_session_leave_yes;
			R.string.session_leave_yes = this.cde_session_leave_yes;
			ori.selrilin.rdp.common.R.string.session_leave_yes = this.cde_session_leave_yes;
		}
		public int getCde_session_leave_no() {
			return cde_session_leave_no;
		}
		public void setCde_session_leave_no(int cde_session_leave_no) {
			this.cde_session_leave_no = cde_session_leave_no;
			R.string.session_leave_no = this.cde_session_leave_no;
			ori.selrilin.rdp.common.R.string.session_leave_no = this.cde_session_leave_no;
		}
		public int getCde_leave_yes() {
			return cde_leave_yes;
		}
		public void setCde_leave_yes(int cde_leave_yes) {
			this.cde_leave_yes = cde_leave_yes;
			R.string.leave_yes = this.cde_leave_yes;
			ori.selrilin.rdp.common.R.string.leave_yes = this.cde_leave_yes;
		}
		public int getCde_leave_no() {
			return cde_leave_no;
		}
		public void setCde_leave_no(int cde_leave_no) {
			this.cde_leave_no = cde_leave_no;
			R.string.leave_no = this.cde_leave_no;
			ori.selrilin.rdp.common.R.string.leave_no = this.cde_leave_no;
		}
		public int getCde_leave_confirm() {
			return cde_leave_confirm;
		}
		/**
		 * This setter and the two after it write only the imported R.string.
		 */
		public void setCde_leave_confirm(int cde_leave_confirm) {
			this.cde_leave_confirm = cde_leave_confirm;
			R.string.leave_confirm = this.cde_leave_confirm;
		}
		public int getCde_keyboard_input_error() {
			return cde_keyboard_input_error;
		}
		/**
		 * Imported R only.
		 */
		public void setCde_keyboard_input_error(int cde_keyboard_input_error) {
			this.cde_keyboard_input_error = cde_keyboard_input_error;
			R.string.keyboard_input_error = this.cde_keyboard_input_error;
		}
		public int getCde_close_window_alert_msg() {
			return cde_close_window_alert_msg;
		}
		/**
		 * Imported R only.
		 */
		public void setCde_close_window_alert_msg(int cde_close_window_alert_msg) {
			this.cde_close_window_alert_msg = cde_close_window_alert_msg;
			R.string.close_window_alert_msg = this.cde_close_window_alert_msg;
		}
	}
	
	/**
	 * Holds layout ids. setCde_main, setCde_info_screen and setCde_help_dialog each write both
	 * R.layout classes.
	 */
	public static class layout
	{
		private int cde_main = 0;
		private int cde_info_screen = 0;
		private int cde_help_dialog = 0;
		private int cde_ohelp_dialog = 0;
		
		public int getCde_main() {
			return cde_main;
		}
		/**
		 * Writes R.layout.main, not R.id.main.
		 */
		public void setCde_main(int cde_main) {
			this.cde_main = cde_main;
			R.layout.main = this.cde_main;
			ori.selrilin.rdp.common.R.layout.main = this.cde_main;
		}
		public int getCde_info_screen() {
			return cde_info_screen;
		}
		public void setCde_info_screen(int cde_info_screen) {
			this.cde_info_screen = cde_info_screen;
			R.layout.info_screen = this.cde_info_screen;
			ori.selrilin.rdp.common.R.layout.info_screen = this.cde_info_screen;
		}
		public int getCde_help_dialog() {
			return cde_help_dialog;
		}
		/**
		 * The imported R is written at R.layout.cde_help_dialog and the other R at
		 * R.layout.help_dialog, so the two targets differ in name.
		 */
		public void setCde_help_dialog(int cde_help_dialog) {
			this.cde_help_dialog = cde_help_dialog;
			R.layout.cde_help_dialog = this.cde_help_dialog;
			ori.selrilin.rdp.common.R.layout.help_dialog = this.cde_help_dialog;
		}
		public int getCde_ohelp_dialog() {
			return cde_ohelp_dialog;
		}
		public void setCde_ohelp_dialog(int cde_ohelp_dialog) {
			this.cde_ohelp_dialog = cde_ohelp_dialog;
		}
	}
	
	/**
	 * Holds a single xml resource id, copied into both R classes.
	 */
	public static class xml
	{
		private int cde_setting = 0;

		public int getCde_setting() {
			return cde_setting;
		}

		/**
		 * The imported R receives R.xml.ovd_settings and ori.selrilin.rdp.common.R receives
		 * R.xml.settings. As elsewhere, the field is set first and both targets are copied from
		 * it.
		 */
		public void setCde_setting(int cde_setting) {
			this.cde_setting = cde_setting;
			R.xml.ovd_settings = this.cde_setting;
			ori.selrilin.rdp.common.R.xml.settings = this.cde_setting;
		}
	}
}

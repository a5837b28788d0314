/*
 * Keeps the client's settings as mutable static fields that any code can read or overwrite, and
 * maps the current percent value to a remote display width and height. The two getters hold no
 * state of their own beyond caching their last result in the private size fields, so each call
 * reflects whatever percent holds at that moment.
 */
package com.selrilin.rdp.common;

public class Common{
	
	// 공통 버전정보
	public static final String VERSION				= "1.0.0";
	
	// 접속/연결/로그아웃/자동종료 관련 공통변수
	public static String OVD_APPLICATION     = "cmd firefox";
	/**
	 * Overwritten by every getOvdWidth call, so this start value is never returned; the same holds
	 * for OVD_HEIGHT with getOvdHeight.
	 */
	private static int OVD_WIDTH                    = 1024;
	private static int OVD_HEIGHT                   = 768;
	public static int DISPLAY_WIDTH 		 = 0;
	public static int DISPLAY_HEIGHT 		 = 0;
	public static int streamingConnectTerm 	 = 5000;
	public static String ip 				 = "203.0.113.10";
	public static int port 					 = 33899;
	public static int session_port 			 = 443;
	public static String StudyUrl    		 = "";
	public static Class StudyRoomClass       = null;
	public static int IconResource           = -1;
	public static int AppNameResource        = -1;
	
	public static boolean isStarted = false;
	
	public static long timeoutPeriod = 0;
	public static long closePeriod   = 0;
	public static boolean timeoutLogout = false;
	public static String user_id = "user01";
	public static String user_pw = "<password>";
	
	public static boolean isResolutionChanged = false;
	
	public static int jpeg = 1;
	/**
	 * Read by both size getters; values other than 30 and 50 to 100 in steps of five fall back to
	 * 1024×768.
	 */
	public static int percent = 65;
	public static int resolutionChangeValue = 0;
	
	public static boolean isNotifyKeyboard = false;
	public static boolean isEventFire = false;
	public static int fireEventTime = 10000;
	
	public static boolean loopEventFire = false;
	public static int loopEventTime = 30000;
	public static int loopEventStartTime = 30000;
	
	/**
	 * 퍼센트에 따라 Ovd의 Width 값을 바꿔준다
	 * @return OVD_WIDTH
	 */
	public static int getOvdWidth()
    {
		// Example: percent 65 gives 670 here and 499 in getOvdHeight; percent 40 has no case and
		// gives 1024.
		switch(percent)
		{
			case 30:  OVD_WIDTH = 310; break;
			case 50:  OVD_WIDTH = 512; break;
			case 55:  OVD_WIDTH = 563; break;
			case 60:  OVD_WIDTH = 615; break;
			case 65:  OVD_WIDTH = 670; break;
			case 70:  OVD_WIDTH = 716; break;
			case 75:  OVD_WIDTH = 768; break;
			case 80:  OVD_WIDTH = 819; break;
			case 85:  OVD_WIDTH = 870; break;
			case 90:  OVD_WIDTH = 921; break;
			case 95:  OVD_WIDTH = 972; break;
			case 100: OVD_WIDTH = 1024; break;
			default:  OVD_WIDTH = 1024; break;
		}
		return OVD_WIDTH;
    }
	
	/**
	 * 퍼센트에 따라 Ovd의 Height 값을 바꿔준다
	 * @return OVD_HEIGHT
	 */
	public static int getOvdHeight()
    {
		// Uses the same cases as getOvdWidth, so a width and height read under one percent value
		// stay consistent.
		switch(percent)
		{
			case 30:  OVD_HEIGHT = 230; break;
			case 50:  OVD_HEIGHT = 384; break;
			case 55:  OVD_HEIGHT = 422; break;
			case 60:  OVD_HEIGHT = 460; break;
			case 65:  OVD_HEIGHT = 499; break;
			case 70:  OVD_HEIGHT = 537; break;
			case 75:  OVD_HEIGHT = 576; break;
			case 80:  OVD_HEIGHT = 614; break;
			case 85:  OVD_HEIGHT = 652; break;
			case 90:  OVD_HEIGHT = 691; break;
			case 95:  OVD_HEIGHT = 729; break;
			case 100: OVD_HEIGHT = 768; break;
			default:  OVD_HEIGHT = 768; break;
		}
		return OVD_HEIGHT;
    }
}

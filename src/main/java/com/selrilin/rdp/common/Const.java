/*
 * Defines the string keys that name each launch parameter, such as user credentials, timeout and
 * close periods, server address, display percent, study room details and ports. Sender and reader
 * must use identical text, so changing a value breaks lookup on both sides.
 */
package com.selrilin.rdp.common;

/**
 * 전역 상수 값 (KeyName)
 */
public class Const
{
	/** Intent로 전달 받을 파라메터 Key 값 */
	public static final String PARAM_USER         = "USER_ID";
	public static final String PARAM_PW           = "USER_PW";
	public static final String PARAM_CLOSE        = "CLOSE_PERIOD";
	public static final String PARAM_TIMEOUT      = "TIMEOUT_PERIOD";
	public static final String PARAM_IP           = "IP";
	public static final String PARAM_PERCENT      = "PERCENT";
	public static final String PARAM_URL          = "STUDY_URL";
	public static final String PARAM_STUDYROOM    = "STUDYROOM";
	public static final String PARAM_ICON         = "ICON";
	public static final String PARAM_APPNAME      = "APPNAME";
	public static final String PARAM_APPLICATION  = "APPLICATION";
	// 포트 번호 파라메터 Key 값
	public static final String PARAM_RDP_PORT     = "RDP_PORT";
	public static final String PARAM_SM_PORT      = "SM_PORT";
}

package com.selrilin.rdp.util;

import android.os.Environment;
import android.util.Log;

import com.selrilin.rdp.common.Common;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * All members are static, and the version flag is shared across the whole process.
 */
public class AppUtil{

    /**
     * Stays false until setValidVersion(true) is called.
     */
    private static boolean isValidVersion = false;
	
	/**
	 * Log4J 사용하기 위한 Configure 값 설정<br>
	 * Log Level 설정 - DEBUG 이상의 모든 정보 Log 파일에 기록함<br>
	 * Log 파일 경로 : 외부 저장소의 CDE2.log
	 */
	public static void configureLogger() {
        final LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "CDE2.log");
        
        logConfigurator.setRootLevel(Level.DEBUG);

        // Apache loggers are capped at ERROR while the root level stays DEBUG, so library noise
        // stays out of the file. Every level must be set before configure(), which applies them.
        logConfigurator.setLevel("org.apache", Level.ERROR);
        logConfigurator.configure();
    }
	
	/**
	 * Log4J 에러 로그 생성 <br>
	 * Logger 사용 방법 - Class - 클래스 , Object - 출력 내용 입력 시 사용
	 */
	public static void LogError(Class className, Object errmsg)
	{
		Logger logError = Logger.getLogger(className);
		logError.error(errmsg);
	}
	/**
	 * Log4J Info 로그 생성  <br>
	 * Logger 사용 방법 - Class - 클래스 , Object - 출력 내용 입력 시 사용
	 */
	public static void LogInfo(Class className, Object infomsg)
	{
		Logger logInfo = Logger.getLogger(className);
		logInfo.info(infomsg);
	}
	
	/**
	 * java 에서 null 및 "" 처리를 위한 메소드	
	 * @param src - 확인할 문자열 값
	 * @return String
	 */
	public static String emptyReplace(String src)
	{
		return emptyReplace(src, "");
	}
	
	/**
	 * java 에서 Null 및 "" 처리를 위한 메소드
	 * @param src - 확인할 문자열 값
	 * @param rep - null 및 "" 일 때 대신할 문자열 값 ("")
	 * @return String
	 */
	public static String emptyReplace(String src, String rep)
	{
		// Only null and "" are replaced. A whitespace-only string such as " " is returned
		// unchanged.
		if(src==null || src.isEmpty())
			return rep;
		else
			return src;
	}
	
	/**
	 * Debug 용 XML 값 확인하기 위한 메소드
	 */
	public static void printXmlDocument(Document document)
			throws TransformerException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		String output = writer.toString();

		Log.e("document", output);
	}
	
	public static boolean isStudyUrl(String openUrl){
		ArrayList<String> checkUrl = new ArrayList<String>();
		checkUrl.add("contentsopen.asp");
		checkUrl.add("contentview.asp");
		checkUrl.add("onlinestudy");
		checkUrl.add("203.0.113.20");
		
		for(int i=0; i<checkUrl.size(); i++){
			// Each marker is a case-sensitive substring match anywhere in the URL, and any one
			// match is enough. A null openUrl throws NullPointerException.
			if(openUrl.indexOf(checkUrl.get(i))> -1){
				return true;
			}
		}
		
		return false;
	}
	
	public static void checkContents(String url){
		// "1193" anywhere in the URL selects 65 percent (670x499), and anything else selects 50
		// percent (512x384). A null url throws NullPointerException.
		if(url.indexOf("1193") > -1){
			Common.percent = 65;
		}else{
			Common.percent = 50;
		}
	}
	
	public static boolean getValidVersion(){
		return isValidVersion;
	}
	
	public static void setValidVersion(boolean isVersion){
		isValidVersion = isVersion;
	}
}

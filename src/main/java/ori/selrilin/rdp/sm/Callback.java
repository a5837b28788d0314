/*
 * Receives five kinds of error report, each carrying a message, plus notices that a session
 * connected or is disconnecting.
 */
package ori.selrilin.rdp.sm;

public interface Callback {
	
	void reportError(int errCode, String errMsg);
	void reportErrorStartSession(String errMsg);
	void reportBadXml(String error);
	void reportUnauthorizedHTTPResponse(String error);
	void reportNotFoundHTTPResponse(String error);
	
	void sessionConnected();
	void sessionDisconnecting();

}

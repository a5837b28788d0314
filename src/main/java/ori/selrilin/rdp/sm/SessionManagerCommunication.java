/*
 * Starts a remote desktop session with one blocking HTTP POST. askForSession builds a
 * <session><user/></session> XML request, sends it and checks the HTTP status. It parses the reply
 * and passes the root element to readAnswer, which either reports the session manager's error or
 * builds an SmUser from the <server> element. Every failure goes to the Callback exactly once and
 * yields null. Success calls sessionConnected and returns the user. The call blocks for up to
 * TIMEOUT on connect and again on read, so it belongs off the UI thread.
 */
package ori.selrilin.rdp.sm;

import com.selrilin.rdp.util.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Talks to the session manager: asks it, in XML over HTTP(S), to start a session for a user, and
 * reads the session's server and credentials from its answer. Failures are reported through the
 * Callback with the codes SmHandler posts.
 */
public class SessionManagerCommunication {
	private static final String START_PATH = "/ovd/client/start.php";
	/**
	 * Applied to both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	/** Error codes of the session manager's answers and the codes they are reported with. */
	private static final Map<String, Integer> ERRORS = new HashMap<String, Integer>();
	static {
		// internal_error shares code 5 with unexpected local exceptions in askForSession. The
		// codes 2, 9 and 14 are kept for the transport failures reported there.
		ERRORS.put("active_session", 1);
		ERRORS.put("auth_failed", 3);
		ERRORS.put("in_maintenance", 4);
		ERRORS.put("internal_error", 5);
		ERRORS.put("invalid_user", 6);
		ERRORS.put("service_not_available", 7);
		ERRORS.put("unauthorized_session_mode", 8);
	}

	private final String host;
	private final int port;
	private final boolean https;
	private final Callback callback;

	public SessionManagerCommunication(String host, int port, boolean https, Callback callback) {
		this.host = host;
		this.port = port;
		this.https = https;
		this.callback = callback;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Returns the started session, or null after reporting why there is none.
	 */
	public SmUser askForSession(String login, String password) {
		// Declared outside the try so the finally block can disconnect on every path.
		HttpURLConnection c = null;
		try {
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element session = request.createElement("session");
			// The body has the shape <session mode="desktop"><user login="..."
			// password="..."/></session>.
			session.setAttribute("mode", "desktop");
			Element user = request.createElement("user");
			user.setAttribute("login", login);
			user.setAttribute("password", password);
			session.appendChild(user);
			request.appendChild(session);

			URL url = new URL(https ? "https" : "http", host, port, START_PATH);
			c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			// Output must be enabled before getOutputStream, otherwise the request body cannot be
			// written.
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = c.getOutputStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.transform(new DOMSource(request), new StreamResult(out));
			// Closing the stream finishes the body. getResponseCode then sends the request and
			// waits for the status.
			out.close();

			int code = c.getResponseCode();
			// 401 and 404 have their own callbacks. Any other non-200 status, such as 500, is
			// reported as code 9 with the text "HTTP 500".
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				callback.reportUnauthorizedHTTPResponse("HTTP " + code);
				return null;
			}
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				callback.reportNotFoundHTTPResponse("HTTP " + code);
				return null;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				callback.reportError(9, "HTTP " + code);
				return null;
			}

			Document answer;
			InputStream in = c.getInputStream();
			try {
				// A parse failure is reported as bad XML rather than as an I/O error, and the
				// finally block closes the stream either way.
				answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} catch (Exception e) {
				callback.reportBadXml(e.toString());
				return null;
			} finally {
				in.close();
			}
			AppUtil.printXmlDocument(answer);
			return readAnswer(answer.getDocumentElement());
		} catch (ConnectException e) {
			callback.reportError(14, e.toString());
		} catch (IOException e) {
			callback.reportError(2, e.toString());
		} catch (Exception e) {
			// Anything else, such as a parser or transformer setup failure, is reported with code
			// 5.
			callback.reportError(5, e.toString());
		} finally {
			if (c != null) {
				// Also runs after the early returns for bad statuses and bad XML.
				c.disconnect();
			}
		}
		return null;
	}

	/**
	 * &lt;session&gt;&lt;server fqdn port login password token gateway/&gt;&lt;/session&gt; is a
	 * started session; &lt;response code message/&gt; is an error.
	 */
	private SmUser readAnswer(Element root) {
		if ("response".equals(root.getTagName())) {
			// Known codes are mapped, so code="auth_failed" is reported as reportError(3,
			// message). Any unlisted code goes to reportErrorStartSession with only the message.
			Integer code = ERRORS.get(root.getAttribute("code"));
			if (code != null) {
				callback.reportError(code, root.getAttribute("message"));
			} else {
				callback.reportErrorStartSession(root.getAttribute("message"));
			}
			return null;
		}
		// A <session> element without a <server> child counts as malformed, as does any other root
		// element.
		if (!"session".equals(root.getTagName()) || root.getElementsByTagName("server").getLength() == 0) {
			callback.reportBadXml("unexpected answer <" + root.getTagName() + ">");
			return null;
		}
		// Only the first <server> is used when several are present.
		Element server = (Element) root.getElementsByTagName("server").item(0);
		SmUser user = new SmUser();
		user.serverAddr = server.getAttribute("fqdn");
		user.login = server.getAttribute("login");
		user.password = server.getAttribute("password");
		user.token = server.getAttribute("token");
		// Gateway mode is on only when the attribute is exactly "true". A missing attribute or any
		// other value leaves it false.
		user.Gateway = "true".equals(server.getAttribute("gateway"));
		try {
			// A missing or non-numeric port fails parseInt and is reported as bad XML instead of
			// returning a user.
			user.port = Integer.parseInt(server.getAttribute("port"));
		} catch (NumberFormatException e) {
			callback.reportBadXml("bad port " + server.getAttribute("port"));
			return null;
		}
		// sessionConnected fires only after every field has been read successfully, so a callback
		// never sees a half-filled session.
		callback.sessionConnected();
		return user;
	}
}

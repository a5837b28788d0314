package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * STAND-IN for the remote study session manager (a server that commands other machines), on this
 * machine over HTTPS with the key the build makes (system property sm.keystore). It answers a
 * start request from its own user list, sm-users.properties: an unknown login is invalid_user, a
 * wrong password auth_failed, and a known pair gets a session on the RDP host and port it was
 * given, with fresh session credentials and token; a user marked "gateway" reaches it through
 * the gateway.
 */
public class SmServer {
	private final Properties users = new Properties();
	private final HttpsServer server;
	private final String rdpHost;
	private final int rdpPort;

	public SmServer(int port, String rdpHost, int rdpPort) throws Exception {
		this.rdpHost = rdpHost;
		this.rdpPort = rdpPort;
		try (InputStream in = SmServer.class.getResourceAsStream("/sm-users.properties")) {
			users.load(in);
		}
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("sm.keystore", "target/sm.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, new SecureRandom());

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/ovd/client/start.php", this::start);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void start(HttpExchange ex) throws IOException {
		String answer;
		try {
			Element user = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(ex.getRequestBody()).getDocumentElement().getElementsByTagName("user").item(0);
			String login = user.getAttribute("login");
			String[] known = users.getProperty(login, "").split(" ");
			if (known[0].isEmpty()) {
				answer = "<response code=\"invalid_user\" message=\"no such user\"/>";
			} else if (!known[0].equals(user.getAttribute("password"))) {
				answer = "<response code=\"auth_failed\" message=\"wrong password\"/>";
			} else {
				String sessionPassword = UUID.randomUUID().toString().substring(0, 8);
				answer = "<session id=\"" + UUID.randomUUID() + "\" mode=\"desktop\"><server fqdn=\"" + rdpHost
						+ "\" port=\"" + rdpPort + "\" login=\"" + login + "\" password=\"" + sessionPassword
						+ "\" token=\"" + UUID.randomUUID() + "\" gateway=\"" + (known.length > 1 && known[1].equals("gateway")) + "\"/></session>";
			}
		} catch (Exception e) {
			answer = "<response code=\"bad_request\" message=\"" + e.getClass().getSimpleName() + "\"/>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

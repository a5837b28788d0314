package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * STAND-IN for the learning app's web API server, on this machine. It answers HttpHelper's calls
 * from api-data.json: 5 the curricula, 6 a curriculum's lectures, 7 where to download a lecture,
 * 4 a Q&A post, 8 a progress marker. It serves the lecture files it hands out (with HTTP Range)
 * and a page for each lecture. Paths in the data are answered as addresses on this server.
 */
public class ApiServer {
	/** A second lecture's marker from the same study key within this time answers DUPE. */
	static final long DUPE_WINDOW_MS = 10000;

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final HttpServer server;
	private final String base;

	public final List<Map<String, String>> questions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> markers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String> studying = new HashMap<>();
	private final Map<String, Long> studyingSince = new HashMap<>();

	public ApiServer(int port) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
			data = mapper.readTree(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/api/", this::api);
		server.createContext("/files/", this::file);
		server.createContext("/movies/", this::file);
		server.createContext("/lecture/", this::page);
		server.start();
	}

	/** The address HttpHelper is pointed at (Environments.API_URL). */
	public String url() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex);
		Object answer;
		switch (ex.getRequestURI().getPath()) {
		case "/api/5":
			answer = absolute(data.get("curricula"));
			break;
		case "/api/6":
			answer = absolute(lectures(p.get("classkey"), p.get("part")));
			break;
		case "/api/7":
			answer = download(p);
			break;
		case "/api/4":
			answer = question(p);
			break;
		case "/api/8":
			answer = marker(p);
			break;
		default:
			send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(answer));
	}

	/** A curriculum's lectures, only those of the part asked for when one is given. */
	private ArrayNode lectures(String classkey, String part) {
		ArrayNode out = mapper.createArrayNode();
		JsonNode all = data.get("lectures").get(classkey == null ? "" : classkey);
		if (all != null) {
			for (JsonNode l : all) {
				if (part == null || part.isEmpty() || part.equals(l.get("part").asText())) {
					out.add(l);
				}
			}
		}
		return out;
	}

	private ObjectNode download(Map<String, String> p) {
		ObjectNode out = mapper.createObjectNode();
		for (JsonNode l : lectures(p.get("classkey"), p.get("part"))) {
			if (l.get("page").asText().equals(p.get("page")) && !l.get("movieurl").asText().isEmpty()) {
				out.put("result", "OK");
				out.put("url", base + l.get("movieurl").asText());
				out.put("message", "");
				return out;
			}
		}
		out.put("result", "FAIL");
		out.put("message", "다운로드할 수 없는 강의입니다.");
		return out;
	}

	private ObjectNode question(Map<String, String> p) {
		ObjectNode out = mapper.createObjectNode();
		if (p.getOrDefault("subject", "").trim().isEmpty()) {
			out.put("result", "제목을 입력해 주세요.");
		} else if (p.getOrDefault("contents", "").trim().isEmpty()) {
			out.put("result", "내용을 입력해 주세요.");
		} else {
			questions.add(p);
			out.put("result", "등록");
		}
		return out;
	}

	/**
	 * DUPE when the study key is already studying another lecture; otherwise the marker is kept.
	 */
	private synchronized ObjectNode marker(Map<String, String> p) {
		ObjectNode out = mapper.createObjectNode();
		String studykey = p.getOrDefault("studykey", "");
		String contents = p.getOrDefault("contentskey", "");
		long now = System.currentTimeMillis();
		String current = studying.get(studykey);
		if (current != null && !current.equals(contents) && now - studyingSince.get(studykey) < DUPE_WINDOW_MS) {
			out.put("result", "DUPE");
			return out;
		}
		studying.put(studykey, contents);
		studyingSince.put(studykey, now);
		markers.add(p);
		out.put("result", "OK");
		return out;
	}

	/**
	 * The file's bytes are made from its name; a Range request gets the rest from its offset.
	 */
	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath();
		int size = data.get("fileSize").asInt();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= size) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		byte[] body = new byte[(int) (size - from)];
		for (int i = 0; i < body.length; i++) {
			body[i] = contentByte(name, from + i);
		}
		send(ex, range == null ? 200 : 206, "application/octet-stream", body);
	}

	/** Byte i of the file served under this path. */
	public static byte contentByte(String path, long i) {
		return (byte) (path.hashCode() * 31 + i * 7 + i / 251);
	}

	private void page(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().replaceAll("^/lecture/|\\.html$", "");
		for (JsonNode lectures : data.get("lectures")) {
			for (JsonNode l : lectures) {
				if (l.get("contentskey").asText().equals(key)) {
					String html = "<html><body><h2>" + l.get("subject").asText() + "</h2></body></html>";
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
		}
		send(ex, 404, "text/plain", new byte[0]);
	}

	/** Paths in the data ("/...") become addresses on this server. */
	private JsonNode absolute(JsonNode node) {
		JsonNode copy = mapper.valueToTree(node);
		for (JsonNode item : copy) {
			ObjectNode o = (ObjectNode) item;
			for (String field : new String[] { "fileurl", "htmlurl", "movieurl" }) {
				if (o.has(field) && o.get(field).asText().startsWith("/")) {
					o.put(field, base + o.get(field).asText());
				}
			}
		}
		return copy;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		try {
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (IOException e) {
			// The client may hang up after the headers, as StwDownloader's size check does.
		} finally {
			ex.close();
		}
	}
}

/*
 * STAND-IN for the verse-of-the-day web service that JSONParser reads, which this machine cannot
 * reach. It answers GET /votd/get/?format=json&version=N with
 * {"votd":{"text":...,"reference":...,"version":...}}: the day's verse from a small list, picked
 * by the date, in the version named by N, its text carrying HTML entities as the real service
 * sends them. The app's fixed URL reaches it through a JVM proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); the URL itself is not changed.
 *
 * Run: java -cp target/classes votd.VotdServer [port]   (port 8089 by default)
 */
package votd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class VotdServer {

	/** Reference and text of each verse, the text with entities for its quotes. */
	static final String[][] VERSES = {
		{ "Psalm 118:24", "&ldquo;This is the day which the LORD hath made; we will rejoice and be glad in it.&rdquo;" },
		{ "Lamentations 3:22-23", "&ldquo;It is of the LORD&#8217;s mercies that we are not consumed, because his compassions fail not. They are new every morning: great is thy faithfulness.&rdquo;" },
		{ "Psalm 119:105", "&ldquo;Thy word is a lamp unto my feet, and a light unto my path.&rdquo;" },
		{ "1 John 4:19", "&ldquo;We love him, because he first loved us.&rdquo;" },
		{ "Micah 6:8", "&ldquo;He hath shewed thee, O man, what is good; and what doth the LORD require of thee, but to do justly, and to love mercy, and to walk humbly with thy God?&rdquo;" },
	};

	static final Map<String, String> VERSIONS = new HashMap<String, String>();
	static {
		VERSIONS.put("31", "New International Version");
		VERSIONS.put("9", "King James Version");
		VERSIONS.put("47", "English Standard Version");
		VERSIONS.put("49", "New American Standard Bible");
		VERSIONS.put("50", "New King James Version");
		VERSIONS.put("51", "New Living Translation");
	}

	/** Starts the server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/votd/get/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String version = VERSIONS.get(queryParameter(exchange.getRequestURI().getRawQuery(), "version"));
				int status = 200;
				String body;
				if (version == null) {
					status = 404;
					body = "{\"error\":\"unknown version\"}";
				} else {
					String[] verse = verseOfDay(LocalDate.now());
					body = "{\"votd\":{\"text\":\"" + verse[1] + "\",\"reference\":\"" + verse[0]
							+ "\",\"version\":\"" + version + "\"}}";
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return server;
	}

	/** The verse for a date: the list is walked through one verse a day. */
	public static String[] verseOfDay(LocalDate date) {
		return VERSES[(int) (date.toEpochDay() % VERSES.length)];
	}

	static String queryParameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("Verse-of-the-day stand-in listening on 127.0.0.1:" + port);
	}
}

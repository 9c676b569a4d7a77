/*
 * Stand-in for the game's server (gameplay.php), which can't be had here. Start it with
 *     java stubs/GameServer.java <port> <title> <url>
 * It answers GET /gameplay.php on 127.0.0.1: a request with game_id is a registration and is printed
 * with its fields; a request with android_id alone is a poll and gets the title and the URL as two lines.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer {
	public static void main(String[] args) throws IOException {
		final byte[] message = (args[1] + "\n" + args[2]).getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/gameplay.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				String query = exchange.getRequestURI().getRawQuery();
				for (String field : (query == null ? "" : query).split("&")) {
					String[] pair = field.split("=", 2);
					fields.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
				}
				byte[] reply = new byte[0];
				int status = 200;
				if (fields.containsKey("game_id")) {
					System.out.println("registration " + fields);
				} else if (fields.containsKey("android_id")) {
					System.out.println("poll from " + fields.get("android_id") + ", answered with the title and the URL");
					reply = message;
				} else {
					status = 400;
				}
				exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		System.out.println("gameplay.php on http://127.0.0.1:" + args[0]);
	}
}

// Stand-in for the news web server: the stamp text and profile XML that NexusXmlChecker fetches, the
// banner image the news view fetches, and the Facebook pictures (<folder>/ID/picture). Plain HTTP on 127.0.0.1; a GET answers the file of the
// folder given at start named after the URL's path (the query is ignored), e.g.
// <folder>/preload/ad_time.php, <folder>/preload/ad.php; no such file: 404.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class NewsServer {
	/** The port the server.host setting sends the news URLs to (their own port, 80, is privileged). */
	public static final int PORT = 28080;

	private final HttpServer server;

	private NewsServer(HttpServer server) {
		this.server = server;
	}

	/** Starts serving folder on 127.0.0.1:port. */
	public static NewsServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", exchange -> {
			File f = new File(folder, exchange.getRequestURI().getPath());
			if (f.isFile()) {
				byte[] body = Files.readAllBytes(f.toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return new NewsServer(server);
	}

	public static NewsServer start(File folder) throws IOException {
		return start(folder, PORT);
	}

	public void close() {
		server.stop(0);
	}

	/** Arguments: folder [port]. Runs until stopped. */
	public static void main(String[] args) throws Exception {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : PORT);
		System.out.println("NewsServer serving " + args[0] + " on 127.0.0.1:" + (args.length > 1 ? args[1] : PORT));
	}
}

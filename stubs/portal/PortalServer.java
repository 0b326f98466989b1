/*
 * Stand-in for the news portal (game list, upgrade information, icons, apks), which can't be had here:
 * a small HTTP server on loopback that answers each request with the file at the request's path in a
 * folder, and 404 for a missing one. The app names host names, not IPs, so the JVM reaches it as its
 * HTTP proxy; the request line then holds the full URL, of which only the path is used.
 */
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PortalServer {

	private final HttpServer server;

	public PortalServer(File folder) throws IOException {
		final String root = folder.getCanonicalPath() + File.separator;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile() && file.getCanonicalPath().startsWith(root)) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	/** Points this JVM's HTTP connections at the server. */
	public void proxyJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}

/*
 * Serves a temporary directory through embedded Jetty with the project's web.xml and checks that a
 * file is sent once, removed from disk, then returned as an empty body.
 */
package com.cj.destroy;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

public class DestroyFilterTest {

	@Test
	public void sendsFileOnceThenDeletesIt() throws Exception {
		Path dir = Files.createTempDirectory("webapp");
		Path file = Files.write(dir.resolve("once.txt"), "secret".getBytes());
		// Port 0 lets the system pick a free port, which is read back from the connector after
		// start.
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext(dir.toString(), "/");
		webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		server.setHandler(webapp);
		server.start();
		try {
			String url = "http://localhost:"
					+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/once.txt";
			assertEquals("secret", get(url));
			assertFalse(Files.exists(file));
			// openStream throws on an error status such as 404, so this expects a success response
			// with an empty body.
			assertEquals("", get(url));
		} finally {
			server.stop();
		}
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes());
		}
	}
}

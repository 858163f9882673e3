// Stand-in for the wallpaper server behind MyApp.HOST_URL (http://wallpapers.example/wallpaper_lib/),
// which cannot be had: Jetty's ResourceHandler serves the folder stubs/wallpaper_lib (index.dat,
// <Category>.jpg icons, <Category>/sm_<name> thumbnails and <Category>/<name> large images) under
// /wallpaper_lib/ on 127.0.0.1, answering the Range requests that DoDownload sends. The JVM's
// http.proxyHost/http.proxyPort point the app's plain HTTP at it, so HOST_URL stays as written.
package standin;

import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;

public class WallpaperServer {
	// A system property, not a static field: tests run in Robolectric's sandbox class loaders,
	// each with its own statics, and the server is started once per JVM.
	private static final String KEY_PORT = "standin.wallpaperServer.port";

	/** Starts the server once per JVM, points http.proxyHost/Port at it and returns its port. */
	public static synchronized int start() {
		String started = System.getProperty(KEY_PORT);
		if (started != null)
			return Integer.parseInt(started);
		try {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			ResourceHandler files = new ResourceHandler();
			files.setBaseResource(ResourceFactory.of(files).newResource(Path.of("stubs/wallpaper_lib").toAbsolutePath()));
			server.setHandler(new ContextHandler(files, "/wallpaper_lib"));
			server.start();
			String port = String.valueOf(connector.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty(KEY_PORT, port);
			return connector.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException("wallpaper server stand-in did not start", e);
		}
	}
}

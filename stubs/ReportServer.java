/*
 * Stand-in for the maker's report server, which can't be had: a small HTTP server on the JDK's own
 * server that prints the error code of each report the app sends and answers 200. Start it with
 * `java stubs/ReportServer.java 8090`, the port of the app's report_url.
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ReportServer{

	public static void main(String[] args) throws Exception{
		int port = args.length > 0? Integer.parseInt(args[0]): 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/report", exchange -> {
			System.out.println("report " + exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("report server on http://127.0.0.1:" + port + "/report");
	}
}

// Stand-in for the event-log CGI that a cootank's tankCGI names; the real CGI is not part of this project.
// Run: java stubs/tanklog.java 8080, then set tankCGI to http://localhost:8080/tank.cgi
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class tanklog {

	public static void main(String args[]) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery(), line = "";
			for (String field : (query == null ? "" : query).split("&"))
				line += (line.equals("") ? "" : " | ") + URLDecoder.decode(field, "UTF-8");
			System.out.println(line);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}
}

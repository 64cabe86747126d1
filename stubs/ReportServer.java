// Stand-in for the crash-report and support-ticket servers: listens on localhost:8085, saves the
// body of each POST (/report from the crash-report Uploader, /ticket from the support dialog) as a
// new file in the folder given (received/ by default), prints one line per request and answers 200.
// Start it with: java stubs/ReportServer.java [folder]

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ReportServer
{
	public static void main(String[] args) throws Exception
	{
		Path folder = Files.createDirectories(Paths.get(args.length > 0 ? args[0] : "received"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8085), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestMethod().equals("POST"))
			{
				String path = exchange.getRequestURI().getPath();
				Path file = Files.createTempFile(folder, path.replaceAll("\\W", "") + "-", ".txt");
				try (InputStream body = exchange.getRequestBody())
				{
					Files.copy(body, file, StandardCopyOption.REPLACE_EXISTING);
				}
				System.out.println(path + " " + file + " " + Files.size(file) + " bytes");
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Listening on http://localhost:8085, saving to " + folder);
	}
}

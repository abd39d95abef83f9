// Stand-in for the upload server the app posts leaf pictures to (the real one can't be had): a
// small working replacement on the JDK's HTTP server. Run: java stubs/server/UploadServer.java <port> <folder>
//   POST /upload_file_service/UploadServlet  stores the multipart body's file part in <folder> and
//                                            answers one line naming the stored file and its size
//   GET  /IplantWebset                       an HTML page listing the stored files
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class UploadServer {
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path folder = Files.createDirectories(Paths.get(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/upload_file_service/UploadServlet", exchange -> upload(exchange, folder));
		server.createContext("/IplantWebset", exchange -> page(exchange, folder));
		server.start();
		System.out.println("UploadServer listening on http://127.0.0.1:" + port);
	}

	private static void upload(HttpExchange exchange, Path folder) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
		if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
			reply(exchange, 400, "text/plain", "Expected a multipart/form-data POST\n");
			return;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int partStart = indexOf(body, delimiter, 0);
		int headersEnd = partStart < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
		int partEnd = headersEnd < 0 ? -1
				: indexOf(body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
		Matcher name = FILENAME.matcher(headersEnd < 0 ? ""
				: new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8));
		if (partEnd < 0 || !name.find()) {
			reply(exchange, 400, "text/plain", "No file part in the body\n");
			return;
		}
		String fileName = Paths.get(name.group(1)).getFileName().toString();
		byte[] content = Arrays.copyOfRange(body, headersEnd + 4, partEnd);
		Files.write(folder.resolve(fileName), content);
		reply(exchange, 200, "text/plain", "Stored " + fileName + " (" + content.length + " bytes)\n");
	}

	private static void page(HttpExchange exchange, Path folder) throws IOException {
		StringBuilder html = new StringBuilder("<html><body><h1>Uploaded pictures</h1><ul>\n");
		try (Stream<Path> files = Files.list(folder)) {
			files.sorted().forEach(f -> html.append("<li>").append(f.getFileName()).append("</li>\n"));
		}
		reply(exchange, 200, "text/html", html.append("</ul></body></html>\n").toString());
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

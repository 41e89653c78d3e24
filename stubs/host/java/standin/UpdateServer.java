/*
 * Any POST is stored in reports as its path, a newline and its body, and answered "OK". Any other
 * request gets the file under root, or 404. A "bytes=start-end" Range gives 206 with end clipped
 * to the file's last byte, or 416 when start passes end. While failRanges is above zero, each
 * Range request takes one off and gets 503.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's update server: a local HTTP file server over a folder (the version
 * config JSON, loadingtext.json, packages, with Range requests) that also takes the report POSTs
 * and keeps them in {@link #reports}.
 */
public class UpdateServer
{
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** How many of the next Range requests fail with 503, as when the network drops. */
	public final AtomicInteger failRanges = new AtomicInteger();
	private final File root;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public UpdateServer(File root, int port) throws IOException
	{
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod()))
		{
			reports.add(path + "\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File file = new File(root, path);
		if (!file.isFile())
		{
			send(exchange, 404, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = file.length();
		long start = 0;
		long end = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && failRanges.getAndUpdate(n -> Math.max(0, n - 1)) > 0)
		{
			send(exchange, 503, new byte[0]);
			return;
		}
		if (range != null && range.startsWith("bytes="))
		{
			String[] bounds = range.substring(6).split("-", 2);
			start = Long.parseLong(bounds[0]);
			if (!bounds[1].isEmpty())
			{
				end = Math.min(Long.parseLong(bounds[1]), length - 1);
			}
			if (start > end)
			{
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(exchange, 416, new byte[0]);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		byte[] body = new byte[(int) (end - start + 1)];
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			raf.seek(start);
			raf.readFully(body);
		}
		send(exchange, status, body);
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}

/*
 * Local HTTP server for the tests. serve registers one handler per path that answers GET and HEAD
 * with either the whole body or a single "bytes=from-to" range. It counts the ranged requests and
 * can pause before each 1024-byte chunk it sends.
 */
package com.dorletec;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Serves the tests' pages and files on 127.0.0.1, with Range requests and an optional slow pace. */
public class TestServer {
	public final HttpServer server;
	public final AtomicInteger rangeRequests = new AtomicInteger();
	/** Milliseconds slept before each KB that is sent. */
	public volatile int delayPerKb;

	public TestServer() throws IOException {
		// Port 0 lets the system pick a free port; serve puts the real port into the url it
		// returns.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool serves a download's parallel Range requests at the same time, not one
		// after another.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String serve(String path, byte[] body, String type) {
		server.createContext(path, exchange -> {
			int from = 0, to = body.length - 1, status = 200;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				rangeRequests.incrementAndGet();
				// For "bytes=13656-27311", from is 13656 and to is 27311, so 13656 bytes go back
				// with status 206.
				String[] bounds = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(bounds[0]);
				to = Integer.parseInt(bounds[1]);
				status = 206;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			// Set by hand so that a HEAD reply, whose length argument -1 means no body, still
			// reports the size.
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			boolean head = exchange.getRequestMethod().equals("HEAD");
			exchange.sendResponseHeaders(status, head ? -1 : to - from + 1);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int at = from; !head && at <= to; at += 1024) {
					if (delayPerKb > 0) {
						Thread.sleep(delayPerKb);
					}
					// The last chunk may be short: with to 40966 and at 40960 it writes 7 bytes.
					out.write(body, at, Math.min(1024, to - at + 1));
				}
			} catch (InterruptedException | IOException e) {
				// the client stopped reading
			}
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}

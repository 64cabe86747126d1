/*
 * Starts a JDK HttpServer on localhost port 8085 when constructed. It queues each request as its
 * path, a space and the UTF-8 body, and answers every one with the given code and no body. Tests
 * poll the queue with next and stop the server at once when try-with-resources closes it, so the
 * port is free for the next test.
 */
package com.soltenia.er;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The report server on localhost:8085 inside a test: it keeps each POST's path and body and answers code. */
public class LocalServer implements AutoCloseable
{
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private final HttpServer server;

	public LocalServer(int code) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("localhost", 8085), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath() + " "
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 tells the server there is no response body.
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
		});
		server.start();
	}

	/** The next request as "path body", or null when none comes in time. */
	public String next(long seconds) throws InterruptedException
	{
		return requests.poll(seconds, TimeUnit.SECONDS);
	}

	@Override
	public void close()
	{
		server.stop(0);
	}
}

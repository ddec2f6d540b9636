/*
 * The constructor binds an ephemeral loopback port and starts serving, so url() is valid at once.
 * Each request is counted before anything else, even when a failure status is set. afterid
 * defaults to 0 when absent, and a non-numeric afterid throws from Integer.parseInt. With no
 * message above afterid, the reply carries result none and no data.
 */
package com.elvator.push.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the push server, which is not here. A small loopback HTTP server that keeps
 * messages and answers querynextv2.do with the one of the lowest id above the posted "afterid",
 * as {"result", "code", "data"} the way PushSender reads it. Point PushUtils.API_URL (or the
 * system property dmpush.api.url) at url().
 */
public final class LoopbackPushServer implements HttpHandler {

	private final HttpServer server;
	private final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
	private final AtomicInteger requests = new AtomicInteger();
	private volatile int status = 200;

	public LoopbackPushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/querynextv2.do", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/querynextv2.do";
	}

	/** category is a PushCategory name, level a PushPriority name. */
	public void addMessage(int id, String category, String level, String content) {
		JSONObject message = new JSONObject();
		message.put("id", id);
		message.put("category", category);
		message.put("level", level);
		message.put("content", content);
		messages.add(message);
	}

	/** An HTTP status other than 200 is answered with an empty body. */
	public void setStatus(int status) {
		this.status = status;
	}

	public int requestCount() {
		return requests.get();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		int afterId = 0;
		for (String pair : readBody(exchange.getRequestBody()).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("afterid")) {
				afterId = Integer.parseInt(URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		if (status != 200) {
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		JSONObject response = new JSONObject();
		response.put("result", "none");
		response.put("code", 200);
		for (JSONObject message : messages) {
			if (message.getIntValue("id") > afterId && (!response.containsKey("data")
					|| message.getIntValue("id") < response.getJSONObject("data").getIntValue("id"))) {
				response.put("result", "ok");
				response.put("data", message);
			}
		}
		byte[] body = response.toJSONString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}

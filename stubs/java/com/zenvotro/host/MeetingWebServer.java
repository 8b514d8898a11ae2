// Stand-in for the meeting's web server: serves the files under a web root on 127.0.0.1 to
// the one user it was started with (HTTP Basic), and answers that user's password at /password.
package com.zenvotro.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

public class MeetingWebServer implements HttpHandler {
  private File webRoot;
  private String password;
  private String authorization;
  private HttpServer server;

  public MeetingWebServer(File webRoot, String userID, String password) throws IOException {
    this.webRoot = webRoot;
    this.password = password;
    authorization = "Basic " + Base64.getEncoder().encodeToString((userID + ":" + password).getBytes("UTF-8"));
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] body;
    int status = 200;
    File file = new File(webRoot, path);
    if (path.equals("/password")) {
      body = ("password=\"" + password + "\"").getBytes("UTF-8");
    } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      status = 401;
      body = "Unauthorized".getBytes("UTF-8");
    } else if (!file.isFile()) {
      status = 404;
      body = "Not found".getBytes("UTF-8");
    } else {
      body = Files.readAllBytes(file.toPath());
    }
    exchange.sendResponseHeaders(status, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }
}

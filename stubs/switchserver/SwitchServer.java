// Stand-in for the switch server's GetOneStateByVersion service, which NetTools asks for its state.
// It reads version=state pairs from a properties file (states.properties beside this file unless
// another is given) and answers a POST of version=... in the <ArrayOfString> form, or 404 for a
// version the file lacks.
// Start: java stubs/switchserver/SwitchServer.java <port> [states file]
package switchserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SwitchServer {

    public static HttpServer start(int port, String statesFile) throws IOException {
        Properties states = new Properties();
        try (InputStream in = new FileInputStream(statesFile)) {
            states.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String version = "";
            for (String pair : body.split("&")) {
                if (pair.startsWith("version=")) {
                    version = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
            String state = states.getProperty(version);
            if (state == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString>\n  <string>" + version
                        + "</string>\n  <string>" + state.trim() + "</string>\n</ArrayOfString>\n").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/switchserver/states.properties");
        System.out.println("switch server on 127.0.0.1:" + args[0]);
    }
}

// Stand-in for the game server, which is not rebuilt here. On a loopback port it answers, over HTTPS
// with the key of -Djavax.net.ssl.keyStore (the build makes target/server.p12 for 127.0.0.1),
// POST /dragon/client/notification with {"result": [...]}, the notices of a JSON file that it is
// given, and serves the files of a folder that it is given (the app update's download).
// Start: java -Djavax.net.ssl.keyStore=target/server.p12 -Djavax.net.ssl.keyStorePassword=changeit stubs/server/com/game/server/GameServer.java PORT NOTICES.json FOLDER (port 0: any free one)
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class GameServer {

    public static HttpServer start(int port, final File notices, final File folder) throws IOException, NoSuchAlgorithmException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/dragon/client/notification", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String list = new String(Files.readAllBytes(notices.toPath()), StandardCharsets.UTF_8);
                send(exchange, 200, ("{\"result\": " + list + "}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("game server on 127.0.0.1:" + server.getAddress().getPort());
    }
}

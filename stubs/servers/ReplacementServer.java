// Replacement for the SDK's config server (config.example) and payout server (functions.example), which can't be had here.
// HTTPS on 127.0.0.1:443; its self-signed certificate for both names is made with keytool into the JVM's truststore file
// (javax.net.ssl.trustStore), and the JVM's hosts file (jdk.net.hosts.file, stubs/hosts) sends both names here.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

    /** The redeem value answered by /sdkconfig for each package_name. */
    public static final Map<String, String> REDEEM = new ConcurrentHashMap<>();

    /** Payout orders recorded: order id -> the request's query. */
    public static final Map<String, String> ORDERS = new ConcurrentHashMap<>();

    private static HttpsServer server;

    /** Starts the server once; each call sets the redeem values it answers. */
    public static synchronized void start(Map<String, String> redeem) throws Exception {
        REDEEM.clear();
        REDEEM.putAll(redeem);
        if (server != null) {
            return;
        }
        File keyStoreFile = new File(System.getProperty("javax.net.ssl.trustStore"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        if (!keyStoreFile.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "replacement", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=config.example",
                    "-ext", "SAN=dns:config.example,dns:functions.example", "-storetype", "PKCS12",
                    "-keystore", keyStoreFile.getPath(), "-storepass", new String(password)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/sdkconfig", exchange -> {
            String value = REDEEM.get(String.valueOf(query(exchange).get("package_name")));
            if (value == null) {
                respond(exchange, 404, "unknown package");
            } else {
                respond(exchange, 200, new JSONObject(Map.of("redeem", value)).toString());
            }
        });
        server.createContext("/2016-08-15/proxy/monitor.LATEST/payout_pagsmile/", exchange -> {
            Map<String, String> query = query(exchange);
            String uuid = query.get("uuid");
            if (!"create".equals(query.get("action")) || uuid == null || uuid.isEmpty()) {
                respond(exchange, 400, "bad request");
                return;
            }
            String orderId = UUID.randomUUID().toString();
            ORDERS.put(orderId, exchange.getRequestURI().getRawQuery());
            respond(exchange, 200, orderId);
        });
        server.start();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

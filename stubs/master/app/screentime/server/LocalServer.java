/*
 * Stand-in for the app's outside servers, which can't be had here: a small HTTP server on
 * 127.0.0.1 and a free port, answering from the data files beside this class. The ad server's
 * /adserver/get_all_ads answers the house-ad list of house_ads.json, each ad's image paths made
 * absolute on this server, and /images/ serves those images; AppInfoService adds the app-info
 * server and the store's category page. The tests and the start command start it; start points
 * the app's server settings at it.
 */
package master.app.screentime.server;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import kotlin.Pair;
import master.app.screentime.utils.Prefs;

public final class LocalServer {

    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once per process, points the app's settings at it and returns its address. */
    public static synchronized String start(Context context) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/adserver/get_all_ads", exchange -> send(exchange, "application/json", houseAds(exchange)));
            server.createContext("/images/", exchange -> send(exchange, "image/png", read(exchange.getRequestURI().getPath().substring(1))));
            AppInfoService.register(server);
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        Prefs.put(context, new Pair<>("ad_server", address), new Pair<>("app_info_server", address),
                new Pair<>("store_server", address));
        return address;
    }

    private static byte[] houseAds(HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonObject ads = JsonParser.parseString(new String(read("house_ads.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : ads.getAsJsonArray("app_list")) {
            JsonObject ad = element.getAsJsonObject();
            for (String key : new String[] {"icon_url", "image_url"}) {
                String path = ad.get(key).getAsString();
                if (path.startsWith("/")) {
                    ad.addProperty(key, host + path);
                }
            }
        }
        return ads.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A data file beside this class, or null when there is none. */
    static byte[] read(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}

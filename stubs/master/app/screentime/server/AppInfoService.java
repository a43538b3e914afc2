/*
 * Stand-in for the app-info server and the store's category page, which can't be had here: handlers
 * on LocalServer's server that answer from the data files beside this class. /query_package_info
 * looks the asked packages up in app_info.json; /get_category_map and the store page
 * /store/apps/details?hl=<locale> are made from categories.json (its aliases and its labels per locale).
 */
package master.app.screentime.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class AppInfoService {

    private AppInfoService() {
    }

    static void register(HttpServer server) {
        server.createContext("/query_package_info", exchange -> LocalServer.send(exchange, "application/json", packageInfo(exchange)));
        server.createContext("/get_category_map", exchange -> LocalServer.send(exchange, "application/json", categoryMap()));
        server.createContext("/store/apps/details", exchange -> LocalServer.send(exchange, "text/html; charset=utf-8", storePage(exchange)));
    }

    private static JsonObject data(String name) throws IOException {
        return JsonParser.parseString(new String(LocalServer.read(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** {"packages":[...]} in; the known packages' details and the unknown packages' names out. */
    private static byte[] packageInfo(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> packages = new LinkedHashSet<>();
        for (JsonElement element : request.getAsJsonArray("packages")) {
            packages.add(element.getAsString());
        }
        JsonObject known = data("app_info.json");
        JsonArray found = new JsonArray();
        JsonArray unknown = new JsonArray();
        for (String name : packages) {
            if (known.has(name)) {
                JsonObject info = known.getAsJsonObject(name).deepCopy();
                info.addProperty("package_name", name);
                found.add(info);
            } else {
                unknown.add(name);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", 1);
        response.add("data", found);
        response.add("no_result_packages", unknown);
        response.addProperty("error_message", "");
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Every category key of the labels, mapped to itself, or to the category that it is an alias of. */
    private static byte[] categoryMap() throws IOException {
        JsonObject categories = data("categories.json");
        JsonObject aliases = categories.getAsJsonObject("aliases");
        Set<String> keys = new LinkedHashSet<>(aliases.keySet());
        for (Map.Entry<String, JsonElement> locale : categories.getAsJsonObject("labels").entrySet()) {
            keys.addAll(locale.getValue().getAsJsonObject().keySet());
        }
        JsonArray pairs = new JsonArray();
        for (String key : keys) {
            JsonObject pair = new JsonObject();
            pair.addProperty("key", key);
            pair.addProperty("value", aliases.has(key) ? aliases.get(key).getAsString() : key);
            pairs.add(pair);
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", 1);
        response.add("data", pairs);
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A page with a link per category, titled in the language of hl (that locale, else its language, else en_US). */
    private static byte[] storePage(HttpExchange exchange) throws IOException {
        String hl = "en_US";
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("hl=")) {
                hl = URLDecoder.decode(parameter.substring(3), "UTF-8");
            }
        }
        JsonObject labels = data("categories.json").getAsJsonObject("labels");
        JsonObject chosen = labels.getAsJsonObject("en_US");
        for (Map.Entry<String, JsonElement> locale : labels.entrySet()) {
            if (locale.getKey().equals(hl) || (!labels.has(hl) && locale.getKey().split("_")[0].equals(hl.split("_")[0]))) {
                chosen = locale.getValue().getAsJsonObject();
            }
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><body>\n");
        for (Map.Entry<String, JsonElement> label : chosen.entrySet()) {
            String title = label.getValue().getAsString().replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;");
            page.append("<a href=\"/store/apps/category/").append(label.getKey()).append("\" title=\"")
                    .append(title).append("\">").append(title).append("</a>\n");
        }
        return page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}

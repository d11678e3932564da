/*
 * Reads deals.json from stubs/server, relative to the working directory, and binds an ephemeral
 * loopback port; start() writes that port into the JVM proxy properties, and stop() clears them.
 * Each request is logged and then routed by path suffix. The two deal-list routes filter the
 * data's deals, comparing site against groupsite or siteid; they sort by the field before the last
 * underscore (id_desc by default, descending when the name ends in _desc) and page five at a time.
 * Search pages the sites by pageid and wraps them in an item object. A page past the end answers
 * the bare text max, while page 1 of nothing answers an empty array. Any exception during handling
 * becomes a 500 carrying its toString text.
 */
package dealsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the deals server that the app's URLs name (deals.example, api.example), which
 * can't be had here. It answers every request the app makes from its data file, deals.json
 * beside it: the deals list with its filters, ordering and paging, a site's deals, the site
 * search, the newest version, and the pictures in pics/. It listens on 127.0.0.1 and is reached
 * through the JVM's http.proxyHost/http.proxyPort, so the app's URLs stay as they are.
 */
public final class DealsServer {

    static final File HOME = new File("stubs/server");

    /** The data the answers come from; a run may change it. */
    public final JSONObject data;
    /** Every request URI received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;

    private DealsServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(HOME, "deals.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the JVM's HTTP proxy at it. */
    public static DealsServer start() throws Exception {
        DealsServer server = new DealsServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        return server;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/pic/")) {
                File file = new File(new File(HOME, "pics"), path.substring(5));
                if (!file.isFile()) {
                    reply(exchange, 404, "image/png", new byte[0]);
                } else {
                    reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            } else if (path.endsWith("/Caiji/www/")) {
                replyText(exchange, page(filterDeals(query, "groupsite"), query, "page", "perpage"));
            } else if (path.endsWith("/Group/getsitegroup/")) {
                replyText(exchange, page(filterDeals(query, "siteid"), query, "page", "perpage"));
            } else if (path.endsWith("/Search/searchsite/")) {
                String sites = page(searchSites(query.get("keyword")), query, "pageid", null);
                replyText(exchange, "max".equals(sites) ? sites : "{\"item\": " + sites + "}");
            } else if (path.endsWith("/Version/getversion/")) {
                replyText(exchange, data.getJSONObject("version").toString());
            } else {
                replyText(exchange, 404, "not found");
            }
        } catch (Exception e) {
            replyText(exchange, 500, String.valueOf(e));
        }
    }

    /**
     * The deals that match every filter given; site is matched against siteField.
     */
    private List<JSONObject> filterDeals(Map<String, String> q, String siteField) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray deals = data.getJSONArray("deals");
        for (int i = 0; i < deals.length(); i++) {
            JSONObject deal = deals.getJSONObject(i);
            if (matches(q.get("today_new"), deal.optString("today_new"))
                    && matches(q.get("site"), deal.optString(siteField))
                    && matches(q.get("top_tag"), deal.optString("catename"))
                    && matches(q.get("sub_tag"), deal.optString("subcate"))
                    && matches(q.get("location"), deal.optString("zone"))
                    && (isEmpty(q.get("keyword")) || deal.optString("subject").contains(q.get("keyword")))
                    && withinDistance(q, deal)) {
                found.add(deal);
            }
        }
        // Newest first unless another order is asked for.
        String order = isEmpty(q.get("order")) ? "id_desc" : q.get("order");
        if (order.lastIndexOf('_') > 0) {
            final String field = order.substring(0, order.lastIndexOf('_'));
            Comparator<JSONObject> byField = Comparator.comparingDouble(d -> d.optDouble(field, 0));
            found.sort(order.endsWith("_desc") ? byField.reversed() : byField);
        }
        return found;
    }

    private static boolean matches(String wanted, String value) {
        return isEmpty(wanted) || wanted.equals(value);
    }

    /**
     * With extend (km) and both coordinates, only deals that near; without them, every deal.
     */
    private static boolean withinDistance(Map<String, String> q, JSONObject deal) {
        if (isEmpty(q.get("extend")) || isEmpty(q.get("mapx")) || isEmpty(q.get("mapy"))) {
            return true;
        }
        double lat1 = Math.toRadians(Double.parseDouble(q.get("mapy")));
        double lat2 = Math.toRadians(deal.optDouble("mapy"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(deal.optDouble("mapx") - Double.parseDouble(q.get("mapx")));
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        double km = 2 * 6371 * Math.asin(Math.sqrt(h));
        return km <= Double.parseDouble(q.get("extend"));
    }

    private List<JSONObject> searchSites(String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray sites = data.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            if (isEmpty(keyword) || site.optString("sitename").contains(keyword)) {
                found.add(site);
            }
        }
        return found;
    }

    /**
     * One 1-based page as a JSON array (five a page unless perpage says otherwise), or "max"
     * past the last page.
     */
    private static String page(List<JSONObject> all, Map<String, String> q, String pageKey, String perPageKey) {
        int page = isEmpty(q.get(pageKey)) ? 1 : Integer.parseInt(q.get(pageKey));
        int perPage = perPageKey == null || isEmpty(q.get(perPageKey)) ? 5 : Integer.parseInt(q.get(perPageKey));
        int from = (page - 1) * perPage;
        if (page > 1 && from >= all.size()) {
            return "max";
        }
        return new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + perPage, all.size())))
                .toString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void replyText(HttpExchange exchange, String text) throws IOException {
        replyText(exchange, 200, text);
    }

    private static void replyText(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

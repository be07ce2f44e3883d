/*
 * Serves HTTP on the loopback address. Each request body is gunzipped when its header says gzip.
 * The query and any non-JSON form body are merged into one parameter map, and reply() picks a JSON
 * answer by exact path under one lock, so the verification flags and coupon count change in
 * request order. Unknown paths and handlers that throw give a 404 with no body. Paths under
 * /protocol/ or /community always get a small HTML page instead.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the SDK's backend (the game's server is not part of this repository): an HTTP server on
 * 127.0.0.1 answering the /game_sdk/... paths the SDK names, with the JSON shapes its parsers read. It
 * keeps the device's real-name state and a coupon count, so answers follow what was sent.
 */
public class BackendServer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private boolean deviceVerified;
    private boolean deviceAdult;
    private int coupons = 3;

    public synchronized int start() throws IOException {
        // Port 0 lets the system choose a free port, which start() returns.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * "METHOD path" of every request received, in order.
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = read(exchange.getRequestBody());
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = read(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(raw, UTF_8);
        if (!body.startsWith("{") && !body.startsWith("[")) {
            params.putAll(parse(body));
        }
        String reply;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path);
            try {
                reply = reply(path, params, body);
            } catch (Exception e) {
                reply = null;
            }
        }
        if (path.startsWith("/protocol/") || path.startsWith("/community")) {
            reply = "<html><body><h1>" + path.substring(1) + "</h1></body></html>";
            type = "text/html; charset=utf-8";
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private String reply(String path, Map<String, String> params, String body) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject();
        switch (path) {
            case "/game_sdk/light_game/privacy":
                data.put("use_privacy_popup", true)
                        .put("user_protocol", url() + "/protocol/user")
                        .put("privacy_protocol", url() + "/protocol/privacy")
                        .put("identify_protocol", url() + "/protocol/identify");
                break;
            case "/game_sdk/light_game_init_param":
                // the packed app id cannot be produced here: the one the game sent comes back
                return success(params.containsKey("old") ? params.get("old") : "", now);
            case "/game_sdk/config":
                data.put("anti_addiction", new JSONObject()
                        .put("device", new JSONObject().put("auto_show", true).put("can_close", true)))
                        .put("age_tips", new JSONObject().put("content", "本游戏适合12岁以上的玩家进入。"));
                break;
            case "/game_sdk/log/":
                return new JSONObject().put("magic_tag", "ss_app_log").put("message", "success").toString();
            case "/game_sdk/light_game/identify_validate_info/device":
                data.put("has_identify_validated", deviceVerified).put("is_adult", deviceAdult);
                break;
            case "/game_sdk/light_game/identify_validate/device":
            case "/game_sdk/light_game/identify_validate":
                String id = String.valueOf(params.get("identify_code"));
                // Accepts 15 digits, or 17 digits followed by a digit or X.
                if (!id.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    return failure(40002, "身份证号不合法", now);
                }
                deviceVerified = true;
                deviceAdult = isAdult(id);
                data.put("has_identify_validated", true).put("is_adult", deviceAdult);
                break;
            case "/game_sdk/light_game/anti_addiction_info":
                data.put("remaining_game_time", 60).put("is_legal_holiday", false)
                        .put("is_prohibition_time_for_minors", false);
                break;
            case "/game_sdk/light_game/device/close":
                deviceVerified = false;
                deviceAdult = false;
                data.put("message", "ok");
                break;
            case "/game_sdk/light_game/privacy/device/info":
                data.put("bd_did", params.get("bd_did")).put("package", params.get("package"));
                break;
            case "/game_sdk/light_game/detect":
                data.put("id", 1).put("created_at", now).put("finished_at", now)
                        .put("detect_items", new JSONArray(params.containsKey("detect_items") ? params.get("detect_items") : "[]"));
                break;
            case "/vapp/buyout/sdk_config":
                return new JSONObject().put("code", 0).put("message", "success").put("data", new JSONObject()
                        .put("mmy_web_url", url() + "/community").put("config_info", "standin")
                        .put("destination_url", url() + "/community")).toString();
            case "/game_sdk/vapp/user_info/device":
            case "/game_sdk/vapp/user_info/account":
                data.put("tools", new JSONArray().put(new JSONObject().put("id", 1).put("count", coupons)));
                break;
            case "/game_sdk/vapp/tool/consume/device":
            case "/game_sdk/vapp/tool/consume/account":
                if (coupons <= 0) {
                    return failure(40010, "no coupon", now);
                }
                coupons--;
                data.put("tool_id", 1).put("remain_count", coupons);
                break;
            default:
                return null;
        }
        return success(data, now);
    }

    private static String success(Object data, long now) throws Exception {
        return new JSONObject().put("message", "success").put("server_timestamp", now).put("data", data).toString();
    }

    private static String failure(int code, String message, long now) throws Exception {
        return new JSONObject().put("message", "fail").put("server_timestamp", now)
                .put("data", new JSONObject().put("error_code", code).put("error_msg", message)).toString();
    }

    /**
     * Adult when the birth date in the ID number lies at least 18 years back.
     */
    private static boolean isAdult(String id) {
        // A 15-digit number holds a two-digit birth year at positions 6 to 11, which is read as
        // 19xx; for example, 900101 becomes 19900101. That value is compared as an integer with
        // today's date minus 18 years, written yyyymmdd, so someone who turns 18 today counts as
        // adult.
        String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.YEAR, -18);
        int born = Integer.parseInt(birth);
        int adultBefore = limit.get(Calendar.YEAR) * 10000 + (limit.get(Calendar.MONTH) + 1) * 100 + limit.get(Calendar.DAY_OF_MONTH);
        return born <= adultBefore;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

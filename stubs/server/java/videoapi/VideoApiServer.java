// Stand-in for the app's video API server, written for this app: serves the videos,
// search and promoted apps from a JSON data file, plus placeholder images.
package videoapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoApiServer {
    static final int PAGE_SIZE = 15;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final File imageDir;

    private VideoApiServer(HttpServer server, ExecutorService executor, JsonObject data, File imageDir) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        this.imageDir = imageDir;
    }

    public static VideoApiServer start(int port, String dataJson, File imageDir) throws IOException {
        JsonElement parsed = JsonParser.parseString(dataJson);
        if (!parsed.isJsonObject()) {
            throw new IllegalArgumentException("Data file must hold a JSON object");
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "video-api");
            t.setDaemon(true);
            return t;
        });
        VideoApiServer s = new VideoApiServer(http, pool, parsed.getAsJsonObject(), imageDir);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public static VideoApiServer start(int port, File dataFile) throws IOException {
        String json = Files.readString(dataFile.toPath(), StandardCharsets.UTF_8);
        File parent = dataFile.getAbsoluteFile().getParentFile();
        return start(port, json, new File(parent, "images"));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        start(port, dataFile);
        System.out.println("Video API stand-in on http://localhost:" + port + "/api/");
    }

    /** An error answered in the API's error form. */
    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
                return;
            }
            JsonObject answer;
            if (method.equals("POST") && path.equals("/api/videos")) {
                answer = videos(ex);
            } else if (method.equals("POST") && path.equals("/api/search")) {
                answer = search(ex);
            } else if (method.equals("GET") && path.equals("/api/moreapp")) {
                answer = moreApps(ex);
            } else {
                throw new ApiError(404, "Not found");
            }
            sendJson(ex, 200, answer);
        } catch (ApiError e) {
            sendJson(ex, e.status, answer(e.status, e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(ex, 500, answer(500, "Server error: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private JsonObject videos(HttpExchange ex) throws IOException {
        JsonObject body = readBody(ex);
        int page = page(body);
        return pageOf(section("videos", "Videos"), page, ex);
    }

    private JsonObject search(HttpExchange ex) throws IOException {
        JsonObject body = readBody(ex);
        JsonElement q = body.get("query");
        String query = q != null && q.isJsonPrimitive() ? q.getAsString().trim() : "";
        if (query.isEmpty()) {
            throw new ApiError(400, "Please enter a search word");
        }
        int page = page(body);
        String needle = query.toLowerCase(Locale.ROOT);
        JsonArray matches = new JsonArray();
        for (JsonElement v : section("videos", "Videos")) {
            JsonElement name = v.isJsonObject() ? v.getAsJsonObject().get("name") : null;
            if (name != null && name.isJsonPrimitive()
                    && name.getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(v);
            }
        }
        return pageOf(matches, page, ex);
    }

    private JsonObject moreApps(HttpExchange ex) {
        JsonArray apps = new JsonArray();
        for (JsonElement app : section("moreapp", "Apps")) {
            apps.add(withAbsoluteUrl(app, "app_img", ex));
        }
        JsonElement version = data.get("version_code");
        if (version == null || !version.isJsonPrimitive()) {
            throw new ApiError(500, "Version unavailable");
        }
        JsonObject inner = new JsonObject();
        inner.add("moreapp", apps);
        inner.add("version_code", version);
        JsonObject answer = answer(200, "Success");
        answer.add("data", inner);
        return answer;
    }

    private JsonObject pageOf(JsonArray items, int page, HttpExchange ex) {
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * PAGE_SIZE;
        for (long i = from; i < Math.min(from + PAGE_SIZE, items.size()); i++) {
            out.add(withAbsoluteUrl(items.get((int) i), "thumb", ex));
        }
        JsonObject answer = answer(200, "Success");
        answer.addProperty("total_row", items.size());
        answer.add("data", out);
        return answer;
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        File file = new File(imageDir, name);
        if (!file.isFile()) {
            throw new ApiError(404, "Not found");
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonArray section(String key, String label) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonArray()) {
            throw new ApiError(500, label + " unavailable");
        }
        return e.getAsJsonArray();
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new ApiError(400, "Invalid request");
    }

    private static int page(JsonObject body) {
        JsonElement p = body.get("page");
        try {
            int page = Integer.parseInt(p.getAsString().trim());
            if (page >= 1) {
                return page;
            }
        } catch (RuntimeException ignored) {
            // missing, not a primitive or not a number
        }
        throw new ApiError(400, "Invalid page");
    }

    /** Copies an item, turning a "/..." path in the given field into an absolute URL on this server. */
    private JsonElement withAbsoluteUrl(JsonElement item, String field, HttpExchange ex) {
        if (!item.isJsonObject()) {
            return item;
        }
        JsonObject copy = item.getAsJsonObject().deepCopy();
        JsonElement url = copy.get(field);
        if (url != null && url.isJsonPrimitive() && url.getAsString().startsWith("/")) {
            copy.addProperty(field, "http://" + ex.getRequestHeaders().getFirst("Host") + url.getAsString());
        }
        return copy;
    }

    /** An answer in the API's form: its status and message. */
    private static JsonObject answer(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response_code", status);
        o.addProperty("response_msg", message);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

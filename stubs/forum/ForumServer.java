/*
 * Stand-in for the forum server that a forum module talks to, which can't be had here: a small
 * HTTP server on this machine serving the forum in forum.json beside it (its flags, members with
 * passwords and avatars, threads with their replies). It answers the app's calls for real:
 * config, signin (checked against the members, with a session cookie that later calls carry),
 * user, signout, statistics (counted from the data and the live sessions; it reports no guests)
 * and the avatars. A call it can't serve gets success false and a message.
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
    private static final File DIR = new File("stubs/forum");
    private static final String ROOT = "/forum/";

    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ForumServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "forum.json").toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** Starts the forum on localhost at the port that the app's config names. */
    public static ForumServer start(int port) throws IOException, JSONException {
        return new ForumServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        try {
            if (path.startsWith("avatars/")) {
                File file = new File(DIR, path);
                if (file.isFile() && file.getParentFile().getName().equals("avatars")) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            JSONObject answer = answer(exchange, path);
            int status = answer == null ? 404 : 200;
            if (answer == null) {
                answer = error("Unknown call: " + path);
            }
            send(exchange, status, "application/json", answer.toString().getBytes("UTF-8"));
        } catch (JSONException ex) {
            send(exchange, 500, "application/json", error(ex.getMessage()).toString().getBytes("UTF-8"));
        }
    }

    private JSONObject answer(HttpExchange exchange, String path) throws IOException, JSONException {
        String session = session(exchange);
        JSONObject member = session == null ? null : sessions.get(session);
        switch (path) {
            case "config":
                return new JSONObject(data.getJSONObject("config").toString()).put("success", true);
            case "signin":
                Map<String, String> form = form(exchange);
                JSONObject found = member(form.get("user"), form.get("password"));
                if (found == null) {
                    return error("Wrong user name or password");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, found);
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=" + ROOT);
                return new JSONObject().put("success", true).put("session", token);
            case "user":
                if (member == null) {
                    return error("Not signed in");
                }
                return new JSONObject().put("success", true).put("userId", member.getLong("userId"))
                        .put("userName", member.getString("userName"))
                        .put("restricted", member.optBoolean("restricted"))
                        .put("avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT + "avatars/"
                                + member.getString("avatar"));
            case "signout":
                if (session == null || sessions.remove(session) == null) {
                    return error("Not signed in");
                }
                return new JSONObject().put("success", true);
            case "statistics":
                return statistics();
            default:
                return null;
        }
    }

    private JSONObject statistics() throws JSONException {
        JSONArray threads = data.getJSONArray("threads");
        long posts = 0;
        Set<Long> authors = new HashSet<>();
        for (int i = 0; i < threads.length(); i++) {
            JSONObject thread = threads.getJSONObject(i);
            posts += 1 + thread.getLong("replies");
            authors.add(thread.getLong("authorId"));
        }
        Set<JSONObject> online = new HashSet<>(sessions.values());
        return new JSONObject().put("success", true).put("totalThreads", threads.length()).put("totalPosts", posts)
                .put("totalMembers", data.getJSONArray("members").length()).put("activeMembers", authors.size())
                .put("totalOnline", online.size());
    }

    private JSONObject member(String userName, String password) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (member.getString("userName").equals(userName) && member.getString("password").equals(password)) {
                return member;
            }
        }
        return null;
    }

    private static String session(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                HttpCookie cookie = HttpCookie.parse(part.trim()).get(0);
                if (cookie.getName().equals("session")) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return form;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

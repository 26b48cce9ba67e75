// Stand-in for the forum's own server, JDK only: answers in JSON the few paths that the app's ForumSessionStore
// calls, from a small data file (forum.txt beside it shows the format).
// Alone: java stubs/forumserver/ForumServer.java <port> <data file>
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ForumServer {
    /** The data file's records by kind: each line is "kind key=value ...". */
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    /** The names of the members with an open session. */
    private final Set<String> sessions = new HashSet<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Forum server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, Path data) throws IOException {
        ForumServer forum = new ForumServer();
        for (String line : Files.readAllLines(data)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            forum.records.computeIfAbsent(words[0], kind -> new ArrayList<>()).add(fields(words, 1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", forum::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = fields(body.split("&"), 0);
        Map<String, String> member = member(form.get("name"), form.get("secret"));
        Map<String, String> forum = records.getOrDefault("forum", List.of(Map.of())).get(0);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String reply;
        if (path.equals("/forum")) {
            reply = json("peopleAccess", forum.get("peopleAccess"), "signUpAllowed", forum.get("signUpAllowed"));
        } else if (path.equals("/session") && member != null) {
            sessions.add(member.get("name"));
            reply = json("userId", Long.valueOf(member.get("id")), "userName", member.get("name"),
                    "avatarUrl", member.get("avatar"), "moderator", flag(member, "moderator"),
                    "disabled", flag(member, "disabled"), "canMessage", flag(member, "message"),
                    "canConversation", flag(member, "conversation"));
        } else if (path.equals("/session")) {
            status = 403;
            reply = json("message", "Wrong name or secret");
        } else if (path.equals("/session/end")) {
            reply = json("ended", member != null && sessions.remove(member.get("name")));
        } else if (path.equals("/statistics")) {
            List<Map<String, String>> members = records.getOrDefault("member", Collections.emptyList());
            Long posts = null;
            Long active = null;
            for (Map<String, String> each : members) {
                if (!each.containsKey("posts")) continue;
                long count = Long.parseLong(each.get("posts"));
                posts = (posts == null ? 0 : posts) + count;
                active = (active == null ? 0 : active) + (count > 0 ? 1 : 0);
            }
            Long guests = count("guests");
            reply = json("totalThreads", count("threads"), "totalPosts", posts, "totalMembers",
                    members.isEmpty() ? null : (long) members.size(), "activeMembers", active,
                    "totalOnline", guests == null ? null : sessions.size() + guests, "guestOnline", guests);
        } else {
            status = 404;
            reply = json("message", "No such request: " + path);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The member with this name and secret, or null. */
    private Map<String, String> member(String name, String secret) {
        for (Map<String, String> member : records.getOrDefault("member", Collections.emptyList())) {
            if (member.get("name").equals(name) && member.get("secret").equals(secret)) return member;
        }
        return null;
    }

    /** The count of a "kind count=N" record, or null when the data has none. */
    private Long count(String kind) {
        List<Map<String, String>> found = records.get(kind);
        return found == null ? null : Long.valueOf(found.get(0).get("count"));
    }

    private static boolean flag(Map<String, String> member, String key) {
        return "1".equals(member.get(key));
    }

    /** Splits "key=value" words, from index first on, into a map; values are URL-decoded. */
    private static Map<String, String> fields(String[] words, int first) {
        Map<String, String> fields = new HashMap<>();
        for (int index = first; index < words.length; index++) {
            String[] pair = words[index].split("=", 2);
            if (pair.length == 2) fields.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A JSON object of the given keys and values, leaving out the null values. */
    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int index = 0; index < pairs.length; index += 2) {
            Object value = pairs[index + 1];
            if (value == null) continue;
            if (out.length() > 1) out.append(',');
            out.append(quote((String) pairs[index])).append(':');
            out.append(value instanceof String ? quote((String) value) : value);
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}

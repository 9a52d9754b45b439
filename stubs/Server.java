// Stand-in for the app's server, which can't be had here: JDK only, started as
// java stubs/Server.java [port] [data file]   (defaults: 8080, stubs/catalogue.txt)
// The data file's lines, fields split by '|': "coins|<starting coins>",
// "item|<id>|<type>|<name>|<price>", "question|<title>|<option1>|..|<option4>|<correct option>";
// questions are numbered from 1 in file order. Users are kept in memory by user_id.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class Server {
    static int coins;
    static final List<String[]> items = new ArrayList<>(), questions = new ArrayList<>();
    static final Map<String, User> users = new HashMap<>();

    static class User {
        int coins = Server.coins, question;
        final Set<String> owned = new HashSet<>();
    }

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/catalogue.txt"))) {
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "coins" -> coins = Integer.parseInt(f[1]);
                case "item" -> items.add(f);
                case "question" -> questions.add(f);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/", Server::handle);
        server.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        if (p.get("user_id") == null) {
            send(ex, 400, "{}");
            return;
        }
        User user = users.computeIfAbsent(p.get("user_id"), k -> new User());
        switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
            case "GET /store" -> {
                StringJoiner rows = new StringJoiner(",", "[", "]");
                for (String[] i : items)
                    if (i[2].equals(p.get("type")))
                        rows.add("{\"id\":" + i[1] + ",\"name\":" + json(i[3]) + ",\"price\":" + json(i[4])
                                + ",\"paid\":" + json(user.owned.contains(i[1]) ? "1" : "0") + "}");
                send(ex, 200, rows.toString());
            }
            case "POST /buy_product" -> {
                String[] item = items.stream().filter(i -> i[1].equals(p.get("product_id"))).findFirst().orElse(null);
                if (item == null) {
                    send(ex, 200, "{\"status\":\"no such item\"}");
                } else if (user.coins < Integer.parseInt(item[4])) {
                    send(ex, 200, "{\"status\":\"insufficient coins\"}");
                } else {
                    user.coins -= Integer.parseInt(item[4]);
                    user.owned.add(item[1]);
                    send(ex, 200, "{\"status\":\"success\"}");
                }
            }
            case "GET /quiz" -> {
                String[] q = questions.get(user.question);
                send(ex, 200, "{\"id\":" + (user.question + 1) + ",\"title\":" + json(q[1])
                        + ",\"option1\":" + json(q[2]) + ",\"option2\":" + json(q[3])
                        + ",\"option3\":" + json(q[4]) + ",\"option4\":" + json(q[5]) + "}");
            }
            case "POST /quiz" -> {
                if (!String.valueOf(user.question + 1).equals(p.get("quiz_id"))) {
                    send(ex, 409, "{}");
                } else {
                    String[] q = questions.get(user.question);
                    user.question = (user.question + 1) % questions.size();
                    send(ex, 200, "{\"id\":" + p.get("quiz_id") + ",\"option_correct\":" + q[6] + "}");
                }
            }
            default -> send(ex, 404, "{}");
        }
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}

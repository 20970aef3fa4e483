// Stand-in for the app's API server, which can't be had here: a small working replacement on the
// JDK's HTTP server, for the tests and the start command only (not part of the app). It takes the
// form POST the app sends, decodes the payload (Base64 of a JSON object) and answers by its
// method_name from the users in a CSV file: id,email,password,name,reference_code,profile_status,suspended.
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

public class ApiServer {

    private final List<String[]> users;
    private final HttpServer server;

    /** Listens on loopback at the given port (0: a free one) until stop(). */
    public ApiServer(int port, Path usersFile) throws IOException {
        users = Files.readAllLines(usersFile).stream().skip(1).map(line -> line.split(",")).toList();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The form's one field, data=<payload>
        String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        JsonObject answer;
        try {
            byte[] json = Base64.getDecoder().decode(URLDecoder.decode(form.substring(form.indexOf('=') + 1), UTF_8));
            answer = answer(JsonParser.parseString(new String(json, UTF_8)).getAsJsonObject());
        } catch (RuntimeException e) {
            answer = reply("0", "Invalid request");
        }
        byte[] body = answer.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject answer(JsonObject request) {
        String method = text(request, "method_name");
        if (!List.of("login", "user_profile", "profile_status").contains(method)) {
            return reply("0", "Unknown method");
        }
        String[] user = users.stream().filter(u -> method.equals("login")
                        ? u[1].equalsIgnoreCase(text(request, "email")) && u[2].equals(text(request, "password"))
                        : u[0].equals(text(request, "user_id")))
                .findFirst().orElse(null);
        if (user == null) {
            JsonObject answer = reply("1", "OK");
            answer.addProperty("success", "0");
            answer.addProperty("msg", method.equals("login") ? "Wrong e-mail or password" : "No user found");
            return answer;
        }
        if (user[6].equals("1")) {
            return reply("2", "This account is suspended");
        }
        JsonObject answer = reply("1", "OK");
        answer.addProperty("success", "1");
        switch (method) {
            case "login" -> answer.addProperty("user_id", user[0]);
            case "user_profile" -> answer.addProperty("reference_code", user[4]);
            default -> {
                answer.addProperty("profile_status", user[5]);
                answer.addProperty("name", user[3]);
            }
        }
        return answer;
    }

    private static JsonObject reply(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsString() : "";
    }
}

// Stand-in backend (see BackendServer): one answer, text, JSON or bytes with a status.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Holds a status, content type and body bytes. For an empty body, send passes a length of -1, so
 * no response body stream is written.
 */
public class Response {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response text(String text) {
        return text(200, text);
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=UTF-8", text.getBytes(UTF_8));
    }

    public static Response json(JsonElement json) {
        return new Response(200, "application/json; charset=UTF-8", json.toString().getBytes(UTF_8));
    }

    /** The market and traffic servers' answer: {"code":"1","message":"成功","data":…}. */
    public static Response ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "1");
        result.addProperty("message", "成功");
        result.add("data", data);
        return json(result);
    }

    public static Response bytes(String contentType, byte[] bytes) {
        return new Response(200, contentType, bytes);
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}

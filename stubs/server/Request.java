// Stand-in backend (see BackendServer): one parsed HTTP request.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds one request from an HttpExchange. read loads the whole body into memory, then merges
 * query-string pairs and after them the form or multipart fields into params, so a body field
 * replaces a query field of the same name. A multipart part with a filename goes to files instead
 * of params. A multipart body is parsed only when the Content-Type names a boundary.
 */
public class Request {

    /** One uploaded file of a multipart/form-data body. */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The URL's path, host and port left out, e.g. "/version/version.ver". */
    public final String path;
    /** Query string, form and multipart fields together; a later value of a name replaces an earlier one. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, Part> files = new LinkedHashMap<String, Part>();
    public final Headers headers;
    public final byte[] body;

    private Request(String method, String path, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path == null || path.isEmpty() ? "/" : path,
                exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
        request.addEncoded(exchange.getRequestURI().getRawQuery());
        String type = request.headers.getFirst("Content-Type");
        if (type != null) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                request.addEncoded(new String(request.body, "UTF-8"));
            } else if (lower.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
                if (m.find()) {
                    request.addMultipart(m.group(1));
                }
            }
        }
        return request;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as a number, or def when it is missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void addEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void addMultipart(String boundary) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            start = text.indexOf("\r\n", start) + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            if (headEnd < next) {
                String head = new String(body, start, headEnd - start, "UTF-8");
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name != null && fileName != null) {
                    files.put(name, new Part(fileName, content));
                } else if (name != null) {
                    params.put(name, new String(content, "UTF-8"));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}

// Stand-in backend (see BackendServer): the core area's paths: version check, html.zip and apk
// downloads, adverts of a channel, and the adverts' pictures; for pages: messages, read marks, share
// counts and union sign-in info. Data under the store's "core" key.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CoreRoutes implements BackendServer.Area {

    /** The pages zipped into html.zip, relative to the working directory. */
    public static final String HTML_DIR = "stubs/server/html";

    private static final String[] ADVERT_FIELDS = {"title_img", "title", "url", "openKey", "canOpen"};

    private Store store;

    @Override
    public void addRoutes(BackendServer server) {
        store = server.store();
        server.route("/version/version.ver", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return version();
            }
        });
        server.route("/version/html.zip", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return Response.bytes("application/zip", zipHtml());
            }
        });
        server.route("/version/QCLine.apk", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return apk();
            }
        });
        server.route("/admin/cms/ajax/contents.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return adverts(request);
            }
        });
        server.route("/images/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return image(request.path.substring("/images/".length()));
            }
        });
        // Pages' paths: the message list, read marks, share counts and the union sign-in info.
        server.route("/gzcy/resf/pushMsg/page", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return messagePage(request);
            }
        });
        server.route("/gzcy/resf/readAll/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return readAll(lastSegment(request, "/gzcy/resf/readAll/"));
            }
        });
        server.route("/gzcy/resf/read/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return read(lastSegment(request, "/gzcy/resf/read/"));
            }
        });
        server.route("/share/save.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return saveShare(request);
            }
        });
        server.route("/updateUnionLoginInfo.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return updateUnionLogin(request);
            }
        });
    }

    private JsonObject core() {
        return store.get("core").getAsJsonObject();
    }

    /** apkVersion:N,apkVersionName:S,htmlVersion:N,lastForceVersion:N with no line end. */
    private Response version() {
        JsonObject v = core().getAsJsonObject("version");
        return Response.text("apkVersion:" + v.get("apkVersion").getAsInt()
                + ",apkVersionName:" + v.get("apkVersionName").getAsString()
                + ",htmlVersion:" + v.get("htmlVersion").getAsInt()
                + ",lastForceVersion:" + v.get("lastForceVersion").getAsInt());
    }

    /** The files under HTML_DIR as entries "html/…" (files only, no folder entries). */
    private static byte[] zipHtml() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, new File(HTML_DIR), "html/");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        byte[] buffer = new byte[4096];
        for (File child : children) {
            if (child.isDirectory()) {
                addToZip(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                InputStream in = new FileInputStream(child);
                int read;
                while ((read = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, read);
                }
                in.close();
                zip.closeEntry();
            }
        }
    }

    /** A placeholder package: a few bytes naming the version on offer. */
    private Response apk() {
        String name = core().getAsJsonObject("version").get("apkVersionName").getAsString();
        return Response.bytes("application/vnd.android.package-archive",
                ("QCLine placeholder package " + name + "\n").getBytes(Charset.forName("UTF-8")));
    }

    /** {"list":[…]}: the adverts of channel_id (core.adverts[channel]), page (from 1) of pageSize. */
    private Response adverts(Request request) {
        JsonElement channel = core().getAsJsonObject("adverts").get(String.valueOf(request.param("channel_id")));
        int page = Math.max(1, request.intParam("page", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 10));
        JsonArray list = new JsonArray();
        if (channel != null) {
            JsonArray all = channel.getAsJsonArray();
            int from = (page - 1) * pageSize;
            for (int i = from; i < all.size() && i < from + pageSize; i++) {
                JsonObject stored = all.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String field : ADVERT_FIELDS) {
                    if (stored.has(field)) {
                        item.add(field, stored.get(field));
                    }
                }
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return Response.json(result);
    }

    /** A small PNG of one colour, taken from the name, for any "<name>.png". */
    private static Response image(String fileName) throws IOException {
        if (!fileName.endsWith(".png") || fileName.length() == ".png".length()) {
            return Response.text(404, "no picture: " + fileName);
        }
        BufferedImage picture = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(fileName.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return Response.bytes("image/png", out.toByteArray());
    }

    private static String lastSegment(Request request, String prefix) throws IOException {
        return URLDecoder.decode(request.path.substring(prefix.length()), "UTF-8");
    }

    private static Response gzcy(String code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return Response.json(result);
    }

    /**
     * {"code":"1","data":{"content":[…],"totalElements":N,"number":page,"size":size}}: the messages of userId,
     * newest first, page (from 1) of size (default 20).
     */
    private Response messagePage(Request request) {
        String userId = request.param("userId");
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("size", 20));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        synchronized (store) {
            for (JsonElement item : core().getAsJsonArray("messages")) {
                JsonObject message = item.getAsJsonObject();
                if (message.get("userId").getAsString().equals(userId)) {
                    mine.add(message);
                }
            }
            Collections.sort(mine, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
                }
            });
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
                content.add(mine.get(i).deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", mine.size());
            data.addProperty("number", page);
            data.addProperty("size", size);
            return gzcy("1", "成功", data);
        }
    }

    /** Marks every message of userId read; data is how many were unread. */
    private Response readAll(String userId) {
        int marked = 0;
        synchronized (store) {
            for (JsonElement item : core().getAsJsonArray("messages")) {
                JsonObject message = item.getAsJsonObject();
                if (message.get("userId").getAsString().equals(userId) && !"1".equals(message.get("isRead").getAsString())) {
                    message.addProperty("isRead", "1");
                    marked++;
                }
            }
        }
        return gzcy("1", "成功", new JsonPrimitive(marked));
    }

    /** Marks the message id read; code "0" when there is no such message. */
    private Response read(String id) {
        synchronized (store) {
            for (JsonElement item : core().getAsJsonArray("messages")) {
                JsonObject message = item.getAsJsonObject();
                if (message.get("id").getAsString().equals(id)) {
                    message.addProperty("isRead", "1");
                    return gzcy("1", "成功", message.deepCopy());
                }
            }
        }
        return gzcy("0", "消息不存在", JsonNull.INSTANCE);
    }

    /** Stores one share (userId, imie, path, time); answers {"success":true,"count":shares of that path}. */
    private Response saveShare(Request request) {
        JsonObject share = new JsonObject();
        share.addProperty("userId", request.param("userId"));
        share.addProperty("imie", request.param("imie"));
        share.addProperty("path", request.param("path"));
        share.addProperty("time", System.currentTimeMillis());
        int count = 0;
        synchronized (store) {
            JsonArray shares = core().getAsJsonArray("shares");
            shares.add(share);
            for (JsonElement item : shares) {
                if (item.getAsJsonObject().get("path").equals(share.get("path"))) {
                    count++;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("count", count);
        return Response.json(result);
    }

    /**
     * Keeps the union sign-in info of params.userId (every parameter sent, a later call adding to and replacing
     * earlier ones); answers {"success":true,"data":{…kept}} or, without a userId, {"success":false,"msg":…}.
     */
    private Response updateUnionLogin(Request request) {
        JsonObject result = new JsonObject();
        String userId = request.param("userId");
        if (userId == null || userId.isEmpty()) {
            result.addProperty("success", false);
            result.addProperty("msg", "缺少userId");
            return Response.json(result);
        }
        synchronized (store) {
            JsonObject all = core().getAsJsonObject("unionLogin");
            JsonObject info = all.has(userId) ? all.getAsJsonObject(userId) : new JsonObject();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                info.addProperty(param.getKey(), param.getValue());
            }
            all.add(userId, info);
            result.addProperty("success", true);
            result.add("data", info.deepCopy());
        }
        return Response.json(result);
    }
}

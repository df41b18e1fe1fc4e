// Stand-in backend (see BackendServer): the car-inspection market's "vshop/…" paths: shops sorted by
// distance or score, their services and remarks, bookable times, points-mall registration, bookings and their
// records, and reviews with photos. Data under the store's "market" key; uploaded photos are kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketRoutes implements BackendServer.Area {

    /** Where the app's MARKET_URL points; the proxy brings its requests here. */
    public static final String BASE = "http://m.market.example/";
    /** How many days ahead a booking may be made. */
    static final int BOOKING_DAYS = 30;

    private static final Pattern BOOK_TIME = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(上午|下午)");
    private static final Pattern HOUR = Pattern.compile("(\\d{1,2}):(\\d{2})");

    private Store store;
    /** Uploaded review photos by file name ("1.jpg"), served under /vshop/upload/. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    @Override
    public void addRoutes(BackendServer server) {
        store = server.store();
        server.route("/vshop/findMerchantList.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return merchantList(request);
            }
        });
        server.route("/vshop/findMerchandiseList.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return merchandiseList(request);
            }
        });
        server.route("/vshop/findComment.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return comments(request);
            }
        });
        server.route("/vshop/getAppointmentTime.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return appointmentTime(request);
            }
        });
        server.route("/vshop/saveCustomer/fromAuditVehicle/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                return saveCustomer(request);
            }
        });
        server.route("/vshop/saveAuditVehicleAppointment.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return saveAppointment(request);
            }
        });
        server.route("/vshop/findAVAList.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return appointmentList(request);
            }
        });
        server.route("/vshop/getMerchantImage.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return merchantImage(request);
            }
        });
        server.route("/vshop/addComment.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return addComment(request);
            }
        });
        server.route("/vshop/upload/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return upload(request.path.substring("/vshop/upload/".length()));
            }
        });
    }

    private JsonObject market() {
        return store.get("market").getAsJsonObject();
    }

    private JsonArray list(String name) {
        return market().getAsJsonArray(name);
    }

    // ---- shops and services ----

    /**
     * {"code":"1","data":[…]}: every shop, with distance in metres from (latitude, longitude) when both are sent.
     * orderBy "distance": nearest first; "score": best first; anything else: the stored order.
     */
    private Response merchantList(Request request) {
        Double lat = number(request.param("latitude"));
        Double lon = number(request.param("longitude"));
        final String orderBy = request.param("orderBy") == null ? "" : request.param("orderBy");
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonElement e : list("merchants")) {
            JsonObject stored = e.getAsJsonObject();
            JsonObject shop = new JsonObject();
            for (String field : new String[] {"merchantId", "merchantName", "address", "doorHeaderImgUrl",
                    "characteristicService", "merchantLabel", "contactPhone", "hoursStart", "hoursEnd",
                    "noBusinessDay", "normalImgUrlList"}) {
                if (stored.has(field)) {
                    shop.add(field, stored.get(field));
                }
            }
            int merchantId = stored.get("merchantId").getAsInt();
            shop.addProperty("score", merchantScore(stored));
            shop.addProperty("couponNames", couponNames(merchantId));
            double distance = lat == null || lon == null ? 0
                    : Math.round(metres(lat, lon, stored.get("latitude").getAsDouble(),
                    stored.get("longitude").getAsDouble()));
            shop.addProperty("distance", distance);
            shops.add(shop);
        }
        if (orderBy.equals("distance") || orderBy.equals("score")) {
            Collections.sort(shops, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    if (orderBy.equals("distance")) {
                        return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
                    }
                    return Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble());
                }
            });
        }
        JsonArray data = new JsonArray();
        for (JsonObject shop : shops) {
            data.add(shop);
        }
        return Response.ok(data);
    }

    /** {"code":"1","data":[…]}: the services of merchantId, with their live booking count and score. */
    private Response merchandiseList(Request request) {
        int merchantId = request.intParam("merchantId", -1);
        JsonArray data = new JsonArray();
        for (JsonElement e : list("merchandises")) {
            JsonObject stored = e.getAsJsonObject();
            if (stored.get("merchantId").getAsInt() == merchantId) {
                data.add(merchandiseOut(stored));
            }
        }
        return Response.ok(data);
    }

    private JsonObject merchandiseOut(JsonObject stored) {
        int id = stored.get("merchandiseId").getAsInt();
        JsonObject out = new JsonObject();
        for (String field : new String[] {"merchandiseId", "merchandiseName", "describe", "posterImageUrl",
                "originalPrice", "favorablePrice", "commodity"}) {
            out.add(field, stored.get(field));
        }
        int total = 0;
        for (JsonElement a : list("appointments")) {
            if (a.getAsJsonObject().get("merchandiseId").getAsInt() == id) {
                total++;
            }
        }
        out.addProperty("appointmentTotal", total);
        Double average = averageScore(Collections.singletonList(id));
        out.addProperty("score", average == null ? stored.get("score").getAsDouble() : average);
        return out;
    }

    /** The mean of its services' remarks, or the stored score while it has none. */
    private double merchantScore(JsonObject merchant) {
        Double average = averageScore(merchandiseIds(merchant.get("merchantId").getAsInt()));
        return average == null ? merchant.get("score").getAsDouble() : average;
    }

    private List<Integer> merchandiseIds(int merchantId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonElement e : list("merchandises")) {
            if (e.getAsJsonObject().get("merchantId").getAsInt() == merchantId) {
                ids.add(e.getAsJsonObject().get("merchandiseId").getAsInt());
            }
        }
        return ids;
    }

    /** The coupons (points-mall goods) that its services give, joined with "，". */
    private String couponNames(int merchantId) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : list("merchandises")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("merchantId").getAsInt() == merchantId) {
                String name = m.getAsJsonObject("commodity").get("commodityName").getAsString();
                if (names.indexOf(name) < 0) {
                    names.append(names.length() > 0 ? "，" : "").append(name);
                }
            }
        }
        return names.toString();
    }

    /** Mean of (service + environment) / 2 over the remarks of these services, to one decimal; null if none. */
    private Double averageScore(List<Integer> merchandiseIds) {
        double sum = 0;
        int count = 0;
        for (JsonElement e : list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (merchandiseIds.contains(c.get("merchandiseId").getAsInt())) {
                sum += (c.get("serviceScore").getAsDouble() + c.get("environmentScore").getAsDouble()) / 2;
                count++;
            }
        }
        return count == 0 ? null : Math.round(sum / count * 10) / 10.0;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- remarks ----

    /**
     * {"code":"1","data":[{"content":[…],"totalElements":N,"number":P,"size":S}]}: the remarks of every
     * merchandiseId[] sent, newest first, page P (from 0, sent as currentPage or number) of S (default 10).
     */
    private Response comments(Request request) throws IOException {
        List<Integer> ids = new ArrayList<Integer>();
        for (String value : allValues(request, "merchandiseId[]")) {
            Double id = number(value);
            if (id != null) {
                ids.add(id.intValue());
            }
        }
        int page = Math.max(0, request.intParam("currentPage", request.intParam("number", 0)));
        int size = Math.max(1, request.intParam("size", 10));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : list("comments")) {
            if (ids.contains(e.getAsJsonObject().get("merchandiseId").getAsInt())) {
                found.add(e.getAsJsonObject());
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString());
                return byDate != 0 ? byDate : b.get("id").getAsInt() - a.get("id").getAsInt();
            }
        });
        JsonArray content = new JsonArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            JsonObject c = found.get(i);
            JsonObject out = new JsonObject();
            out.add("commentImgUrlList", c.get("images"));
            out.addProperty("environmentScore", String.valueOf(c.get("environmentScore").getAsDouble()));
            out.add("serviceScore", c.get("serviceScore"));
            out.add("details", c.get("details"));
            out.add("createDate", c.get("createDate"));
            out.add("anonymous", c.get("anonymous"));
            JsonObject customer = new JsonObject();
            customer.add("trueName", c.get("trueName"));
            out.add("commentCustomer", customer);
            content.add(out);
        }
        JsonObject pageObject = new JsonObject();
        pageObject.add("content", content);
        pageObject.addProperty("totalElements", found.size());
        pageObject.addProperty("number", page);
        pageObject.addProperty("size", size);
        JsonArray data = new JsonArray();
        data.add(pageObject);
        return Response.ok(data);
    }

    // ---- booking ----

    /**
     * {"code":"1","data":[{"value":"yyyy-MM-dd","timeListMap":[{"value":"08:30-09:30"},…]},…]}: the next
     * BOOKING_DAYS days from today on which the shop opens (noBusinessDay lists closed weekdays, 1 = Monday …
     * 7 = Sunday), each with the whole hours between hoursStart and hoursEnd.
     */
    private Response appointmentTime(Request request) {
        int start = minutes(request.param("hoursStart"));
        int end = minutes(request.param("hoursEnd"));
        if (start < 0 || end <= start) {
            return fail("营业时间有误");
        }
        List<String> closed = new ArrayList<String>();
        String noBusinessDay = request.param("noBusinessDay");
        if (noBusinessDay != null) {
            for (String day : noBusinessDay.split(",")) {
                closed.add(day.trim());
            }
        }
        JsonArray slots = new JsonArray();
        for (int from = start; from + 60 <= end; from += 60) {
            JsonObject slot = new JsonObject();
            slot.addProperty("value", clock(from) + "-" + clock(from + 60));
            slots.add(slot);
        }
        JsonArray data = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < BOOKING_DAYS; i++) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (!closed.contains(String.valueOf(weekday))) {
                JsonObject date = new JsonObject();
                date.addProperty("value", format("yyyy-MM-dd", day.getTime()));
                date.add("timeListMap", slots);
                data.add(date);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Response.ok(data);
    }

    /** GET …/fromAuditVehicle/{userId}.do: the points-mall customer of that user, made on first call. */
    private Response saveCustomer(Request request) throws UnsupportedEncodingException {
        String rest = request.path.substring("/vshop/saveCustomer/fromAuditVehicle/".length());
        String userId = URLDecoder.decode(rest.endsWith(".do") ? rest.substring(0, rest.length() - 3) : rest, "UTF-8");
        if (!hasText(userId) || userId.equals("null")) {
            return fail("用户不存在");
        }
        JsonObject customer = customerOf(userId);
        JsonObject data = new JsonObject();
        data.add("customerId", customer.get("customerId"));
        return Response.ok(data);
    }

    private JsonObject customerOf(String userId) {
        for (JsonElement e : list("customers")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("customerId", nextId("customers", "customerId"));
        customer.addProperty("userId", userId);
        list("customers").add(customer);
        return customer;
    }

    /**
     * Stores a booking: the service must exist, the user be known, the plate, name and an 11-digit phone be
     * given, and appointmentTime be "yyyy-MM-dd上午|下午" within BOOKING_DAYS from today; one booking per plate
     * and half day. {"code":"1","data":"预约成功"} or code "0" with the reason in data and message.
     */
    private Response saveAppointment(Request request) {
        JsonObject merchandise = merchandise(request.intParam("merchandise.merchandiseId", -1));
        String userId = request.param("userId");
        String vehicleNumber = request.param("vehicleNumber");
        String phone = request.param("contactPhone");
        String time = request.param("appointmentTime");
        if (merchandise == null) {
            return fail("服务不存在");
        }
        if (!hasText(userId) || userId.equals("null")) {
            return fail("请先登录");
        }
        if (!hasText(vehicleNumber) || !hasText(request.param("contactPerson"))) {
            return fail("请填写车牌号码和联系人");
        }
        if (phone == null || !phone.trim().matches("\\d{11}")) {
            return fail("联系电话有误");
        }
        Matcher m = time == null ? null : BOOK_TIME.matcher(time);
        String today = format("yyyy-MM-dd", new Date());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, BOOKING_DAYS - 1);
        if (m == null || !m.matches() || m.group(1).compareTo(today) < 0
                || m.group(1).compareTo(format("yyyy-MM-dd", last.getTime())) > 0) {
            return fail("预约时间有误");
        }
        String plate = vehicleNumber.trim().toUpperCase(Locale.ROOT);
        for (JsonElement e : list("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("vehicleNumber").getAsString().equals(plate) && a.get("appointmentTime").getAsString().equals(time)) {
                return fail("该车辆在此时段已有预约");
            }
        }
        JsonObject appointment = new JsonObject();
        appointment.addProperty("id", nextId("appointments", "id"));
        appointment.addProperty("userId", userId);
        appointment.addProperty("userName", request.param("userName"));
        appointment.add("customerId", customerOf(userId).get("customerId"));
        appointment.add("merchandiseId", merchandise.get("merchandiseId"));
        appointment.addProperty("commodityId", request.param("commodityId"));
        appointment.addProperty("vehicleType", request.param("vehicleType"));
        appointment.addProperty("vehicleNumber", plate);
        appointment.addProperty("contactPerson", request.param("contactPerson").trim());
        appointment.addProperty("contactPhone", phone.trim());
        appointment.addProperty("appointmentTime", time);
        appointment.addProperty("createDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
        appointment.addProperty("isCommented", "NO_COMMENT");
        list("appointments").add(appointment);
        return done("预约成功");
    }

    /**
     * {"code":"1","data":{"content":[…],"totalElements":N}}: the bookings of userId, newest first, page currentPage
     * (from 0) of size (default 10). A booking's coupon counts as used once its day has passed.
     */
    private Response appointmentList(Request request) {
        String userId = request.param("userId");
        int page = Math.max(0, request.intParam("currentPage", 0));
        int size = Math.max(1, request.intParam("size", 10));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : list("appointments")) {
            if (userId != null && e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                mine.add(e.getAsJsonObject());
            }
        }
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("id").getAsInt() - a.get("id").getAsInt();
            }
        });
        String today = format("yyyy-MM-dd", new Date());
        JsonArray content = new JsonArray();
        for (int i = page * size; i < mine.size() && i < (page + 1) * size; i++) {
            JsonObject a = mine.get(i);
            JsonObject stored = merchandise(a.get("merchandiseId").getAsInt());
            JsonObject merchant = merchant(stored.get("merchantId").getAsInt());
            JsonObject fromMerchant = new JsonObject();
            fromMerchant.add("merchantName", merchant.get("merchantName"));
            fromMerchant.add("address", merchant.get("address"));
            JsonObject merchandise = new JsonObject();
            merchandise.add("merchandiseId", stored.get("merchandiseId"));
            merchandise.add("merchandiseName", stored.get("merchandiseName"));
            merchandise.add("fromMerchant", fromMerchant);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("couponStatus", bookedDay(a).compareTo(today) < 0 ? "已使用" : "未使用");
            coupon.add("customer", a.get("customerId"));
            coupon.add("commodityName", stored.getAsJsonObject("commodity").get("commodityName"));
            JsonObject out = new JsonObject();
            out.add("id", a.get("id"));
            out.add("appointmentTime", a.get("appointmentTime"));
            out.add("createDate", a.get("createDate"));
            out.add("isCommented", a.get("isCommented"));
            out.add("merchandise", merchandise);
            out.add("coupon", coupon);
            content.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalElements", mine.size());
        return Response.ok(data);
    }

    private static String bookedDay(JsonObject appointment) {
        String time = appointment.get("appointmentTime").getAsString();
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    // ---- reviews ----

    /** {"code":"1","data":[{"url":…}]}: the poster of service belongTo (imageType MERCHANDISE_IMAGE). */
    private Response merchantImage(Request request) {
        JsonObject merchandise = merchandise(request.intParam("belongTo", -1));
        if (!"MERCHANDISE_IMAGE".equals(request.param("imageType")) || merchandise == null) {
            return fail("没有图片");
        }
        JsonObject image = new JsonObject();
        image.add("url", merchandise.get("posterImageUrl"));
        JsonArray data = new JsonArray();
        data.add(image);
        return Response.ok(data);
    }

    /**
     * Stores a review of a booking: it must exist, belong to commentCustomer.customerId and merchandise.merchandiseId,
     * have its day passed and no review yet; both scores 1 to 5 and details given. Photos imageFile0… are kept
     * and listed with the remark. The booking then reads COMMENTED.
     */
    private Response addComment(Request request) {
        JsonObject appointment = null;
        for (JsonElement e : list("appointments")) {
            if (String.valueOf(e.getAsJsonObject().get("id").getAsLong()).equals(request.param("auditVehicleAppointment.id"))) {
                appointment = e.getAsJsonObject();
            }
        }
        Double service = number(request.param("serviceScore"));
        Double environment = number(request.param("environmentScore"));
        String details = request.param("details");
        if (appointment == null) {
            return fail("预约记录不存在");
        }
        if (!appointment.get("customerId").getAsString().equals(request.param("commentCustomer.customerId"))) {
            return fail("用户信息有误");
        }
        if (!appointment.get("merchandiseId").getAsString().equals(request.param("merchandise.merchandiseId"))) {
            return fail("服务与预约不符");
        }
        if (!"NO_COMMENT".equals(appointment.get("isCommented").getAsString())) {
            return fail("该预约已评价");
        }
        if (bookedDay(appointment).compareTo(format("yyyy-MM-dd", new Date())) >= 0) {
            return fail("服务完成后才能评价");
        }
        if (service == null || environment == null || service < 1 || service > 5 || environment < 1 || environment > 5) {
            return fail("评分有误");
        }
        if (!hasText(details)) {
            return fail("请填写评价内容");
        }
        JsonArray images = new JsonArray();
        for (int i = 0; request.files.containsKey("imageFile" + i); i++) {
            String name = (uploads.size() + 1) + ".jpg";
            uploads.put(name, request.files.get("imageFile" + i).bytes);
            images.add(new JsonPrimitive(BASE + "vshop/upload/" + name));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId("comments", "id"));
        comment.add("merchandiseId", appointment.get("merchandiseId"));
        comment.add("appointmentId", appointment.get("id"));
        comment.add("customerId", appointment.get("customerId"));
        comment.add("trueName", appointment.get("contactPerson"));
        comment.addProperty("anonymous", "1".equals(request.param("anonymous")) ? 1 : 0);
        comment.addProperty("details", details.trim());
        comment.addProperty("serviceScore", service);
        comment.addProperty("environmentScore", environment);
        comment.addProperty("createDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
        comment.add("images", images);
        list("comments").add(comment);
        appointment.addProperty("isCommented", "COMMENTED");
        return done("评价成功");
    }

    private Response upload(String name) {
        byte[] bytes = uploads.get(name);
        return bytes == null ? Response.text(404, "no upload: " + name) : Response.bytes("image/jpeg", bytes);
    }

    // ---- helpers ----

    private JsonObject merchandise(int id) {
        for (JsonElement e : list("merchandises")) {
            if (e.getAsJsonObject().get("merchandiseId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject merchant(int id) {
        for (JsonElement e : list("merchants")) {
            if (e.getAsJsonObject().get("merchantId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextId(String listName, String field) {
        int max = 0;
        for (JsonElement e : list(listName)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    /** Every value of a name, in order, from the query string and a form body (Request.params keeps the last). */
    private static List<String> allValues(Request request, String name) throws UnsupportedEncodingException {
        List<String> values = new ArrayList<String>();
        String type = request.headers.getFirst("Content-Type");
        String form = type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")
                ? new String(request.body, "UTF-8") : "";
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (values.isEmpty() && request.param(name) != null) {
            values.add(request.param(name));
        }
        return values;
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** "08:30" as minutes of the day, or -1. */
    private static int minutes(String time) {
        Matcher m = time == null ? null : HOUR.matcher(time.trim());
        if (m == null || !m.matches()) {
            return -1;
        }
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    private static String clock(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Response done(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "1");
        result.addProperty("message", text);
        result.addProperty("data", text);
        return Response.json(result);
    }

    private static Response fail(String reason) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("message", reason);
        result.addProperty("data", reason);
        return Response.json(result);
    }
}

// Stand-in backend (see BackendServer): the traffic-permit filing's "gzcy" paths: the filing switch, code
// lists, the user's filings saved step by step through createRecord (recordStatus 1 type, 2 plate, 3 date/term/goods,
// 4 routes and licence photos, 5 submit) and listed page by page, deleting a draft, the routine and controlled roads,
// and the filing history with its detail. Data under the store's "traffic" key; uploaded photos are kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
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

/**
 * Most handlers read or change the JsonObject under the store's "traffic" key while holding the
 * store's lock. Answers go through Response.ok, and refusals go through fail with code "0".
 * createRecord makes a new draft for an empty recordId and runs the one step that recordStatus
 * names. It adds the record to "records" and raises "nextRecordId" only when that step succeeds,
 * so a refused first step uses no id. Records carry userId, which shown strips from each answer.
 * saveRoutes keeps photo bytes in the uploads map, and upload serves them back as image/jpeg.
 */
public class TrafficRoutes implements BackendServer.Area {

    /** Rows of a filing-history page (the app pages by 10). */
    static final int HISTORY_PAGE_SIZE = 10;

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private Store store;
    /** Uploaded licence photos by file name ("3_driverLicense.jpg"), served under /gzcy/upload/. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    @Override
    public void addRoutes(BackendServer server) {
        store = server.store();
        server.route("/gzcy/api/interfaceOpen/txzba", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return filingSwitch();
            }
        });
        server.route("/gzcy/api/recordList/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return recordList(request.path.substring("/gzcy/api/recordList/".length()).split("/"));
            }
        });
        server.route("/gzcy/api/deleteRecord/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return deleteRecord(request.path.substring("/gzcy/api/deleteRecord/".length()));
            }
        });
        server.route("/gzcy/api/createRecord", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return createRecord(request);
            }
        });
        server.route("/gzcy/api/sedimentCarRecord/getCodeList/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return codeList(request.path.substring("/gzcy/api/sedimentCarRecord/getCodeList/".length()),
                        request.param("txzzl"));
            }
        });
        server.route("/gzcy/api/sedimentCarRecord/getRoad/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return roads(request.param("roadkey"));
            }
        });
        server.route("/gzcy/api/sedimentCarRecord/getPartOfRoad", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return Response.ok(argument(traffic().getAsJsonArray("controlRoads")));
            }
        });
        server.route("/gzcy/resf/appProgress", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return history(request.param("sfzmhm"), request.intParam("pageNumber", 1));
            }
        });
        server.route("/gzcy/api/appReapply", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return historyDetail(request.param("id"));
            }
        });
        server.route("/gzcy/upload/", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return upload(request.path.substring("/gzcy/upload/".length()));
            }
        });
    }

    private JsonObject traffic() {
        return store.get("traffic").getAsJsonObject();
    }

    private static Response fail(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("message", message);
        return Response.json(result);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** data is the switch as a JSON string, {"message":…,"success":true|false}. */
    private Response filingSwitch() {
        synchronized (store) {
            JsonObject result = new JsonObject();
            result.addProperty("code", "1");
            result.addProperty("data", traffic().getAsJsonObject("txzba").toString());
            return Response.json(result);
        }
    }

    /** {page}/{size}/{userId}: the user's filings, newest first, page from 0. */
    private Response recordList(String[] parts) {
        if (parts.length < 3) {
            return fail("参数错误");
        }
        int page;
        int size;
        try {
            page = Math.max(0, Integer.parseInt(parts[0]));
            size = Math.max(1, Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return fail("参数错误");
        }
        String userId = parts[2];
        synchronized (store) {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonElement element : traffic().getAsJsonArray("records")) {
                JsonObject record = element.getAsJsonObject();
                if (userId.equals(text(record, "userId"))) {
                    mine.add(record);
                }
            }
            Collections.sort(mine, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(Long.parseLong(text(b, "recordId")), Long.parseLong(text(a, "recordId")));
                }
            });
            JsonArray content = new JsonArray();
            for (int i = page * size; i < mine.size() && i < (page + 1) * size; i++) {
                content.add(shown(mine.get(i)));
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", mine.size());
            return Response.ok(data);
        }
    }

    /** A stored filing as the app gets it: every field but the owner. */
    private static JsonObject shown(JsonObject record) {
        JsonObject copy = record.deepCopy();
        copy.remove("userId");
        return copy;
    }

    private JsonObject findRecord(String recordId) {
        for (JsonElement element : traffic().getAsJsonArray("records")) {
            if (element.getAsJsonObject().get("recordId").getAsString().equals(recordId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Drafts only: a submitted filing stays. */
    private Response deleteRecord(String recordId) {
        synchronized (store) {
            JsonObject record = findRecord(recordId);
            if (record == null) {
                return fail("备案不存在");
            }
            if ("1".equals(text(record, "isSubmit"))) {
                return fail("已提交的备案不能删除");
            }
            traffic().getAsJsonArray("records").remove(record);
            return Response.ok(new JsonObject());
        }
    }

    /**
     * Saves one step of the user's filing (a new one when recordId is empty) and answers the whole record. Steps
     * 1 to 4 leave the filing a draft (isSubmit "0"); step 5 submits it once every step is filled in.
     */
    private Response createRecord(Request request) {
        String userId = request.param("userId");
        if (empty(userId) || "null".equals(userId)) {
            return fail("请先登录");
        }
        int status = request.intParam("recordStatus", 0);
        if (status < 1 || status > 5) {
            return fail("recordStatus 无效");
        }
        synchronized (store) {
            JsonObject record;
            String recordId = request.param("recordId");
            if (empty(recordId)) {
                record = newRecord(userId);
            } else {
                record = findRecord(recordId);
                if (record == null || !userId.equals(text(record, "userId"))) {
                    return fail("备案不存在");
                }
            }
            String error;
            switch (status) {
                case 1:
                    error = saveType(record, request);
                    break;
                case 2:
                    error = savePlate(record, request);
                    break;
                case 3:
                    error = saveDate(record, request);
                    break;
                case 4:
                    error = saveRoutes(record, request);
                    break;
                default:
                    error = submit(record);
                    break;
            }
            if (error != null) {
                return fail(error);
            }
            if (empty(recordId)) {
                traffic().getAsJsonArray("records").add(record);
                traffic().addProperty("nextRecordId", Integer.parseInt(text(record, "recordId")) + 1);
            }
            return Response.ok(shown(record));
        }
    }

    /** A draft with the next id (taken once the record is stored); phone and ID number come from the user's profile (users.{userId}). */
    private JsonObject newRecord(String userId) {
        JsonObject traffic = traffic();
        int id = traffic.get("nextRecordId").getAsInt();
        JsonObject record = new JsonObject();
        record.addProperty("recordId", String.valueOf(id));
        record.addProperty("userId", userId);
        record.addProperty("createDate", new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date()));
        JsonElement user = traffic.getAsJsonObject("users").get(userId);
        String lxdh = user == null ? null : text(user.getAsJsonObject(), "lxdh");
        String sfzhm = user == null ? null : text(user.getAsJsonObject(), "sfzhm");
        record.addProperty("lxdh", lxdh == null ? "" : lxdh);
        record.addProperty("sfzhm", sfzhm == null ? "" : sfzhm);
        record.addProperty("isSubmit", "0");
        return record;
    }

    /** The entry of code list name whose code is code, or null. */
    private JsonObject codeEntry(String name, String code) {
        for (JsonElement element : traffic().getAsJsonObject("codeLists").getAsJsonArray(name)) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String saveType(JsonObject record, Request request) {
        String recordType = request.param("recordType");
        JsonObject type = empty(recordType) ? null : codeEntry("txzzlw", recordType);
        if (type == null) {
            return "请选择通行备案种类";
        }
        String typeName = request.param("typeName");
        record.addProperty("recordType", recordType);
        record.addProperty("typeName", empty(typeName) ? text(type, "description") : typeName);
        record.addProperty("isSubmit", "0");
        return null;
    }

    private String savePlate(JsonObject record, Request request) {
        String hphm = request.param("hphm");
        String hpzl = request.param("hpzl");
        if (empty(hpzl) || codeEntry("hpzl", hpzl) == null) {
            return "请选择号牌种类";
        }
        if (empty(hphm)) {
            return "请填写号牌号码";
        }
        record.addProperty("hphm", hphm.trim());
        record.addProperty("hpzl", hpzl);
        record.addProperty("isSubmit", "0");
        return null;
    }

    /** recordDate "yyyy-MM-dd HH:mm:ss", recordTerm 1..the type's longest term in days; endDate = date + term. */
    private String saveDate(JsonObject record, Request request) {
        Date date;
        try {
            date = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(String.valueOf(request.param("recordDate")));
        } catch (ParseException e) {
            return "请选择申请日期";
        }
        int term = request.intParam("recordTerm", 0);
        JsonElement longest = traffic().getAsJsonObject("terms").get(String.valueOf(text(record, "recordType")));
        if (longest == null) {
            return "请先选择通行备案种类";
        }
        if (term < 1 || term > longest.getAsInt()) {
            return "请选择通行备案期限";
        }
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        end.add(Calendar.DAY_OF_MONTH, term);
        String goodsName = request.param("goodsName");
        record.addProperty("recordDate", new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date));
        record.addProperty("recordTerm", String.valueOf(term));
        record.addProperty("endDate", new SimpleDateFormat(DATE, Locale.CHINA).format(end.getTime()));
        record.addProperty("goodsName", goodsName == null ? "" : goodsName.trim());
        record.addProperty("isSubmit", "0");
        return null;
    }

    /** Route names joined by ","; each licence photo is an uploaded file, kept and linked by its URL. */
    private String saveRoutes(JsonObject record, Request request) {
        String routineName = request.param("routineName");
        String controlName = request.param("controlName");
        if (empty(routineName) && empty(controlName)) {
            return "请选择通行路线";
        }
        record.addProperty("routineName", routineName == null ? "" : routineName);
        record.addProperty("controlName", controlName == null ? "" : controlName);
        for (String field : new String[] {"driverLicense", "operatingLicense"}) {
            Request.Part part = request.files.get(field);
            if (part != null && part.bytes.length > 0) {
                String name = text(record, "recordId") + "_" + field + ".jpg";
                uploads.put(name, part.bytes);
                String host = request.headers.getFirst("Host");
                record.addProperty(field, "http://" + (host == null ? "127.0.0.1" : host) + "/gzcy/upload/" + name);
            }
        }
        record.addProperty("isSubmit", "0");
        return null;
    }

    /** Every step filled in (the operating licence is optional), then isSubmit "1". */
    private static String submit(JsonObject record) {
        if (empty(text(record, "recordType"))) {
            return "备案信息不完整：请选择通行备案种类";
        }
        if (empty(text(record, "hphm")) || empty(text(record, "hpzl"))) {
            return "备案信息不完整：请填写号牌";
        }
        if (empty(text(record, "recordDate")) || empty(text(record, "recordTerm"))) {
            return "备案信息不完整：请选择申请日期和期限";
        }
        if (empty(text(record, "routineName")) && empty(text(record, "controlName"))) {
            return "备案信息不完整：请选择通行路线";
        }
        if (empty(text(record, "driverLicense"))) {
            return "备案信息不完整：请上传行驶证照片";
        }
        record.addProperty("isSubmit", "1");
        return null;
    }

    /** txzzlw, hpzl, cllx from codeLists; txzqx answers the longest term in days of type txzzl. */
    private Response codeList(String name, String txzzl) {
        synchronized (store) {
            JsonObject data = new JsonObject();
            if ("txzqx".equals(name)) {
                JsonElement longest = traffic().getAsJsonObject("terms").get(String.valueOf(txzzl));
                if (longest == null) {
                    return fail("通行备案种类不存在");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("code", txzzl);
                entry.addProperty("description", longest.getAsInt());
                JsonArray codelist = new JsonArray();
                codelist.add(entry);
                data.add("codelist", codelist);
                return Response.ok(data);
            }
            JsonElement list = traffic().getAsJsonObject("codeLists").get(name);
            if (list == null) {
                return fail("代码表不存在");
            }
            data.add("codelist", list.deepCopy());
            return Response.ok(data);
        }
    }

    /** The routine roads whose name contains roadkey (all of them for an empty key). */
    private Response roads(String roadkey) {
        synchronized (store) {
            JsonArray found = new JsonArray();
            for (JsonElement element : traffic().getAsJsonArray("roads")) {
                if (empty(roadkey) || text(element.getAsJsonObject(), "mc").contains(roadkey.trim())) {
                    found.add(element.deepCopy());
                }
            }
            return Response.ok(argument(found));
        }
    }

    private static JsonObject argument(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("argument", list.deepCopy());
        return data;
    }

    /** The filings of ID number sfzmhm, newest application first, page pageNumber (from 1) of 10. */
    private Response history(String sfzmhm, int pageNumber) {
        synchronized (store) {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonElement element : traffic().getAsJsonArray("history")) {
                JsonObject item = element.getAsJsonObject();
                if (sfzmhm != null && sfzmhm.equals(text(item, "sfzmhm"))) {
                    mine.add(item);
                }
            }
            Collections.sort(mine, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return text(b, "sqsj").compareTo(text(a, "sqsj"));
                }
            });
            int page = Math.max(1, pageNumber);
            JsonArray msg = new JsonArray();
            for (int i = (page - 1) * HISTORY_PAGE_SIZE; i < mine.size() && i < page * HISTORY_PAGE_SIZE; i++) {
                msg.add(mine.get(i).deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("msg", msg);
            data.addProperty("pageNumber", String.valueOf(page));
            data.addProperty("lastPageNumber",
                    String.valueOf(Math.max(1, (mine.size() + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE)));
            data.addProperty("totalRecordCount", String.valueOf(mine.size()));
            data.addProperty("success", true);
            return Response.ok(data);
        }
    }

    private Response historyDetail(String id) {
        synchronized (store) {
            for (JsonElement element : traffic().getAsJsonArray("history")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject data = new JsonObject();
                    data.add("msg", element.deepCopy());
                    return Response.ok(data);
                }
            }
            return fail("记录不存在");
        }
    }

    private Response upload(String name) {
        synchronized (store) {
            byte[] bytes = uploads.get(name);
            return bytes == null ? Response.text(404, "no photo: " + name) : Response.bytes("image/jpeg", bytes);
        }
    }
}

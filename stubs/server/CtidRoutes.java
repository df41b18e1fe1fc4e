// Stand-in for the CTID real-name service that com.jalletec.ctid.mylibrary.CTID_interfacce posts to
// (http://203.0.113.10:8090/sdcace/api.php?s=//Ctid/<op>), which cannot be reached here. It answers the form posts
// of fnInitialize, ctidVerifyApply and ctidVerify as the client reads them: {"code","msg","data"}, code "10000" on
// success. ctidVerifyApply issues a business serial number and a random number and keeps them under the store's
// "ctid" key ("issued": serial -> {randomNumber, authMode}); ctidVerify succeeds only for a serial it issued, with
// the photo and the id fields filled, and for a name and ID number that are a resident held under "residents" (ID number
// -> name), seeded in data.json. The ticket is not checked against a secret (the service holds none here).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

public class CtidRoutes implements BackendServer.Area {

    static final String OK = "10000";
    /** The common fields appKey, ticket or timestamp are missing. */
    static final String ERROR_SIGN = "40001";
    /** The op named in "s" is not one this service answers. */
    static final String ERROR_OP = "40004";
    /** A business field (authMode, photoData, idcard_name, idcard_no) is empty. */
    static final String ERROR_FIELD = "50002";
    /** The businessSerialNumber is not one this service issued. */
    static final String ERROR_SERIAL = "50001";
    /** idcard_name and idcard_no are not a resident that this service holds. */
    static final String ERROR_PERSON = "50003";

    private final SecureRandom random = new SecureRandom();
    private Store store;
    private int serialCount;

    @Override
    public void addRoutes(BackendServer server) {
        store = server.store();
        server.route("/sdcace/api.php", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return Response.json(answer(request));
            }
        });
    }

    /** The op is the last segment of the "s" parameter, e.g. "//Ctid/ctidVerify" gives "ctidVerify". */
    private synchronized JsonObject answer(Request request) {
        String s = request.param("s");
        String op = s == null ? "" : s.substring(s.lastIndexOf('/') + 1);
        if (empty(request, "appKey") || empty(request, "ticket") || empty(request, "timestamp")) {
            return result(ERROR_SIGN, "appKey、ticket、timestamp不能为空", null);
        }
        if ("fnInitialize".equals(op)) {
            return result(OK, "初始化成功", null);
        } else if ("ctidVerifyApply".equals(op)) {
            return verifyApply(request);
        } else if ("ctidVerify".equals(op)) {
            return verify(request);
        }
        return result(ERROR_OP, "不支持的接口：" + op, null);
    }

    private JsonObject verifyApply(Request request) {
        if (empty(request, "authMode")) {
            return result(ERROR_FIELD, "authMode不能为空", null);
        }
        serialCount++;
        String serial = "CTID" + System.currentTimeMillis() + String.format("%04d", serialCount % 10000);
        String randomNumber = String.format("%016x", random.nextLong());
        JsonObject kept = new JsonObject();
        kept.addProperty("randomNumber", randomNumber);
        kept.addProperty("authMode", request.param("authMode"));
        issued().add(serial, kept);

        JsonObject data = new JsonObject();
        data.addProperty("businessSerialNumber", serial);
        data.addProperty("randomNumber", randomNumber);
        return result(OK, "认证申请成功", data);
    }

    private JsonObject verify(Request request) {
        String serial = request.param("businessSerialNumber");
        if (serial == null || !issued().has(serial)) {
            return result(ERROR_SERIAL, "业务流水号无效", null);
        }
        String[] fields = {"photoData", "idcard_name", "idcard_no"};
        for (String field : fields) {
            if (empty(request, field)) {
                return result(ERROR_FIELD, field + "不能为空", null);
            }
        }
        JsonElement name = store.get("ctid").getAsJsonObject().getAsJsonObject("residents").get(request.param("idcard_no"));
        if (name == null || !name.getAsString().equals(request.param("idcard_name"))) {
            return result(ERROR_PERSON, "姓名与公民身份号码不一致", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", "true");
        return result(OK, "认证成功", data);
    }

    private JsonObject issued() {
        return store.get("ctid").getAsJsonObject().getAsJsonObject("issued");
    }

    private static boolean empty(Request request, String name) {
        String value = request.param(name);
        return value == null || value.trim().isEmpty();
    }

    private static JsonObject result(String code, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }
}

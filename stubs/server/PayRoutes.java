// Stand-in backend (see BackendServer): the e-pay area's path. vioappe/pay/pay.do takes a traffic-fine
// order (form field reqData: the EpayBean JSON, DES-encrypted and Base64-encoded with the key of
// com.bravito.epaylibrary.util.DesAddBase64Util), checks it, keeps it under the store's "pay" key and answers, encrypted
// the same way, the list that EpayManager reads: [{"code":"1","msg":…,"info":{merId,orderNo,…}}] for a kept order,
// [{"code":"0","msg":reason}] for one it refuses. A second order for the same decision number (jdsbh) while the first
// is unpaid gets the first one back; one already paid is refused.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PayRoutes implements BackendServer.Area {

    /** The key of DesAddBase64Util (DES/CBC/PKCS5Padding, the key as IV). */
    private static final String KEY = "QCLePay1";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String[] ORDER_FIELDS = {"wfxh", "jdsbh", "orderAmt", "jszh", "sjhm", "ylzz4", "dsr", "cljg",
            "znj", "wfjfs"};

    private Store store;

    @Override
    public void addRoutes(BackendServer server) {
        store = server.store();
        server.route("/vioappe/pay/pay.do", new BackendServer.Handler() {
            @Override
            public Response handle(Request request) {
                return pay(request.param("reqData"));
            }
        });
    }

    private Response pay(String reqData) {
        JsonObject order;
        try {
            order = new JsonParser().parse(crypt(Cipher.DECRYPT_MODE, reqData)).getAsJsonObject();
        } catch (Exception e) {
            return answer(refusal("请求数据无效"));
        }
        String problem = check(order);
        if (problem != null) {
            return answer(refusal(problem));
        }
        synchronized (store) {
            JsonObject pay = store.get("pay").getAsJsonObject();
            JsonArray orders = pay.getAsJsonArray("orders");
            JsonObject kept = null;
            for (int i = 0; i < orders.size() && kept == null; i++) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (text(o, "jdsbh").equals(text(order, "jdsbh"))) {
                    kept = o;
                }
            }
            if (kept != null && "paid".equals(text(kept, "status"))) {
                return answer(refusal("该决定书已缴款，无需重复缴纳"));
            }
            if (kept == null) {
                kept = new JsonObject();
                for (String field : ORDER_FIELDS) {
                    kept.addProperty(field, text(order, field));
                }
                String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String number = String.format("%04d", orders.size() + 1);
                kept.addProperty("orderNo", "YD" + time + number);
                kept.addProperty("merJnlNo", "QC" + time + number);
                kept.addProperty("orderTime", time);
                kept.addProperty("status", "unpaid");
                orders.add(kept);
            }
            JsonObject info = new JsonObject();
            info.addProperty("merId", text(pay, "merId"));
            info.addProperty("mershortnm", text(pay, "merName"));
            info.addProperty("orderNo", text(kept, "orderNo"));
            info.addProperty("merJnlNo", text(kept, "merJnlNo"));
            info.addProperty("orderAmt", text(kept, "orderAmt"));
            JsonObject result = new JsonObject();
            result.addProperty("code", "1");
            result.addProperty("msg", "下单成功");
            result.add("info", info);
            return answer(result);
        }
    }

    /** The reason to refuse the order, or null when it may be kept. */
    private static String check(JsonObject order) {
        if (text(order, "wfxh").isEmpty()) {
            return "违法序号不能为空";
        }
        if (text(order, "jdsbh").isEmpty()) {
            return "决定书编号不能为空";
        }
        if (text(order, "dsr").isEmpty()) {
            return "当事人不能为空";
        }
        String amount = text(order, "orderAmt");
        if (!amount.matches("\\d{1,10}(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            return "缴款金额无效：" + amount;
        }
        if (!text(order, "sjhm").matches("1\\d{10}")) {
            return "手机号码无效";
        }
        return null;
    }

    private static JsonObject refusal(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("msg", msg);
        return result;
    }

    /** The one-item list, encrypted. */
    private static Response answer(JsonObject result) {
        JsonArray list = new JsonArray();
        list.add(result);
        try {
            return Response.text(crypt(Cipher.ENCRYPT_MODE, list.toString()));
        } catch (Exception e) {
            return Response.text(500, "error: " + e);
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString().trim() : "";
    }

    /** Encrypts text to Base64, or decrypts Base64 to text. */
    private static String crypt(int mode, String text) throws Exception {
        byte[] key = KEY.getBytes(UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), UTF_8);
    }
}

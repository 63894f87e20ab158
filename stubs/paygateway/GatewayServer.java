/* Stand-in for the payment gateway server (a billing service that can't be had): started in-process on 127.0.0.1 on a free port, it computes each reply from the request. */
package paygateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import sdk.pay.util.AesUtil;

/**
 * Knows each merchant's app id, key and vector. It decrypts a request's info with that merchant's
 * key and vector, checks the token fields and answers flag 1 with an encrypted msg, or flag 0 with
 * the reason. A token stays unpaid unless a test's own call marks it paid.
 */
public class GatewayServer {
    private static final String[] TOKEN_FIELDS = {"p1_usercode", "p2_order", "p3_money", "p4_returnurl",
            "p5_notifyurl", "p6_ordertime", "p7_sign"};
    private final HttpServer server;
    private final Map<String, String[]> merchants = new ConcurrentHashMap<String, String[]>();
    /** Issued tokens, each with the order it was issued for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    public GatewayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String reply;
                try {
                    reply = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
                } catch (JSONException e) {
                    reply = "{\"flag\":\"0\",\"msg\":\"数据错误\"}";
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addMerchant(String appId, String key, String vector) {
        merchants.put(appId, new String[]{key, vector});
    }

    /** A test's own call: the payment of this token is done. */
    public void markPaid(String token) {
        paid.add(token);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String fail(String reason) throws JSONException {
        return new JSONObject().put("flag", "0").put("msg", reason).toString();
    }

    private String answer(String path, Map<String, String> query) throws JSONException {
        if ("/sdk/tokenquery".equals(path)) {
            String token = query.get("token");
            if (token == null || !tokens.containsKey(token)) {
                return new JSONObject().put("flag", "fail").put("msg", "无效的token").toString();
            }
            return new JSONObject().put("flag", "success").put("msg", paid.contains(token) ? "1" : "0").toString();
        }
        if (path.startsWith("/sdk/paypage")) {
            return "<html><body>" + query.get("order") + "</body></html>";
        }
        String[] merchant = merchants.get(String.valueOf(query.get("appid")));
        String info = query.get("info");
        byte[] plain = merchant == null || info == null ? null
                : AesUtil.decrypt(decode(info), merchant[0], merchant[1]);
        if (plain == null) {
            return fail("非法交易：商户或数据无效");
        }
        JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        Object msg;
        if ("/sdk/tokenNew".equals(path) || "/sdk/StepPayNew".equals(path)) {
            for (String field : TOKEN_FIELDS) {
                if (request.optString(field).isEmpty()) {
                    return fail("缺少参数 " + field);
                }
            }
            if (!request.getString("p3_money").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(request.getString("p3_money")) <= 0) {
                return fail("金额无效");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, request.getString("p2_order"));
            msg = new JSONObject().put("token", token);
            if ("/sdk/StepPayNew".equals(path)) {
                ((JSONObject) msg).put("paramlist", paramList(request.getString("p2_order"), request.optString("ext_paytype")));
            }
        } else if (!tokens.containsKey(request.optString("token"))) {
            return fail("无效的token");
        } else if ("/sdk/AppAes_1stNew".equals(path)) {
            msg = new JSONArray()
                    .put(payType("3", "微信支付", "WeChat"))
                    .put(payType("4", "支付宝", "Alipay"))
                    .put(payType("11", "网页支付", "in-app page"))
                    .put(payType("12", "浏览器支付", "browser"));
        } else if ("/sdk/AppAes_2ndNew".equals(path)) {
            msg = new JSONObject().put("paramlist", paramList(tokens.get(request.getString("token")), request.optString("paytypeid")));
        } else {
            return fail("未知接口 " + path);
        }
        return new JSONObject().put("flag", "1").put("msg", encrypt(msg.toString(), merchant)).toString();
    }

    /** The pay page for that order; WeChat pages (type 3) open in the pay page screen. */
    private JSONArray paramList(String order, String payType) throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("paramcode", "img").put("paramvalue", getAddress() + "/sdk/paypage?order=" + order + "&type=" + payType))
                .put(new JSONObject().put("paramcode", "isopen").put("paramvalue", "3".equals(payType) ? "1" : "0"));
    }

    private static JSONObject payType(String id, String name, String remark) throws JSONException {
        return new JSONObject().put("typeid", id).put("typename", name).put("remark", remark).put("IsPilotRun", "0");
    }

    private static byte[] decode(String text) {
        try {
            return Base64.getMimeDecoder().decode(text.replace("-", "+").replace("_", "/").replace("~", "="));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static String encrypt(String text, String[] merchant) {
        return Base64.getEncoder().encodeToString(AesUtil.encrypt(text, merchant[0], merchant[1]))
                .replace("+", "-").replace("/", "_").replace("=", "~");
    }
}

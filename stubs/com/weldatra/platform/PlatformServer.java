/* Stand-in for the channel's platform server (a game's billing and account server that can't be had): started in-process on 127.0.0.1 on a free port, it computes each reply from the request. */
package com.weldatra.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.paysdk.config.MCHConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Bodies and replies travel as Base64 of a JSON object. A reply has status 1 and a return_msg when
 * the request holds the fields it needs, else status 0 and the reason.
 */
public class PlatformServer {
    /** The payment-gateway order info path; its caller gives this url. */
    public static final String JFT_ORDER_INFO_PATH = "/sdk/pay/jft_order";
    private final HttpServer server;
    private final Map<String, String[]> merchants = new HashMap<String, String[]>();
    private final AtomicInteger tradeCounter = new AtomicInteger();

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject reply;
                try {
                    reply = answer(exchange.getRequestURI().getPath(), read(exchange.getRequestBody()));
                } catch (IllegalArgumentException | JSONException e) {
                    reply = status(0, "请求不是Base64 JSON");
                }
                byte[] body = Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8));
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

    /** Makes a merchant known to the order-info path, by its game id. */
    public void addMerchant(String gameId, String partner, String appid, String key, String vector) {
        merchants.put(gameId, new String[]{partner, appid, key, vector});
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject read(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new JSONObject(new String(Base64.getMimeDecoder().decode(out.toByteArray()), StandardCharsets.UTF_8));
    }

    private static JSONObject status(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("return_msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean has(JSONObject body, String... names) {
        for (String name : names) {
            if (body.isNull(name) || body.optString(name).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private String tradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + tradeCounter.incrementAndGet();
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        if (MCHConstant.CHANGE_LEVEL_NAME_PATH.equals(path)) {
            String field = "1".equals(body.optString("type")) ? "role_name" : "2".equals(body.optString("type")) ? "role_level" : null;
            if (field == null || !has(body, "user_id", "game_id", field)) {
                return status(0, "缺少用户、游戏或角色信息");
            }
            return status(1, field + " -> " + body.getString(field));
        }
        if (MCHConstant.JBY_ORDER_INFO_PATH.equals(path)) {
            double price;
            try {
                price = Double.parseDouble(body.optString("price"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (!(price > 0)) {
                return status(0, "价格无效");
            }
            return status(1, "下单成功").put("out_trade_no", tradeNo()).put("appid", body.optString("game_appid"));
        }
        if (JFT_ORDER_INFO_PATH.equals(path)) {
            String[] merchant = merchants.get(body.optString("game_id"));
            if (merchant == null) {
                return status(0, "商户不存在");
            }
            return status(1, "ok").put("partner", merchant[0]).put("appid", merchant[1]).put("key", merchant[2])
                    .put("vector", merchant[3]).put("notifyurl", getAddress() + "/sdk/pay/notify")
                    .put("returnurl", getAddress() + "/sdk/pay/return")
                    .put("ordertime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
                    .put("out_trade_no", tradeNo());
        }
        if (MCHConstant.RETURN_DOWN_PACK_PATH.equals(path)) {
            if (!has(body, "game_id", "promote_id", "version")) {
                return status(0, "缺少游戏、渠道或版本");
            }
            return status(1, getAddress() + "/download/" + body.getString("game_id") + "/"
                    + body.getString("promote_id") + "/" + body.getString("version") + ".apk");
        }
        if (MCHConstant.UPLOAD_ROLE_INFO_PATH.equals(path)) {
            if (!has(body, "server_id", "role_id")) {
                return status(0, "缺少区服或角色");
            }
            return status(1, "角色 " + body.getString("role_id") + " 已上传到区服 " + body.getString("server_id"));
        }
        return status(0, "未知接口 " + path);
    }
}

/*
 * Replacement backend: a stand-in for the real server (pda.do, crm.do, api.do and the update download), which can't be
 * had here. It does the work the app's callers expect (shared/inventory/api.md) on the data of stubs/seed.json and keeps
 * its state in memory for its run. HTTPS; start: StubServer.start(port), or main [port] (443 by default).
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String OK = "100000";
    // OrderDetailBean and its OrderDetailsListEntity, as the app declares them: String fields, then int fields
    static final String[] D_STR = ("id createTime firmIds cuserId orderCode payTimeStart payTimeEnd sendTime isBill payMethod"
            + " payName billName customName customMobile orderId receiveAddress customRequest coupon couponMoney goodsCouponMoney"
            + " goodsTypeCouponMoney goodsMoney shouldPayMoney realPayMoney postCost delStatus startTime endTime isPDAPay payId"
            + " websiteNode websiteNodeName newPostCost updateSomeMoney payTime postManId postManMobile postManName staffId"
            + " staffMobile staffName linkTel linkOff salesGiftCoupon salesGiftMoney salesGiftOff salesGiftGoods salesGiftScore"
            + " vipMoney goodsDiscountDesc goodsDiscountMoney goodsName note arriveTime checkTime cancelTime deliveryTime"
            + " finishTime isFirstCheck latitude longitude offIsUse offItemId offMoney orderLogo orderMoney preSendTime"
            + " readyGoodsTime receiveTime shopEntityName").split(" ");
    static final String[] D_INT = "orderStatus score containGoodsNum containGoodsWeight isSendMessage orderType shopEntity".split(" ");
    static final String[] L_STR = ("id goodsLogo goodsCode goodsName score ripeRequest ripeCustom tasteRequest tasteCustom"
            + " wholePriceName goodsPics goodsShows goodsContext afterWholePriceUnit gssPrice normalPrice priceUnit costMoney"
            + " wholeGssPrice wholeNormalPrice wholePriceSize goodsWholeCount afterCostMoney afterWholePriceSize businessType"
            + " orderDetailsId orderCode onTime setupTags detailsNote delieverTimeRequest offTime numberSize orderNo updateSomeMoney"
            + " weightSize goodsWeight beyondKind attentions goodsDescribe diameterSize createTime msgScore note sourceCity"
            + " websiteNode priceUnitName").split(" ");
    static final String[] L_INT = "goodsId goodsNum initNum buyCount realCount orderInfoId isNew isSale isRecommend isHot packageNum saleNum".split(" ");
    static final String[] GROUPS = {"cis", "gcis", "tcis"};

    /** A business refusal: HTTP 200 with this statusCode and statusStr. */
    static class Refusal extends RuntimeException {
        final String code;
        Refusal(String code, String msg) { super(msg); this.code = code; }
    }

    interface Call { JsonObject run(HttpExchange ex) throws IOException; }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<String, JsonObject> orders = new TreeMap<>();
    private final Map<String, JsonObject> goods = new HashMap<>(), shops = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final JsonArray mistakeLogs = new JsonArray();
    private HttpsServer http;

    StubServer(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("goods")) goods.put(s(e.getAsJsonObject(), "goodsId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("shops")) shops.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        int n = 9001;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            int st = o.get("orderStatus").getAsInt();
            o.addProperty("id", String.valueOf(n++));
            if (!o.has("isFirstCheck")) o.addProperty("isFirstCheck", st == 3 || st == 4 ? "1" : "0");
            if (st >= 2 && !o.has("deliveryTime")) o.addProperty("deliveryTime", s(o, "createTime"));
            if (st == 4 && !o.has("finishTime")) o.addProperty("finishTime", s(o, "payTime"));
            if (st == 4 && !o.has("receiveTime")) o.addProperty("receiveTime", s(o, "payTime"));
            if ("1".equals(s(o, "isFirstCheck"))) {   // seed orders already checked: delivered as ordered unless given
                for (JsonElement l : o.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    if (!line.has("afterWholePriceSize")) {
                        line.addProperty("afterWholePriceSize", money(d(s(good(line), "goodsWholeCount")) * line.get("buyCount").getAsInt()));
                        line.addProperty("realCount", line.get("buyCount").getAsInt());
                    }
                }
            }
            orders.put(s(o, "orderCode"), o);
        }
    }

    public static StubServer start(int port) throws IOException {
        String path = System.getProperty("stub.seed", "stubs/seed.json");
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        StubServer s = new StubServer(seed);
        s.http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("pda.shop.example"), port), 0);
        s.http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        s.http.setExecutor(Executors.newFixedThreadPool(4, run -> { Thread t = new Thread(run, "stub-server"); t.setDaemon(true); return t; }));
        s.http.createContext("/crm/server/pda.do", ex -> s.serve(ex, x -> s.pda(params(x))));
        s.http.createContext("/crm/server/crm.do", ex -> s.serve(ex, s::crm));
        s.http.createContext("/server/api.do", ex -> s.serve(ex, x -> s.api(params(x))));
        s.http.createContext("/crm/img/", s::image);
        s.http.createContext(URI.create(s(seed.getAsJsonObject("version"), "appUrl")).getPath(), s::download);
        s.http.start();
        return s;
    }

    /** TLS with the self-signed key of stubs/stub.p12 (pda.shop.example, delivery.shop.example), which the tests trust. */
    static SSLContext tls() throws IOException {
        char[] pass = "stubpass".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get("stubs/stub.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static StubServer running;

    /** Starts the server on port 443 once for this run (the tests share it). */
    public static synchronized StubServer startOnce() {
        if (running == null) {
            try {
                running = start(443);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** A copy of the run's state: couriers (with token and last position), orders by code, uploaded crash logs. */
    public synchronized JsonObject state() {
        JsonObject st = new JsonObject();
        st.add("couriers", seed.getAsJsonArray("couriers").deepCopy());
        JsonObject os = new JsonObject();
        for (Map.Entry<String, JsonObject> e : orders.entrySet()) os.add(e.getKey(), e.getValue().deepCopy());
        st.add("orders", os);
        st.add("mistakeLogs", mistakeLogs.deepCopy());
        return st;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("StubServer listening on " + s.http.getAddress());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex, Call call) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            synchronized (this) { out = call.run(ex); }
        } catch (Refusal r) {
            out = result(r.code, r.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = result("500", String.valueOf(e), JsonNull.INSTANCE);
        }
        send(ex, code, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toByteArray();
        }
    }

    /** Query parameters, plus the form fields of a url-encoded body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            decode(new String(body(ex), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) throw no("请以 multipart/form-data 上传");
        byte[] body = body(ex), delim = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2, head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0) break;
            int next = indexOf(body, delim, head + 4);
            if (next < 0) break;
            Matcher m = name.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = from; i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void image(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/crm/img/".length());
        byte[] img;
        synchronized (this) { img = images.get(file.replaceFirst("\\.jpg$", "")); }
        if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "image/jpeg", img);
    }

    /** The update file: no APK can be built here, so a small placeholder is served (the app refuses it as unsigned). */
    private void download(HttpExchange ex) throws IOException {
        String text = "Placeholder for " + s(seed.getAsJsonObject("version"), "appUrl") + ": the replacement backend has no signed APK.\n";
        send(ex, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- crm.do, api.do

    private JsonObject crm(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = multipart(ex);
        String method = text(parts.get("method"));
        if (!"face_img_upload".equals(method)) throw no("未知方法：" + method);
        JsonObject c = courier(text(parts.get("staffId")));
        byte[] img = parts.get("faceImg");
        if (img == null || img.length == 0) throw no("请上传人脸图片");
        images.put(s(c, "id"), img);
        c.addProperty("faceImg", "https://pda.shop.example/crm/img/" + s(c, "id") + ".jpg");
        JsonObject data = new JsonObject();
        data.addProperty("faceImg", s(c, "faceImg"));
        return result(OK, "上传成功", data);
    }

    private JsonObject api(Map<String, String> p) {
        if (!"upload_position".equals(p.get("method"))) throw no("未知方法：" + p.get("method"));
        JsonObject c = courier(need(p, "postManId")), pos = new JsonObject();
        pos.addProperty("lon", money6(num(need(p, "lon"), "经度")));
        pos.addProperty("lat", money6(num(need(p, "lat"), "纬度")));
        pos.addProperty("time", now());
        c.add("position", pos);
        return result(OK, "上传成功", JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------- pda.do

    JsonObject pda(Map<String, String> p) {
        String m = String.valueOf(p.get("method"));
        switch (m) {
            case "login2": return login(p);
            case "logout": {
                JsonObject c = byToken(p.get("tokenId"));
                c.remove("tokenId");
                return result("200", "退出成功", "");
            }
            case "update_pwd": {
                JsonObject c = courier(need(p, "mobile"));
                if (!s(c, "password").equalsIgnoreCase(need(p, "pwdOld"))) throw no("原密码错误");
                if (!need(p, "pwdNew").equalsIgnoreCase(need(p, "pwdConfim"))) throw no("两次输入的新密码不一致");
                c.addProperty("password", p.get("pwdNew").toUpperCase());
                c.remove("tokenId");
                return result(OK, "密码修改成功", JsonNull.INSTANCE);
            }
            case "version_check": return result(OK, "", seed.getAsJsonObject("version"));
            case "gss_safety_desc": {
                JsonElement desc = seed.getAsJsonObject("descs").get(need(p, "descType"));
                if (desc == null) throw no("没有该类型的说明");
                JsonObject data = new JsonObject();
                data.add("desc", desc);
                return result(OK, "", data);
            }
            case "order_list": return orderList(p);
            case "route_planning": return route(p);
            case "record_app_mistakes_log": {
                JsonElement logs;
                try { logs = JsonParser.parseString(need(p, "allExceptions")); } catch (RuntimeException e) { logs = null; }
                if (logs == null || !logs.isJsonArray()) throw no("日志格式错误");
                mistakeLogs.addAll(logs.getAsJsonArray());
                return result(OK, "上传成功", JsonNull.INSTANCE);
            }
            case "order_details": return result(OK, "", detail(order(p)));
            case "order_details_two": {
                JsonObject o = order(p), d = detail(o);
                double post = d(s(o, "postCost")), base = o.has("basePostCost") ? d(s(o, "basePostCost")) : post;
                d.addProperty("basePostCost", money(base));
                d.addProperty("weightPostCost", money(post - base));
                d.addProperty("postCouponMoney", money(opt(o, "postCouponMoney")));
                d.addProperty("prepayMoney", money(opt(o, "prepayMoney")));
                return result(OK, "", d);
            }
            case "order_collect": return collect(p);
            case "obtain_coupon_list_two": {
                JsonObject o = order(p), data = new JsonObject();
                for (String g : GROUPS) {
                    JsonArray list = new JsonArray();
                    for (JsonObject c : usable(o, g)) list.add(coupon(o, c));
                    data.add(g, list);
                }
                return result(OK, "", data);
            }
            case "use_coupon_two": return useCoupons(p);
            case "select_coupon": {
                JsonObject o = order(p), info = flat(detail(o));
                info.addProperty("isGoToPay", o.has("bound") ? "1" : "0");
                info.addProperty("payWay", s(o, "payMethod"));
                return result(OK, "", info);
            }
            case "check_order": return checkOrder(p);
            case "check_order2": return loadOrder(p);
            case "affirm_deliver": {
                JsonObject c = courier(need(p, "postManId"));
                List<JsonObject> list = new ArrayList<>();
                for (String code : need(p, "orderCodes").split(",")) {
                    JsonObject o = orders.get(code.trim());
                    if (o == null || !s(c, "id").equals(s(o, "postManId")) || status(o) != 1) throw no("订单不能确认配送：" + code.trim());
                    list.add(o);
                }
                for (JsonObject o : list) {
                    o.addProperty("orderStatus", 2);
                    o.addProperty("isFirstCheck", "0");
                    o.addProperty("deliveryTime", now());
                }
                return result(OK, "确认配送成功", JsonNull.INSTANCE);
            }
            case "affirm_order": {
                JsonObject o = order(p);
                if (status(o) != 2) throw no("订单不是待核单状态");
                if (!"1".equals(s(o, "isFirstCheck"))) throw no("订单尚未上货，不能提交");
                o.addProperty("orderStatus", 3);
                o.addProperty("arriveTime", now());
                return result(OK, "提交成功", JsonNull.INSTANCE);
            }
            case "order_to_pay_ali_qr": case "sand_yl_qr_code": case "sand_ali_qr_code": {
                JsonObject o = payable(p), data = new JsonObject(), qr = new JsonObject();
                String amount = s(detail(o), "realPayMoney");
                String link = (m.equals("order_to_pay_ali_qr") ? "https://qr.alipay.example/pay" : m.equals("sand_yl_qr_code")
                        ? "https://qr.sandpay.example/wx" : "https://qr.sandpay.example/ali")
                        + "?orderCode=" + s(o, "orderCode") + "&amount=" + amount + "&tradeNo=" + hex(8);
                qr.addProperty("method", m);
                qr.addProperty("qrCode", link);
                qr.addProperty("amount", amount);
                if (!o.has("qrCodes")) o.add("qrCodes", new JsonArray());
                o.getAsJsonArray("qrCodes").add(qr);
                data.addProperty(m.equals("sand_ali_qr_code") ? "qrData" : "qrCode", link);
                return result(OK, "", data);
            }
            case "order_to_pay_ali": {
                String auth = String.valueOf(p.get("authCode")).trim();
                if (!auth.matches("\\d{16,24}")) throw no("付款码无效，请重新扫码");
                pay(payable(p), "ali", "支付宝", "ALI" + auth);
                return result(OK, "付款成功", JsonNull.INSTANCE);
            }
            case "cash_payment_status": {
                JsonObject o = order(p);
                if (status(o) != 3) throw no("订单不是待付款状态");
                pay(o, "cash", "现金", "");
                return result(OK, "现金收款成功", JsonNull.INSTANCE);
            }
            case "weight_record_add2": return recordAdd(p);
            case "clear_weight_record": {
                JsonObject o = loading(order(p)), line = lineByGoods(o, need(p, "goodsId"));
                line.remove("scans");
                return result(OK, "清除成功", JsonNull.INSTANCE);
            }
            case "sand_yl_constant": {
                String wx = "0";
                for (JsonElement e : seed.getAsJsonArray("wxNodes")) if (e.getAsString().equals(p.get("websiteNode"))) wx = "1";
                return result(OK, "", wx);
            }
            default: throw no("未知方法：" + m);
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject c = find(p.get("mobile"));
        if (!p.containsKey("tokenId")) {
            if (c == null || !s(c, "password").equalsIgnoreCase(String.valueOf(p.get("password")))) throw no("账号或密码错误");
            c.addProperty("tokenId", hex(16));
            c.addProperty("secretKey", hex(8));
            JsonObject pm = new JsonObject(), data = new JsonObject();
            for (String f : "id username password realName mobile gender faceImg".split(" ")) pm.addProperty(f, s(c, f));
            data.add("postMan", pm);
            data.addProperty("secretKey", s(c, "secretKey"));
            data.addProperty("tokenId", s(c, "tokenId"));
            return result(OK, "登录成功", data);
        }
        if (c == null || !c.has("tokenId") || !s(c, "tokenId").equals(p.get("tokenId"))) throw no("登录已失效，请重新登录");
        if (!md5(p.get("source") + "key" + s(c, "secretKey")).equals(p.get("sign"))) throw no("签名校验失败，请重新登录");
        return result(OK, "登录成功", JsonNull.INSTANCE);
    }

    private JsonObject orderList(Map<String, String> p) {
        JsonObject c = courier(need(p, "postManId"));
        String mobile = p.get("mobile"), st = p.containsKey("status") ? p.get("status") : "";
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(s(c, "mobile"))) throw no("配送员不存在");
        int page = (int) num(p.getOrDefault("pageNo", "1"), "页码"), size = (int) num(p.getOrDefault("pageSize", "10"), "每页条数");
        if (page < 1 || size < 1) throw no("分页参数错误");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values())
            if (s(c, "id").equals(s(o, "postManId")) && (st.isEmpty() || st.equals(s(o, "orderStatus")))) mine.add(o);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
            JsonObject row = flat(detail(mine.get(i)));
            row.addProperty("isPayOnDelivery", mine.get(i).has("isPayOnDelivery") ? s(mine.get(i), "isPayOnDelivery") : "0");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isLast", (long) page * size >= mine.size());
        data.add("objects", rows);
        return result(OK, "", data);
    }

    /** The courier's stops still to deliver (shops of its status-2 orders), nearest to the given position first. */
    private JsonObject route(Map<String, String> p) {
        JsonObject c = courier(need(p, "postManId"));
        double lon = num(need(p, "longitude"), "经度"), lat = num(need(p, "latitude"), "纬度");
        Map<String, JsonObject> stops = new LinkedHashMap<>();
        for (JsonObject o : orders.values()) {
            if (!s(c, "id").equals(s(o, "postManId")) || status(o) != 2 || stops.containsKey(s(o, "shopEntity"))) continue;
            JsonObject shop = shops.get(s(o, "shopEntity")), r = new JsonObject();
            r.addProperty("firmName", s(shop, "name"));
            r.addProperty("lintMan", s(shop, "linkMan"));
            r.addProperty("linkTel", s(shop, "linkTel"));
            r.addProperty("deliveryTime", s(o, "sendTime"));
            r.addProperty("address", s(shop, "address"));
            r.addProperty("longitude", s(shop, "longitude"));
            r.addProperty("latitude", s(shop, "latitude"));
            stops.put(s(o, "shopEntity"), r);
        }
        List<JsonObject> list = new ArrayList<>(stops.values());
        list.sort((a, b) -> Double.compare(dist(a, lon, lat), dist(b, lon, lat)));
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        return result(OK, "", data);
    }

    private static double dist(JsonObject stop, double lon, double lat) {
        double la = d(s(stop, "latitude")), dx = (d(s(stop, "longitude")) - lon) * Math.cos(Math.toRadians((la + lat) / 2));
        return dx * dx + (la - lat) * (la - lat);
    }

    private JsonObject collect(Map<String, String> p) {
        String pm = String.valueOf(p.get("postManId")), code = String.valueOf(p.get("orderCode")).trim();
        JsonObject c = find(pm);
        if (c == null || !s(c, "id").equals(pm)) return result("100001", "配送员不存在\n" + pm, JsonNull.INSTANCE);
        if (code.isEmpty() || code.equals("null")) return result("100901", "订单为空", JsonNull.INSTANCE);
        JsonObject o = orders.get(code);
        if (o == null) return result("100901", "订单不存在\n" + code, JsonNull.INSTANCE);
        if (!s(o, "postManId").isEmpty()) {
            JsonObject owner = find(s(o, "postManId"));
            return result("100904", "订单已经被采集\n" + code + "\n配送员：" + (owner == null ? s(o, "postManId") : s(owner, "realName")), JsonNull.INSTANCE);
        }
        if (status(o) != 1) return result("100903", "订单状态不能采集\n" + code, JsonNull.INSTANCE);
        o.addProperty("postManId", s(c, "id"));
        return result("100905", "订单采集成功\n" + code + "\n" + s(shops.get(s(o, "shopEntity")), "name"), JsonNull.INSTANCE);
    }

    private JsonObject useCoupons(Map<String, String> p) {
        JsonObject o = order(p), bound = new JsonObject();
        if (status(o) != 3) throw no("订单不是待付款状态");
        if (o.has("bound")) throw no("该订单已绑定优惠券");
        String[] ids = {p.get("couponId"), p.get("goodsCouponId"), p.get("goodsTypeCouponId")};
        for (int g = 0; g < 3; g++) {
            JsonArray chosen = new JsonArray();
            if (ids[g] != null && !ids[g].trim().isEmpty() && !ids[g].trim().equals("-1")) {
                for (String id : ids[g].split(",")) {
                    JsonObject hit = null;
                    for (JsonObject c : usable(o, GROUPS[g])) if (s(c, "id").equals(id.trim())) hit = c;
                    if (hit == null) throw no("优惠券不属于该订单或不可用：" + id.trim());
                    if (!chosen.contains(hit)) chosen.add(hit);
                }
            }
            if (g == 0 && chosen.size() > 1) throw no("代金券只能选择一张");
            bound.add(GROUPS[g], chosen);
        }
        o.add("bound", bound);
        return result(OK, "绑定成功", JsonNull.INSTANCE);
    }

    /** Second check: actual weights / pieces and the direct cut, recomputed and kept; answers the new detail. */
    private JsonObject checkOrder(Map<String, String> p) {
        JsonObject o = order(p);
        if (status(o) != 2) throw no("订单不是待核单状态");
        if (!"1".equals(s(o, "isFirstCheck"))) throw no("订单尚未上货，不能校正");
        JsonObject n = o.deepCopy();
        for (JsonObject row : rows(p)) {
            JsonObject line = line(n, s(row, "odId"));
            line.addProperty("afterWholePriceSize", money(nonNegative(s(row, "afterSize"), "实际重量")));
            line.addProperty("realCount", (int) nonNegative(row.has("realCount") ? s(row, "realCount") : "0", "实际件数"));
        }
        String cut = p.getOrDefault("discountMoney", "").trim();
        n.addProperty("goodsDiscountMoney", money(cut.isEmpty() ? 0 : nonNegative(cut, "直减金额")));
        n.addProperty("goodsDiscountDesc", p.getOrDefault("discountDesc", ""));
        JsonObject d = detail(n);
        if (d(s(d, "orderMoney")) + d(s(d, "updateSomeMoney")) - d(s(d, "vipMoney")) - d(s(d, "offMoney")) - d(s(d, "goodsDiscountMoney")) < 0)
            throw no("直减金额超过订单金额");
        orders.put(s(o, "orderCode"), n);
        return result(OK, "校正成功", d);
    }

    /** First check (上货): stores the loaded counts and weights; the order then reports isFirstCheck "1". */
    private JsonObject loadOrder(Map<String, String> p) {
        JsonObject o = loading(order(p)), n = o.deepCopy();
        List<JsonObject> rows = rows(p);
        if (rows.isEmpty()) throw no("上货明细为空");
        for (JsonObject row : rows) {
            JsonObject line = line(n, s(row, "odId"));
            line.addProperty("afterWholePriceSize", money(nonNegative(s(row, "afterSize"), "实际重量")));
            line.addProperty("loadedCount", (int) nonNegative(row.has("count") ? s(row, "count") : "0", "上货数量"));
            line.addProperty("realCount", (int) nonNegative(row.has("realCount") ? s(row, "realCount") : "0", "实际件数"));
        }
        n.addProperty("isFirstCheck", "1");
        n.addProperty("checkTime", now());
        orders.put(s(o, "orderCode"), n);
        return result(OK, "上货成功", JsonNull.INSTANCE);
    }

    /** One scan "goodsId@goodsName@weight@date" recorded against that goods line of the order. */
    private JsonObject recordAdd(Map<String, String> p) {
        JsonObject o = loading(order(p));
        String[] f = need(p, "code").split("@");
        JsonObject line = lineByGoods(o, f[0].trim());
        String weight = f.length > 2 ? f[2].trim() : "";
        if (!weight.isEmpty() && nonNegative(weight, "重量") == 0) throw no("重量格式错误");
        if (!line.has("scans")) line.add("scans", new JsonArray());
        JsonArray scans = line.getAsJsonArray("scans");
        if (scans.size() >= line.get("buyCount").getAsInt()) throw no("当前订单" + s(good(line), "goodsName") + "已经足够");
        JsonObject scan = new JsonObject();
        scan.addProperty("weight", weight);
        scan.addProperty("date", f.length > 3 ? f[3].trim() : "");
        scan.addProperty("time", now());
        scans.add(scan);
        return result(OK, "记录成功", JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------- orders and money

    /** The whole OrderDetailBean of an order, amounts computed from its lines, cuts and bound coupons. */
    JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String f : D_STR) d.addProperty(f, o.has(f) && o.get(f).isJsonPrimitive() ? s(o, f) : "");
        for (String f : D_INT) d.addProperty(f, o.has(f) ? o.get(f).getAsInt() : 0);
        JsonObject shop = shops.get(s(o, "shopEntity")), pm = find(s(o, "postManId"));
        d.addProperty("orderId", s(o, "id"));
        for (String[] kv : new String[][]{{"shopEntityName", "name"}, {"customName", "linkMan"}, {"customMobile", "linkTel"},
                {"linkTel", "linkTel"}, {"receiveAddress", "address"}, {"longitude", "longitude"}, {"latitude", "latitude"},
                {"websiteNode", "websiteNode"}, {"staffName", "staffName"}, {"staffMobile", "staffMobile"}})
            d.addProperty(kv[0], s(shop, kv[1]));
        d.addProperty("postManName", pm == null ? "" : s(pm, "realName"));
        d.addProperty("postManMobile", pm == null ? "" : s(pm, "mobile"));
        JsonArray lines = new JsonArray();
        double goodsMoney = 0, after = 0, weight = 0;
        int pieces = 0;
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject(), g = good(line), l = new JsonObject();
            for (String f : L_STR) l.addProperty(f, "");
            for (String f : L_INT) l.addProperty(f, 0);
            double price = d(s(g, "gssPrice")), whole = d(s(g, "goodsWholeCount"));
            int buy = line.get("buyCount").getAsInt();
            double cost = price * whole * buy;
            for (String f : "goodsName gssPrice priceUnit wholePriceSize goodsWholeCount".split(" ")) l.addProperty(f, s(g, f));
            l.addProperty("id", s(line, "id"));
            l.addProperty("orderDetailsId", s(line, "id"));
            l.addProperty("goodsId", g.get("goodsId").getAsInt());
            l.addProperty("goodsCode", "G" + s(g, "goodsId"));
            l.addProperty("priceUnitName", s(g, "priceUnit"));
            l.addProperty("orderCode", s(o, "orderCode"));
            l.addProperty("orderInfoId", Integer.parseInt(s(o, "id")));
            l.addProperty("websiteNode", s(shop, "websiteNode"));
            l.addProperty("buyCount", buy);
            l.addProperty("goodsNum", buy);
            l.addProperty("wholeGssPrice", money(price * whole));
            l.addProperty("costMoney", money(cost));
            l.addProperty("realCount", line.has("realCount") ? line.get("realCount").getAsInt() : 0);
            if (line.has("afterWholePriceSize")) {
                double afterCost = price * d(s(line, "afterWholePriceSize"));
                l.addProperty("afterWholePriceSize", s(line, "afterWholePriceSize"));
                l.addProperty("afterCostMoney", money(afterCost));
                l.addProperty("updateSomeMoney", money(afterCost - cost));
                after += afterCost;
            } else {
                after += cost;
            }
            goodsMoney += cost;
            pieces += buy;
            if ("斤".equals(s(g, "priceUnit"))) weight += whole * buy;
            lines.add(l);
        }
        double post = opt(o, "postCost"), diff = after - goodsMoney;
        double should = Math.max(0, goodsMoney + post + diff - opt(o, "vipMoney") - opt(o, "offMoney") - opt(o, "goodsDiscountMoney"));
        double[] coupons = new double[3];
        List<String> ids = new ArrayList<>();
        for (int g = 0; g < 3; g++) {
            if (!o.has("bound")) break;
            for (JsonElement c : o.getAsJsonObject("bound").getAsJsonArray(GROUPS[g])) {
                coupons[g] += d(s(c.getAsJsonObject(), "couponMoney"));
                if (g == 0) ids.add(s(c.getAsJsonObject(), "id"));
            }
        }
        double real = Math.max(0, should - coupons[0] - coupons[1] - coupons[2] - Math.min(post, opt(o, "postCouponMoney"))) - opt(o, "prepayMoney");
        d.addProperty("coupon", String.join(",", ids));
        d.addProperty("goodsMoney", money(goodsMoney));
        d.addProperty("postCost", money(post));
        d.addProperty("newPostCost", money(post));
        d.addProperty("orderMoney", money(goodsMoney + post));
        d.addProperty("updateSomeMoney", money(diff));
        for (String f : "vipMoney offMoney goodsDiscountMoney salesGiftCoupon salesGiftMoney".split(" ")) d.addProperty(f, money(opt(o, f)));
        d.addProperty("salesGiftScore", String.valueOf((int) opt(o, "salesGiftScore")));
        d.addProperty("shouldPayMoney", money(should));
        d.addProperty("couponMoney", money(coupons[0]));
        d.addProperty("goodsCouponMoney", money(coupons[1]));
        d.addProperty("goodsTypeCouponMoney", money(coupons[2]));
        d.addProperty("realPayMoney", money(real));
        d.addProperty("containGoodsNum", pieces);
        d.addProperty("containGoodsWeight", (int) Math.round(weight));
        d.add("orderDetailsList", lines);
        return d;
    }

    /** The detail as all-text fields (OrderListBean, OrderInfo). */
    static JsonObject flat(JsonObject d) {
        JsonObject f = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet())
            f.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "");
        return f;
    }

    private List<JsonObject> usable(JsonObject o, String group) {
        List<JsonObject> list = new ArrayList<>();
        if (!o.has("coupons")) return list;
        JsonObject d = detail(o);
        for (JsonElement e : o.getAsJsonObject("coupons").getAsJsonArray(group))
            if (d(s(d, "shouldPayMoney")) >= opt(e.getAsJsonObject(), "leastOrderMoney")) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject coupon(JsonObject o, JsonObject c) {
        JsonObject t = new JsonObject();
        for (String f : ("activeTime assignTime couponMoney couponName couponNum createTime creator endTime howGet id isAssign isAssignName"
                + " isCash isPrString isPrStringName leastOrderMoney note orderCode realDays sendMethod shopEntity status statusName"
                + " useScope useTime websiteNode").split(" ")) t.addProperty(f, c.has(f) ? s(c, f) : "");
        t.addProperty("orderCode", s(o, "orderCode"));
        t.addProperty("shopEntity", s(o, "shopEntity"));
        t.addProperty("status", "0");
        t.addProperty("statusName", "未使用");
        return t;
    }

    private void pay(JsonObject o, String method, String name, String payId) {
        o.addProperty("orderStatus", 4);
        o.addProperty("payMethod", method);
        o.addProperty("payName", name);
        o.addProperty("payId", payId);
        o.addProperty("isPDAPay", "1");
        for (String f : "payTime finishTime receiveTime".split(" ")) o.addProperty(f, now());
    }

    private JsonObject payable(Map<String, String> p) {
        JsonObject o = order(p);
        String pm = p.get("postManId");
        if (pm != null && !pm.equals(s(o, "postManId"))) throw no("订单不属于该配送员");
        if (status(o) != 3) throw no("订单不是待付款状态");
        return o;
    }

    /** An order in its first check (status 2, not yet loaded). */
    private static JsonObject loading(JsonObject o) {
        if (status(o) != 2) throw no("订单不是待核单状态");
        if (!"0".equals(s(o, "isFirstCheck"))) throw no("订单已上货");
        return o;
    }

    private JsonObject order(Map<String, String> p) {
        JsonObject o = orders.get(need(p, "orderCode").trim());
        if (o == null) throw no("订单不存在：" + p.get("orderCode"));
        return o;
    }

    private static JsonObject line(JsonObject o, String odId) {
        for (JsonElement e : o.getAsJsonArray("lines")) if (s(e.getAsJsonObject(), "id").equals(odId)) return e.getAsJsonObject();
        throw no("订单中没有该商品明细：" + odId);
    }

    private static JsonObject lineByGoods(JsonObject o, String goodsId) {
        long id;
        try { id = Long.parseLong(goodsId.replaceFirst("^\\D", "")); } catch (NumberFormatException e) { throw no("商品条码格式错误"); }
        for (JsonElement e : o.getAsJsonArray("lines")) if (e.getAsJsonObject().get("goodsId").getAsLong() == id) return e.getAsJsonObject();
        throw no("当前订单不存在该商品");
    }

    private static List<JsonObject> rows(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(need(p, "orderDetails")).getAsJsonObject().getAsJsonArray("orderDetails"))
                list.add(e.getAsJsonObject());
        } catch (RuntimeException e) {
            if (e instanceof Refusal) throw e;
            throw no("订单明细格式错误");
        }
        return list;
    }

    private JsonObject good(JsonObject line) { return goods.get(s(line, "goodsId")); }

    private static int status(JsonObject o) { return o.get("orderStatus").getAsInt(); }

    // ---------------------------------------------------------------- couriers

    private JsonObject find(String idOrMobile) {
        for (JsonElement e : seed.getAsJsonArray("couriers")) {
            JsonObject c = e.getAsJsonObject();
            if (idOrMobile != null && !idOrMobile.isEmpty() && (idOrMobile.equals(s(c, "id")) || idOrMobile.equals(s(c, "mobile")))) return c;
        }
        return null;
    }

    private JsonObject courier(String idOrMobile) {
        JsonObject c = find(idOrMobile);
        if (c == null) throw no("配送员不存在");
        return c;
    }

    private JsonObject byToken(String token) {
        for (JsonElement e : seed.getAsJsonArray("couriers"))
            if (token != null && !token.isEmpty() && token.equals(s(e.getAsJsonObject(), "tokenId"))) return e.getAsJsonObject();
        throw no("登录已失效");
    }

    // ---------------------------------------------------------------- small helpers

    static Refusal no(String msg) { return new Refusal("100001", msg); }

    static JsonObject result(String code, String str, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("statusCode", code);
        r.addProperty("statusStr", str);
        if (data instanceof JsonElement) r.add("data", (JsonElement) data);
        else r.addProperty("data", String.valueOf(data));
        return r;
    }

    static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw no("缺少参数：" + k);
        return v;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(String v) { return v.isEmpty() ? 0 : Double.parseDouble(v); }

    static double opt(JsonObject o, String k) { return d(s(o, k)); }

    static double num(String v, String what) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { throw no(what + "格式错误"); }
    }

    static double nonNegative(String v, String what) {
        double x = num(v, what);
        if (x < 0 || Double.isNaN(x) || Double.isInfinite(x)) throw no(what + "格式错误");
        return x;
    }

    static String money(double x) { return String.valueOf(Math.round(x * 100) / 100.0); }

    static String money6(double x) { return String.valueOf(Math.round(x * 1e6) / 1e6); }

    static String text(byte[] b) { return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

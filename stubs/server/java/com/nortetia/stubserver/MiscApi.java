package com.nortetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's REST server (which can't be had): third-party login and binding (a user
 * record holds the bound account as openid + openidType, as user/reg writes them; type 1 QQ,
 * 2 WeChat, 3 Weibo), the news and clerk lists, the user's unpaid bills (table "bills", status
 * "0" unpaid) and their Alipay order, and the repair and complaint forms (table "service", the
 * pictures kept by the store and served at /app/images/NAME).
 */
final class MiscApi {
    private MiscApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/loginPlus", MiscApi::loginPlus);
        routes.put("user/preBind", MiscApi::preBind);
        routes.put("user/bind", MiscApi::bind);
        routes.put("news/list", MiscApi::news);
        routes.put("index/dsList", MiscApi::clerks);
        routes.put("index/billList", MiscApi::bills);
        routes.put("pay/alipay", MiscApi::payBill);
        routes.put("service/create", MiscApi::createService);
    }

    /** openid, type. data: a new token (text) when a user is bound to this account; "4003" when none is. */
    private static Reply loginPlus(Req r) {
        String openid = r.need("openid", "授权信息不能为空");
        String type = r.need("type", "授权信息不能为空");
        for (JsonObject u : r.store.table("users")) {
            if (openid.equals(text(u, "openid")) && type.equals(text(u, "openidType"))) {
                return Reply.ok("登录成功", r.store.login(text(u.getAsJsonObject("user"), "phone")));
            }
        }
        throw new Reply.Fail(Reply.UNBOUND, "请先绑定手机号");
    }

    /** phone. data: "true" when the phone has an account (bind it with its password), "false" when it must register. */
    private static Reply preBind(Req r) {
        String phone = phone(r);
        if (r.store.user(phone) != null) return Reply.ok("请输入密码", "true");
        return Reply.ok("该手机号未注册，请先注册", "false");
    }

    /** phone, password, openid, type. Binds the account to the phone's user; data: a new token (text). */
    private static Reply bind(Req r) {
        String phone = phone(r);
        String password = r.need("password", "密码不能为空");
        String openid = r.need("openid", "授权信息不能为空");
        String type = r.need("type", "授权信息不能为空");
        JsonObject u = r.store.user(phone);
        if (u == null) throw new Reply.Fail("该手机号未注册");
        if (!password.equals(text(u, "password"))) throw new Reply.Fail("密码错误");
        u.addProperty("openid", openid);
        u.addProperty("openidType", type);
        return Reply.ok("绑定成功", r.store.login(phone));
    }

    /** pageNumber, pageSize. data: a page of news {id, title, summary, pic, createTime}, newest first. */
    private static Reply news(Req r) {
        return Reply.ok(HouseListApi.page(newestFirst(r.store.table("news")), r));
    }

    /** pageNumber, pageSize. data: a page of clerks {id, title, content, phone, createTime}, newest first. */
    private static Reply clerks(Req r) {
        return Reply.ok(HouseListApi.page(newestFirst(r.store.table("clerks")), r));
    }

    /** token; pageNumber, pageSize. data: a page of the user's unpaid bills {id, type, totalPrice, createTime, ...}, newest first. */
    private static Reply bills(Req r) {
        String userId = text(r.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : r.store.table("bills")) {
            if (userId.equals(text(b, "userId")) && "0".equals(text(b, "status"))) rows.add(b);
        }
        return Reply.ok(HouseListApi.page(newestFirst(rows), r));
    }

    /**
     * token; id (an unpaid bill of the user). data: the Alipay order string for its total; the bill
     * stays unpaid until Alipay tells the server of the payment, which can't happen here.
     */
    private static Reply payBill(Req r) {
        JsonObject b = r.store.find("bills", "id", r.need("id", "账单编号不能为空"));
        if (b == null || !text(r.user(), "id").equals(text(b, "userId"))) throw new Reply.Fail("账单不存在");
        if (!"0".equals(text(b, "status"))) throw new Reply.Fail("账单已支付");
        String what = ("0".equals(text(b, "type")) ? "电费" : "1".equals(text(b, "type")) ? "水费" : "物业费")
                + "（账单编号" + text(b, "id") + "）";
        return Reply.ok("订单已生成", MoneyApi.alipayOrder(what, new BigDecimal(text(b, "totalPrice"))));
    }

    /**
     * token; title, content, type ("0" repair, "1" complaint, which needs questtionType), files
     * pics0, pics1, ... Kept in the table "service" as {id, userId, userName, userPhone, title,
     * content, type, questtionType, pics (the kept pictures' names, comma-separated), status "0",
     * createTime, updTime} (ServiceListBean).
     */
    private static Reply createService(Req r) {
        JsonObject u = r.user();
        String title = r.need("title", "请输入标题");
        String content = r.need("content", "请输入内容");
        String type = r.get("type");
        if (!type.equals("0") && !type.equals("1")) throw new Reply.Fail("类型不正确");
        if (type.equals("1") && r.get("questtionType").trim().isEmpty()) throw new Reply.Fail("请选择类型");
        StringBuilder pics = new StringBuilder();
        for (Map.Entry<String, Req.Upload> f : new TreeMap<>(r.files()).entrySet()) {
            if (!f.getKey().startsWith("pics") || f.getValue().bytes.length == 0) continue;
            if (pics.length() > 0) pics.append(',');
            pics.append(r.store.savePicture("service", f.getValue().filename, f.getValue().bytes));
        }
        long now = System.currentTimeMillis();
        JsonObject s = new JsonObject();
        s.addProperty("id", r.store.nextId("service"));
        s.add("userId", u.get("id"));
        s.add("userName", u.getAsJsonObject("user").get("userName"));
        s.add("userPhone", u.getAsJsonObject("user").get("phone"));
        s.addProperty("title", title);
        s.addProperty("content", content);
        s.addProperty("type", type);
        s.addProperty("questtionType", r.get("questtionType").trim());
        s.addProperty("pics", pics.toString());
        s.addProperty("status", "0");
        s.addProperty("createTime", now);
        s.addProperty("updTime", now);
        r.store.table("service").add(s);
        return Reply.ok("提交成功", null);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(text(o, "createTime")))
                .thenComparingLong(o -> Long.parseLong(text(o, "id"))).reversed());
        return sorted;
    }

    private static String phone(Req r) {
        String phone = r.need("phone", "请输入你的手机号");
        if (!phone.matches("1\\d{10}")) throw new Reply.Fail("请输入正确的手机号");
        return phone;
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}

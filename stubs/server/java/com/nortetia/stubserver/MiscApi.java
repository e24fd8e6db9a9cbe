package com.nortetia.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeSet;

import static com.nortetia.stubserver.Store.text;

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
        String phone = UserApi.phone(r);
        if (r.store.user(phone) != null) return Reply.ok("请输入密码", "true");
        return Reply.ok("该手机号未注册，请先注册", "false");
    }

    /** phone, password, openid, type. Binds the account to the phone's user; data: a new token (text). */
    private static Reply bind(Req r) {
        String openid = r.need("openid", "授权信息不能为空");
        String type = r.need("type", "授权信息不能为空");
        JsonObject u = UserApi.signIn(r);
        u.addProperty("openid", openid);
        u.addProperty("openidType", type);
        return Reply.ok("绑定成功", r.store.login(r.get("phone").trim()));
    }

    /** pageNumber, pageSize. data: a page of news {id, title, summary, pic, createTime}, newest first. */
    private static Reply news(Req r) {
        return Reply.ok(HouseListApi.page(Store.newestFirst(r.store.table("news")), r));
    }

    /** pageNumber, pageSize. data: a page of clerks {id, title, content, phone, createTime}, newest first. */
    private static Reply clerks(Req r) {
        return Reply.ok(HouseListApi.page(Store.newestFirst(r.store.table("clerks")), r));
    }

    /** token; pageNumber, pageSize. data: a page of the user's unpaid bills {id, type, totalPrice, createTime, ...}, newest first. */
    private static Reply bills(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : Store.newestFirst(r.mine("bills"))) if ("0".equals(text(b, "status"))) rows.add(b);
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /**
     * token; id (an unpaid bill of the user). data: the Alipay order string for its total; the bill
     * stays unpaid until Alipay tells the server of the payment, which can't happen here.
     */
    private static Reply payBill(Req r) {
        JsonObject b = r.mine("bills", "账单不存在");
        if (!"0".equals(text(b, "status"))) throw new Reply.Fail("账单已支付");
        String what = ("0".equals(text(b, "type")) ? "电费" : "1".equals(text(b, "type")) ? "水费" : "物业费")
                + "（账单编号" + text(b, "id") + "）";
        return Reply.ok("订单已生成", MoneyApi.alipayOrder(what, new BigDecimal(text(b, "totalPrice"))));
    }

    /**
     * token; title, content, type ("0" repair, "1" complaint, which needs questtionType), files
     * pics0, pics1, ... Kept in the table "service" as {id, userId, createTime, title, content, type,
     * questtionType, pics (the kept pictures' names, comma-separated)}.
     */
    private static Reply createService(Req r) {
        JsonObject u = r.user();
        String title = r.need("title", "请输入标题");
        String content = r.need("content", "请输入内容");
        String type = r.get("type");
        if (!type.equals("0") && !type.equals("1")) throw new Reply.Fail("类型不正确");
        if (type.equals("1") && r.get("questtionType").trim().isEmpty()) throw new Reply.Fail("请选择类型");
        StringJoiner pics = new StringJoiner(",");
        for (String name : new TreeSet<>(r.files())) {
            String kept = name.startsWith("pics") ? r.savePicture(name, "service") : null;
            if (kept != null) pics.add(kept);
        }
        JsonObject s = r.store.add("service", u);
        s.addProperty("title", title);
        s.addProperty("content", content);
        s.addProperty("type", type);
        s.addProperty("questtionType", r.get("questtionType").trim());
        s.addProperty("pics", pics.toString());
        return Reply.ok("提交成功", null);
    }
}

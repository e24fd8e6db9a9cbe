package com.nortetia.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): one house and its building, the
 * caller's favourites (table "favorites": userId, houseId), similar houses, calls to a landlord
 * (table "calls"), bookings of a viewing (table "appointment", read by appointment/list) and the
 * deposit a booking needs (account.deposit; paid from the balance with a line in "account_log",
 * or ordered for Alipay, whose payment notice can't reach this stand-in).
 */
final class HouseApi {
    /** The deposit a user must have paid before booking a viewing, in 元. */
    static final BigDecimal DEPOSIT = new BigDecimal("500");

    private HouseApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("house/get", HouseApi::get);
        routes.put("house/collect", HouseApi::collect);
        routes.put("house/buildDish", HouseApi::buildDish);
        routes.put("house/similar", HouseApi::similar);
        routes.put("index/call", HouseApi::call);
        routes.put("house/appointment", HouseApi::appointment);
        routes.put("deposit", HouseApi::deposit);
        routes.put("deposit/pay", HouseApi::depositPay);
    }

    /** id; token optional. data: {house:{... areaName, circleName}, collect:"true"|"false"}. */
    private static Reply get(Req r) {
        JsonObject h = house(r, r.need("id", "房源id不能为空"));
        JsonObject data = new JsonObject();
        data.add("house", row(r.store, h));
        data.addProperty("collect", String.valueOf(!r.token.isEmpty() && favorite(r, r.user(), h) != null));
        return Reply.ok(data);
    }

    /** token; id. Adds the house to the caller's favourites or takes it out; data: whether it is one now. */
    private static Reply collect(Req r) {
        JsonObject u = r.user();
        JsonObject h = house(r, r.need("id", "房源id不能为空"));
        JsonObject f = favorite(r, u, h);
        if (f != null) {
            r.store.table("favorites").remove(f);
            return Reply.ok("已取消收藏", false);
        }
        f = new JsonObject();
        f.addProperty("id", r.store.nextId("favorites"));
        f.add("userId", u.get("id"));
        f.add("houseId", h.get("id"));
        f.addProperty("createTime", System.currentTimeMillis());
        r.store.table("favorites").add(f);
        return Reply.ok("收藏成功", true);
    }

    /** dishId. data: the building with areaName and circleName. */
    private static Reply buildDish(Req r) {
        JsonObject b = r.store.find("buildings", "id", r.need("dishId", "楼盘id不能为空"));
        if (b == null) throw new Reply.Fail("楼盘不存在");
        JsonObject data = b.deepCopy();
        places(r.store, b, data);
        return Reply.ok(data);
    }

    /**
     * id, pageNumber, pageSize. The other houses of the same city and class (home or office),
     * nearest in monthly rent first; data: a page (HouseListApi.page) of house rows.
     */
    private static Reply similar(Req r) {
        JsonObject h = house(r, r.need("id", "房源id不能为空"));
        String city = building(r.store, h).get("cityId").getAsString();
        final BigDecimal rent = h.get("monthRent").getAsBigDecimal();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : r.store.table("houses")) {
            if (o != h && o.get("classId").getAsString().equals(h.get("classId").getAsString())
                    && building(r.store, o).get("cityId").getAsString().equals(city)) found.add(o);
        }
        found.sort((a, b) -> {
            int c = a.get("monthRent").getAsBigDecimal().subtract(rent).abs()
                    .compareTo(b.get("monthRent").getAsBigDecimal().subtract(rent).abs());
            return c != 0 ? c : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
        });
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : found) rows.add(row(r.store, o));
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /** token; phone. Kept in "calls"; data: the number to dial. */
    private static Reply call(Req r) {
        JsonObject u = r.user();
        String phone = r.need("phone", "电话号码不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", r.store.nextId("calls"));
        c.add("userId", u.get("id"));
        c.addProperty("phone", phone);
        c.addProperty("createTime", System.currentTimeMillis());
        r.store.table("calls").add(c);
        return Reply.ok(phone);
    }

    /** token; houseId, appointTime, userName, sex ("1" 男, "0" 女). "4004" while the deposit is unpaid. */
    private static Reply appointment(Req r) {
        JsonObject u = r.user();
        JsonObject h = house(r, r.need("houseId", "房源id不能为空"));
        if (Store.money(u, "deposit").compareTo(DEPOSIT) < 0) {
            throw new Reply.Fail(Reply.DEPOSIT_MISSING, "请先缴纳押金");
        }
        String time = r.need("appointTime", "请选择预约时间");
        String name = r.need("userName", "请输入姓名");
        String sex = r.get("sex");
        if (!sex.equals("0") && !sex.equals("1")) throw new Reply.Fail("请选择性别");
        JsonObject a = new JsonObject();
        a.addProperty("id", r.store.nextId("appointment"));
        a.add("userId", u.get("id"));
        a.add("houseId", h.get("id"));
        a.addProperty("status", 0); // 待确认
        a.addProperty("appointTime", time);
        a.addProperty("userName", name);
        a.addProperty("sex", sex);
        a.addProperty("createTime", System.currentTimeMillis());
        r.store.table("appointment").add(a);
        return Reply.ok("预约成功", null);
    }

    /** token. data: the deposit still to pay (0 once paid). */
    private static Reply deposit(Req r) {
        return Reply.ok(due(r.user()).doubleValue());
    }

    /**
     * token; type (0 Alipay, 1 WeChat, 2 balance). Balance: moves the deposit due from balance to
     * deposit and logs it; msg holds "成功". Alipay: data is the order string for PayTask.
     */
    private static Reply depositPay(Req r) {
        JsonObject u = r.user();
        BigDecimal due = due(u);
        if (due.signum() <= 0) throw new Reply.Fail("押金已缴纳");
        switch (r.get("type")) {
            case "2":
                BigDecimal balance = Store.money(u, "balance");
                if (balance.compareTo(due) < 0) throw new Reply.Fail("余额不足，请先充值");
                Store.setMoney(u, "balance", balance.subtract(due));
                Store.setMoney(u, "deposit", Store.money(u, "deposit").add(due));
                MoneyApi.log(r.store, u, due.negate(), "缴纳押金");
                return Reply.ok("支付成功", null);
            case "0":
                return Reply.ok("订单已生成", MoneyApi.alipayOrder("押金", due));
            case "1":
                throw new Reply.Fail("暂不支持微信支付");
            default:
                throw new Reply.Fail("请选择支付方式");
        }
    }

    // ---- helpers

    private static BigDecimal due(JsonObject u) {
        return DEPOSIT.subtract(Store.money(u, "deposit")).max(BigDecimal.ZERO);
    }

    private static JsonObject house(Req r, String id) {
        JsonObject h = r.store.find("houses", "id", id);
        if (h == null) throw new Reply.Fail("房源不存在");
        return h;
    }

    private static JsonObject favorite(Req r, JsonObject u, JsonObject h) {
        for (JsonObject f : r.store.table("favorites")) {
            if (f.get("userId").getAsString().equals(u.get("id").getAsString())
                    && f.get("houseId").getAsString().equals(h.get("id").getAsString())) return f;
        }
        return null;
    }

    private static JsonObject building(Store store, JsonObject h) {
        return store.find("buildings", "id", h.get("dishId").getAsString());
    }

    /** A house as the app reads it: its record without the lock password, plus areaName and circleName. */
    private static JsonObject row(Store store, JsonObject h) {
        JsonObject o = h.deepCopy();
        o.remove("lockPassword");
        places(store, building(store, h), o);
        return o;
    }

    private static void places(Store store, JsonObject building, JsonObject into) {
        JsonObject area = store.find("areas", "id", building.get("areaId").getAsString());
        JsonObject circle = store.find("businessCircles", "id", building.get("circleId").getAsString());
        into.addProperty("areaName", area == null ? "" : area.get("name").getAsString());
        into.addProperty("circleName", circle == null ? "" : circle.get("name").getAsString());
    }
}

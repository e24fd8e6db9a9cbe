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
        JsonObject house = h.deepCopy(); // all but the lock password
        house.remove("lockPassword");
        places(r.store, building(r.store, h), house);
        JsonObject data = new JsonObject();
        data.add("house", house);
        data.addProperty("collect", String.valueOf(!r.token.isEmpty() && favorite(r, h) != null));
        return Reply.ok(data);
    }

    /** token; id. Adds the house to the caller's favourites or takes it out; data: whether it is one now. */
    private static Reply collect(Req r) {
        JsonObject h = house(r, r.need("id", "房源id不能为空"));
        JsonObject f = favorite(r, h);
        if (f != null) {
            r.store.table("favorites").remove(f);
            return Reply.ok("已取消收藏", false);
        }
        r.store.add("favorites", r.user()).add("houseId", h.get("id"));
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
        for (JsonObject o : found) rows.add(HouseListApi.row(r.store, o, building(r.store, o)));
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /** token; phone. Kept in "calls"; data: the number to dial. */
    private static Reply call(Req r) {
        JsonObject u = r.user();
        String phone = r.need("phone", "电话号码不能为空");
        r.store.add("calls", u).addProperty("phone", phone);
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
        JsonObject a = r.store.add("appointment", u);
        a.add("houseId", h.get("id"));
        a.addProperty("status", 0); // 待确认
        a.addProperty("appointTime", time);
        a.addProperty("userName", name);
        a.addProperty("sex", sex);
        return Reply.ok("预约成功", null);
    }

    /** token. data: the deposit still to pay (0 once paid). */
    private static Reply deposit(Req r) {
        return Reply.ok(due(r.user()).doubleValue());
    }

    /** token; type (see MoneyApi.pay). Paid from the balance, the deposit due is added to the deposit. */
    private static Reply depositPay(Req r) {
        JsonObject u = r.user();
        BigDecimal due = due(u);
        if (due.signum() <= 0) throw new Reply.Fail("押金已缴纳");
        return MoneyApi.pay(r, due, "缴纳押金", () -> Store.setMoney(u, "deposit", Store.money(u, "deposit").add(due)));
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

    private static JsonObject favorite(Req r, JsonObject h) {
        for (JsonObject f : r.mine("favorites")) if (Store.text(f, "houseId").equals(Store.text(h, "id"))) return f;
        return null;
    }

    /** The building group (dishId) of the house. */
    static JsonObject building(Store store, JsonObject h) {
        return store.find("buildings", "id", h.get("dishId").getAsString());
    }

    /** Adds areaName and circleName, those of the building's area and business circle, to a reply row. */
    static void places(Store store, JsonObject building, JsonObject into) {
        JsonObject area = store.find("areas", "id", building.get("areaId").getAsString());
        JsonObject circle = store.find("businessCircles", "id", building.get("circleId").getAsString());
        into.addProperty("areaName", area == null ? "" : area.get("name").getAsString());
        into.addProperty("circleName", circle == null ? "" : circle.get("name").getAsString());
    }
}

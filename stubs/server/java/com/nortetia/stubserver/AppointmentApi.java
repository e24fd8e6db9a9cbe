package com.nortetia.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.nortetia.stubserver.Store.text;

/**
 * Stand-in for the app's REST server (which can't be had): the viewing schedule. An appointment
 * (table "appointment": id, userId, houseId, status, appointTime, userName, sex, createTime, and
 * once the user has arrived keyboardPwdId and keyboardPwd) is a booking of house/appointment.
 * status: 0 待确认, 1 已确认, 2 看房结束, 3 预约取消. Confirming arrival at a confirmed viewing gives
 * it the door password of the house's lock (the house's lockPassword) and a password id.
 */
final class AppointmentApi {
    /** House facts each schedule row carries, from the house (and its building group). */
    private static final String[] HOUSE_KEYS = {"name", "monthRent", "allArea", "floorNum", "photos", "userPhone"};

    private AppointmentApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("appointment/list", AppointmentApi::list);
        routes.put("appointment/arrived", AppointmentApi::arrived);
    }

    /**
     * token; pageNumber, pageSize. data: a page (HouseListApi.page) of the user's appointments,
     * newest booking first, each with the house's name, monthRent, allArea, floorNum, photos,
     * userPhone (the landlord's), areaName and circleName.
     */
    private static Reply list(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : r.mine("appointment")) rows.add(row(r.store, a));
        rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /** token; id (the appointment's). The viewing must be the user's and confirmed (status 1). */
    private static Reply arrived(Req r) {
        JsonObject a = r.mine("appointment", "预约不存在");
        if (!text(a, "status").equals("1")) throw new Reply.Fail("预约还未确认");
        if (text(a, "keyboardPwdId").isEmpty()) {
            a.addProperty("keyboardPwdId", String.valueOf(10000 + a.get("id").getAsLong()));
            a.addProperty("keyboardPwd", text(r.store.find("houses", "id", text(a, "houseId")), "lockPassword"));
        }
        return Reply.ok("确认成功", null);
    }

    private static JsonObject row(Store store, JsonObject a) {
        JsonObject row = a.deepCopy();
        JsonObject h = store.find("houses", "id", text(a, "houseId"));
        for (String key : HOUSE_KEYS) row.add(key, h.get(key));
        HouseApi.places(store, HouseApi.building(store, h), row);
        return row;
    }
}

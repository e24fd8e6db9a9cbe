package com.nortetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): the base data, read from the tables
 * "cities" (id, name, cityNum = the map's city code), "areas" (cityId), "businessCircles" (areaId),
 * "subwayLines" (cityId) and "subwayStations" (lineId). Lists answer [{id, name}].
 */
final class BaseApi {
    private BaseApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("base/city", BaseApi::city);
        routes.put("base/area", BaseApi::area);
        routes.put("base/businessCircle", r -> Reply.ok(names(r.store, "businessCircles", "areaId", r.need("areaId", "请先选择区域"))));
        routes.put("base/subway", r -> { // cityId, or every city's lines
            String cityId = r.get("cityId").trim();
            return Reply.ok(names(r.store, "subwayLines", cityId.isEmpty() ? null : "cityId", cityId));
        });
        routes.put("base/subwayStation", r -> Reply.ok(names(r.store, "subwayStations", "lineId", r.need("lineId", "请先选择地铁线路"))));
    }

    /** cityNum (the map's city code). data: {id, name} of the opened city, or null when the city has none. */
    private static Reply city(Req r) {
        JsonObject c = r.store.find("cities", "cityNum", r.get("cityNum").trim());
        if (c == null) return Reply.ok("该城市暂未开通", null);
        JsonObject data = new JsonObject();
        data.add("id", c.get("id"));
        data.add("name", c.get("name"));
        return Reply.ok(data);
    }

    /** cityId: that city's districts; without it, the opened cities. */
    private static Reply area(Req r) {
        String cityId = r.get("cityId").trim();
        return Reply.ok(cityId.isEmpty() ? names(r.store, "cities", null, null) : names(r.store, "areas", "cityId", cityId));
    }

    /** [{id, name}] of the table's rows whose key holds value (all rows when key is null), in table order. */
    private static JsonArray names(Store store, String table, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.table(table)) {
            if (key != null && !Store.text(row, key).equals(value)) continue;
            JsonObject item = new JsonObject();
            item.add("id", row.get("id"));
            item.add("name", row.get("name"));
            list.add(item);
        }
        return list;
    }
}

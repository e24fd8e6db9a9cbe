package com.nortetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): the base data of a city. Written
 * minimally for the house list's area popup (base/area with a cityId); the map tab's endpoints
 * belong here too.
 */
final class BaseApi {
    private BaseApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("base/area", BaseApi::area);
    }

    /** cityId (blank: every city, as the profile's area picker asks). data: [{id, name}], the areas of that city. */
    private static Reply area(Req r) {
        String cityId = r.get("cityId").trim();
        JsonArray data = new JsonArray();
        for (JsonObject a : r.store.table("areas")) {
            if (!cityId.isEmpty() && !a.get("cityId").getAsString().equals(cityId)) continue;
            JsonObject row = new JsonObject();
            row.add("id", a.get("id"));
            row.add("name", a.get("name"));
            data.add(row);
        }
        return Reply.ok(data);
    }
}

package com.nortetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.nortetia.stubserver.Store.text;

/**
 * Stand-in for the app's REST server (which can't be had): the map of house groups. A group is a
 * building (table "buildings": lng, lat, cityId, areaId, circleId, stationIds); its houses (table
 * "houses", dishId) that pass the filters are counted, and a group with none is left out.
 */
final class MapApi {
    /** The radius in metres when none is sent. */
    private static final double RADIUS = 3000;
    private static final double EARTH_RADIUS = 6371000;

    private MapApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("house/map", MapApi::map);
    }

    /**
     * lng, lat, radius (metres): the groups within the radius of the point; without a point, all
     * groups. Filters: see {@link #keeps}. data: {house: [{id, name, num, lat, lng}], lat, lng}
     * (the point sent); msg: the number of houses found.
     */
    private static Reply map(Req r) {
        String lng = r.get("lng").trim(), lat = r.get("lat").trim();
        boolean near = !lng.isEmpty() && !lat.isEmpty();
        double x = near ? number(lng, "位置有误") : 0, y = near ? number(lat, "位置有误") : 0;
        double radius = r.get("radius").trim().isEmpty() ? RADIUS : number(r.get("radius"), "范围有误");
        JsonArray groups = new JsonArray();
        int total = 0;
        for (JsonObject b : r.store.table("buildings")) {
            if (near && distance(y, x, b.get("lat").getAsDouble(), b.get("lng").getAsDouble()) > radius) continue;
            int num = 0;
            for (JsonObject h : r.store.table("houses")) {
                if (text(h, "dishId").equals(text(b, "id")) && keeps(r, h, b)) num++;
            }
            if (num == 0) continue;
            JsonObject g = new JsonObject();
            g.add("id", b.get("id"));
            g.add("name", b.get("name"));
            g.addProperty("num", String.valueOf(num));
            g.add("lat", b.get("lat"));
            g.add("lng", b.get("lng"));
            groups.add(g);
            total += num;
        }
        JsonObject data = new JsonObject();
        data.add("house", groups);
        data.addProperty("lat", lat);
        data.addProperty("lng", lng);
        return Reply.ok("共" + total + "套房源", data);
    }

    /**
     * Whether the house (of building b) passes the filters sent (a blank filter, or "-1", lets all
     * pass): dishId, cityId, areaId, circleId, type, classId (equal); dishName (in the house's or
     * the building's name); minMonthRent/maxMonthRent, minAllArea/maxAllArea (bounds included);
     * floorNum (低层, 中层, 高层: the lower, middle or upper third of the building); renovation
     * (毛坯房, 简装修, 精装修); lineId, stationId (a station of the building, or of that line).
     */
    static boolean keeps(Req r, JsonObject h, JsonObject b) {
        if (!same(r, "dishId", text(h, "dishId")) || !same(r, "cityId", text(b, "cityId"))
                || !same(r, "areaId", text(b, "areaId")) || !same(r, "circleId", text(b, "circleId"))
                || !same(r, "type", text(h, "type")) || !same(r, "classId", text(h, "classId"))) {
            return false;
        }
        String keyword = r.get("dishName").trim();
        if (!keyword.isEmpty() && !text(h, "name").contains(keyword) && !text(b, "name").contains(keyword)) return false;
        if (!within(r, "MonthRent", h.get("monthRent").getAsDouble())
                || !within(r, "AllArea", h.get("allArea").getAsDouble())) {
            return false;
        }
        String floor = r.get("floorNum").trim();
        if (!floor.isEmpty() && !floor.equals(level(text(h, "floorNum")))) return false;
        String renovation = r.get("renovation").trim().replaceAll("[房修]$", "");
        if (!renovation.isEmpty() && !renovation.equals(text(h, "renovation"))) return false;
        String line = r.get("lineId").trim(), station = r.get("stationId").trim();
        if (line.isEmpty() && station.isEmpty()) return true;
        JsonElement ids = b.get("stationIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject s = r.store.find("subwayStations", "id", id.getAsString());
                if (s != null && (station.isEmpty() || station.equals(text(s, "id")))
                        && (line.isEmpty() || line.equals(text(s, "lineId")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "12/28" (floor of floors) to 低层, 中层 or 高层; "" when the text is not of that form. */
    private static String level(String floorNum) {
        String[] p = floorNum.split("/");
        try {
            double part = Double.parseDouble(p[0].trim()) / Double.parseDouble(p[1].trim());
            return part <= 1.0 / 3 ? "低层" : part <= 2.0 / 3 ? "中层" : "高层";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Whether the value passes the filter param (blank or "-1": any value). */
    static boolean same(Req r, String param, String value) {
        String want = r.get(param).trim();
        return want.isEmpty() || want.equals("-1") || want.equals(value);
    }

    /** minX <= value <= maxX for the bounds sent. */
    private static boolean within(Req r, String name, double value) {
        String min = r.get("min" + name).trim(), max = r.get("max" + name).trim();
        return (min.isEmpty() || value >= number(min, "范围有误")) && (max.isEmpty() || value <= number(max, "范围有误"));
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    private static double number(String s, String msg) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Reply.Fail(msg);
        }
    }
}

package com.nortetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): the house list with its filters and
 * paging, and each user's search history. A house (table "houses") belongs to a building group
 * (dishId, table "buildings"), which gives its city, area and business circle. A house/list call
 * that carries a keyword (dishName) and a valid token keeps the keyword in the user's history
 * (table "searchHistory": id, userId, keyword, createTime).
 */
final class HouseListApi {
    /** The page size when none is sent (the app's CommonUtils.NUMBER_SIZE). */
    static final int PAGE_SIZE = 10;
    /** How many keywords the history answers, newest first. */
    private static final int HISTORY_SIZE = 10;

    private HouseListApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("house/list", HouseListApi::list);
        routes.put("house/searchHistory", HouseListApi::searchHistory);
        routes.put("house/clearSearchHistory", HouseListApi::clearSearchHistory);
    }

    /**
     * pageNumber, pageSize; filters (blank or "-1" = any): dishId (building group), cityId, areaId,
     * dishName (keyword in the house's or its building's name), type (0 整租, 1 合租), classId
     * (0 商业办公, 1 房屋出租), roomNum, minMonthRent, maxMonthRent (both bounds included).
     * data: a page (see {@link #page}) of rows {id, name, photos, monthRent, allArea, floorNum,
     * areaName, circleName}.
     */
    private static Reply list(Req r) {
        String keyword = r.get("dishName").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : r.store.table("houses")) {
            JsonObject b = r.store.find("buildings", "id", text(h, "dishId"));
            if (b == null
                    || !matches(r, "dishId", text(h, "dishId"))
                    || !matches(r, "cityId", text(b, "cityId"))
                    || !matches(r, "areaId", text(b, "areaId"))
                    || !matches(r, "type", text(h, "type"))
                    || !matches(r, "classId", text(h, "classId"))
                    || !matches(r, "roomNum", text(h, "roomNum"))
                    || !keyword.isEmpty() && !text(h, "name").contains(keyword) && !text(b, "name").contains(keyword)) {
                continue;
            }
            double rent = h.get("monthRent").getAsDouble();
            String min = r.get("minMonthRent").trim(), max = r.get("maxMonthRent").trim();
            if (!min.isEmpty() && rent < amount(min) || !max.isEmpty() && rent > amount(max)) continue;
            if (!MapApi.keeps(r, h, b)) continue; // the map screen's filters (area size, floor, circle, renovation, subway)
            rows.add(row(r.store, h, b));
        }
        if (!keyword.isEmpty() && !r.token.isEmpty()) remember(r.store, r.user(), keyword);
        return Reply.ok(page(rows, r));
    }

    /** token. data: [{keyword}], the user's latest keywords, newest first. */
    private static Reply searchHistory(Req r) {
        String userId = r.user().get("id").getAsString();
        JsonArray data = new JsonArray();
        List<JsonObject> history = r.store.table("searchHistory");
        for (int i = history.size() - 1; i >= 0 && data.size() < HISTORY_SIZE; i--) {
            if (!text(history.get(i), "userId").equals(userId)) continue;
            JsonObject k = new JsonObject();
            k.add("keyword", history.get(i).get("keyword"));
            data.add(k);
        }
        return Reply.ok(data);
    }

    /** token. Drops all of the user's keywords. */
    private static Reply clearSearchHistory(Req r) {
        String userId = r.user().get("id").getAsString();
        r.store.table("searchHistory").removeIf(k -> text(k, "userId").equals(userId));
        return Reply.ok("清除成功", null);
    }

    /**
     * One page of the rows, in the shape every paged reply of the app has: {list, pageNumber,
     * pageSize, totalRow, totalPage, firstPage, lastPage}. pageNumber counts from 1 (default 1),
     * pageSize defaults to {@link #PAGE_SIZE}; a page past the last one is empty and lastPage.
     */
    static JsonObject page(List<JsonObject> rows, Req r) {
        int number = Math.max(1, number(r.get("pageNumber"), 1));
        int size = Math.max(1, number(r.get("pageSize"), PAGE_SIZE));
        int totalPage = (rows.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) list.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageNumber", number);
        page.addProperty("pageSize", size);
        page.addProperty("totalRow", rows.size());
        page.addProperty("totalPage", totalPage);
        page.addProperty("firstPage", number == 1);
        page.addProperty("lastPage", number >= totalPage);
        return page;
    }

    private static JsonObject row(Store store, JsonObject h, JsonObject b) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "name", "photos", "monthRent", "allArea", "floorNum"}) row.add(key, h.get(key));
        JsonObject area = store.find("areas", "id", text(b, "areaId"));
        JsonObject circle = store.find("businessCircles", "id", text(b, "circleId"));
        row.addProperty("areaName", area == null ? "" : text(area, "name"));
        row.addProperty("circleName", circle == null ? "" : text(circle, "name"));
        return row;
    }

    /** Keeps the keyword as the user's newest (an older copy of it is dropped). */
    private static void remember(Store store, JsonObject user, String keyword) {
        String userId = user.get("id").getAsString();
        List<JsonObject> history = store.table("searchHistory");
        for (Iterator<JsonObject> it = history.iterator(); it.hasNext(); ) {
            JsonObject k = it.next();
            if (text(k, "userId").equals(userId) && text(k, "keyword").equals(keyword)) it.remove();
        }
        JsonObject k = new JsonObject();
        k.addProperty("id", store.nextId("searchHistory"));
        k.add("userId", user.get("id"));
        k.addProperty("keyword", keyword);
        k.addProperty("createTime", System.currentTimeMillis());
        history.add(k);
    }

    /** Whether the record's value passes the filter param (blank or "-1": any value). */
    private static boolean matches(Req r, String param, String value) {
        String want = r.get(param).trim();
        return want.isEmpty() || want.equals("-1") || want.equals(value);
    }

    private static double amount(String bound) {
        try {
            return Double.parseDouble(bound);
        } catch (NumberFormatException e) {
            throw new Reply.Fail("租金范围有误");
        }
    }

    private static int number(String s, int def) {
        try {
            return s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}

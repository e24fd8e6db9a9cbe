package com.nortetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.nortetia.stubserver.Store.text;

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
     * pageNumber, pageSize; filters: roomNum (blank or "-1" = any) and those of MapApi.keeps
     * (dishId, cityId, areaId, dishName, type, classId, minMonthRent, maxMonthRent, ...). data: a
     * page (see {@link #page}) of rows {id, name, photos, monthRent, allArea, floorNum, areaName,
     * circleName}.
     */
    private static Reply list(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : r.store.table("houses")) {
            JsonObject b = HouseApi.building(r.store, h);
            if (MapApi.same(r, "roomNum", text(h, "roomNum")) && MapApi.keeps(r, h, b)) rows.add(row(r.store, h, b));
        }
        String keyword = r.get("dishName").trim();
        if (!keyword.isEmpty() && !r.token.isEmpty()) { // the user's newest keyword (an older copy of it is dropped)
            for (JsonObject k : r.mine("searchHistory")) if (text(k, "keyword").equals(keyword)) r.store.table("searchHistory").remove(k);
            r.store.add("searchHistory", r.user()).addProperty("keyword", keyword);
        }
        return Reply.ok(page(rows, r));
    }

    /** token. data: [{keyword}], the user's latest keywords, newest first. */
    private static Reply searchHistory(Req r) {
        JsonArray data = new JsonArray();
        List<JsonObject> history = r.mine("searchHistory");
        for (int i = history.size() - 1; i >= 0 && data.size() < HISTORY_SIZE; i--) {
            JsonObject k = new JsonObject();
            k.add("keyword", history.get(i).get("keyword"));
            data.add(k);
        }
        return Reply.ok(data);
    }

    /** token. Drops all of the user's keywords. */
    private static Reply clearSearchHistory(Req r) {
        r.store.table("searchHistory").removeAll(r.mine("searchHistory"));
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

    /** A house as a list row: {id, name, photos, monthRent, allArea, floorNum, areaName, circleName}. */
    static JsonObject row(Store store, JsonObject h, JsonObject b) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "name", "photos", "monthRent", "allArea", "floorNum"}) row.add(key, h.get(key));
        HouseApi.places(store, b, row);
        return row;
    }

    private static int number(String s, int def) {
        try {
            return s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

package com.nortetia.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.nortetia.stubserver.Store.text;

/**
 * Stand-in for the app's REST server (which can't be had): the "mine" tab's endpoints. Profile
 * changes (fields and uploaded pictures, kept by the store and served at /app/images/NAME), the
 * user's favourite houses (table "favorites": {id, userId, houseId, createTime}, written by
 * house/collect) and the friends the user invited (users whose invitedBy is the user's id, as
 * user/reg records it).
 */
final class MineApi {
    /** What the inviter earns for each friend who registered with the invitation code, in 元. */
    static final int REWARD_PER_FRIEND = 20;
    /** The profile fields user/update takes as params (the pictures come as files). */
    private static final String[] FIELDS = {"userName", "sex", "birthday", "address", "marriageStatus", "job",
            "trueName", "idcardNum"};
    /** The pictures user/update takes as files, and the folder each is kept in. */
    private static final String[][] PICTURES = {{"headPhoto", "avatar"}, {"idcardFront", "idcard"},
            {"idcardBack", "idcard"}};

    private MineApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/update", MineApi::update);
        routes.put("favorites/list", MineApi::favorites);
        routes.put("index/friends", MineApi::friends);
    }

    /**
     * token; any of the params in FIELDS (blank ones are left as they are) and the files headPhoto,
     * idcardFront, idcardBack (kept, the profile holds their names). Once both ID card photos are
     * there, an unverified or refused user ("0", "3") goes under review ("1").
     */
    private static Reply update(Req r) {
        JsonObject p = r.user().getAsJsonObject("user");
        for (String key : FIELDS) {
            String v = r.get(key).trim();
            if (!v.isEmpty()) p.addProperty(key, v);
        }
        for (String[] picture : PICTURES) {
            String kept = r.savePicture(picture[0], picture[1]);
            if (kept != null) p.addProperty(picture[0], kept);
        }
        String certification = text(p, "certification");
        if (!text(p, "idcardFront").isEmpty() && !text(p, "idcardBack").isEmpty()
                && (certification.equals("0") || certification.equals("3"))) {
            p.addProperty("certification", "1");
        }
        return Reply.ok("修改成功", null);
    }

    /**
     * token; pageNumber, pageSize. data: a page of the user's favourites, newest first: house/list
     * rows (HouseListApi.row) whose id is the favourite's, with houseId (CollectionListBean).
     */
    private static Reply favorites(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : r.mine("favorites")) {
            JsonObject h = r.store.find("houses", "id", text(f, "houseId"));
            JsonObject row = HouseListApi.row(r.store, h, HouseApi.building(r.store, h));
            row.add("houseId", h.get("id"));
            row.add("id", f.get("id"));
            rows.add(0, row);
        }
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /**
     * token. data: {regCode (the user's invitation code), userCount, reward (REWARD_PER_FRIEND per
     * friend), shareContent, shareUrl, users: a page of the invited users {phone, userName}}
     * (InviteFriendEntity).
     */
    private static Reply friends(Req r) {
        JsonObject u = r.user();
        String userId = text(u, "id");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject friend : r.store.table("users")) {
            if (!text(friend, "invitedBy").equals(userId)) continue;
            JsonObject p = friend.getAsJsonObject("user");
            JsonObject row = new JsonObject();
            for (String key : new String[]{"phone", "userName"}) row.add(key, p.get(key));
            users.add(row);
        }
        String code = text(u, "inviteCode");
        JsonObject data = new JsonObject();
        data.addProperty("regCode", code);
        data.addProperty("userCount", String.valueOf(users.size()));
        data.addProperty("reward", String.valueOf(users.size() * REWARD_PER_FRIEND));
        data.addProperty("shareContent", "邀请你一起租房：注册时填写我的邀请码 " + code + "，看房签约更省心。");
        data.addProperty("shareUrl", StubServer.start().host() + "/app/about.html?regCode=" + code);
        data.add("users", HouseListApi.page(users, r));
        return Reply.ok(data);
    }
}

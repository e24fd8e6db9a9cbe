package com.nortetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): the electronic keys of the door locks
 * (table "keys": id, userId, houseId, lockAlias, and the lock data the app unlocks with: lockMac,
 * lockVersion, startDate, endDate, unlockKey, lockFlagPos, aesKeystr, timezoneRawOffset).
 */
final class LockApi {
    private LockApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("key/list", LockApi::list);
    }

    /** token. data: the caller's keys, without userId. */
    private static Reply list(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject k : r.mine("keys")) {
            JsonObject key = k.deepCopy();
            key.remove("userId");
            data.add(key);
        }
        return Reply.ok(data);
    }
}

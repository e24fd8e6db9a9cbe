package com.nortetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's REST server (which can't be had): its in-memory store, seeded from
 * /stubserver/data.json. Each top-level array of the file is a table of JSON records (users,
 * cities, areas, businessCircles, subwayLines, subwayStations, buildings, houses, news, clerks,
 * bills, contracts, ...); records keep the JSON keys the app reads. A user record is
 * {id, password, inviteCode, invitedBy, account:{balance, deposit}, user:{phone, userName, ...}};
 * its password is kept as the app sends it, md5(md5(text)) in lowercase hex (the data file holds
 * the plain text, hashed on loading). Also here: the login tokens, the outbox of verification
 * codes (the SMS gateway's stand-in), which tests read, and the uploaded pictures. Every public
 * method locks the store, as the server does around each request.
 */
public final class Store {
    /** The profile keys of user:{...}, as user/get answers them (UserEntiy). */
    private static final String[] PROFILE_KEYS = {"phone", "userName", "sex", "trueName", "tel", "headPhoto",
            "address", "province", "city", "area", "job", "birthday", "marriageStatus", "certification",
            "idcardNum", "idcardFront", "idcardBack"};

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user id
    private final Map<String, String> outbox = new HashMap<>(); // phone -> last code sent
    private final Map<String, byte[]> pictures = new HashMap<>(); // name -> uploaded picture
    private final Random random = new Random();

    Store() {
        reset();
    }

    /** Drops everything and loads the data file again. */
    public synchronized void reset() {
        tables.clear();
        tokens.clear();
        outbox.clear();
        pictures.clear();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"),
                StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement r : e.getValue().getAsJsonArray()) table(e.getKey()).add(r.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server data file unreadable", e);
        }
        for (JsonObject u : table("users")) {
            u.addProperty("password", hash(u.get("password").getAsString()));
            setMoney(u, "balance", money(u, "balance"));
            setMoney(u, "deposit", money(u, "deposit"));
        }
    }

    // ---- tables

    /** The live rows of a table (created empty when the data file has none). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    /** The first row whose key holds this value (compared as text), or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject r : table(table)) {
            if (r.has(key) && !r.get(key).isJsonNull() && r.get(key).getAsString().equals(value)) return r;
        }
        return null;
    }

    /** One more than the largest numeric id of the table. */
    public synchronized long nextId(String table) {
        long max = 0;
        for (JsonObject r : table(table)) if (r.has("id")) max = Math.max(max, r.get("id").getAsLong());
        return max + 1;
    }

    /** Adds a new row {id, userId (the user's), createTime (now)} to the table and gives it back to be filled. */
    synchronized JsonObject add(String table, JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(table));
        row.add("userId", user.get("id"));
        row.addProperty("createTime", System.currentTimeMillis());
        table(table).add(row);
        return row;
    }

    /** The value of the key as text, "" when the row has none. */
    static String text(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The rows by createTime, newest first (then by id), as a new list. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong())
                .thenComparingLong(o -> o.get("id").getAsLong()).reversed());
        return sorted;
    }

    // ---- users and tokens

    /** The user record of this phone, or null. */
    public synchronized JsonObject user(String phone) {
        for (JsonObject u : table("users")) {
            if (phone.equals(u.getAsJsonObject("user").get("phone").getAsString())) return u;
        }
        return null;
    }

    public synchronized JsonObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Creates a user; password is the hash the app sends. */
    public synchronized JsonObject addUser(String phone, String password, String userName) {
        long id = nextId("users");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("password", password);
        u.addProperty("inviteCode", String.format("NT%04d", id));
        JsonObject account = new JsonObject();
        u.add("account", account);
        setMoney(u, "balance", BigDecimal.ZERO);
        setMoney(u, "deposit", BigDecimal.ZERO);
        JsonObject p = new JsonObject();
        for (String key : PROFILE_KEYS) p.addProperty(key, "");
        p.addProperty("phone", phone);
        p.addProperty("userName", userName.isEmpty() ? phone : userName);
        p.addProperty("sex", "1");
        p.addProperty("marriageStatus", "0");
        p.addProperty("certification", "0");
        u.add("user", p);
        table("users").add(u);
        return u;
    }

    /** Issues a new token for the user of this phone (what user/login does once the password matches). */
    public synchronized String login(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user(phone).get("id").getAsString());
        return token;
    }

    /** Whether the user's stored password is that of this plain text. */
    public synchronized boolean passwordIs(String phone, String plain) {
        return user(phone).get("password").getAsString().equals(hash(plain));
    }

    /** What the app sends for a password: md5(md5(text)), lowercase hex. */
    public static String hash(String plain) {
        return md5(md5(plain));
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- money: account.balance and account.deposit, two decimals

    public synchronized BigDecimal money(String phone, String key) {
        return money(user(phone), key);
    }

    public static BigDecimal money(JsonObject user, String key) {
        JsonElement v = user.getAsJsonObject("account").get(key);
        return v == null || v.isJsonNull() ? BigDecimal.ZERO : v.getAsBigDecimal();
    }

    public static void setMoney(JsonObject user, String key, BigDecimal value) {
        user.getAsJsonObject("account").addProperty(key, value.setScale(2, RoundingMode.HALF_UP));
    }

    // ---- uploaded pictures, served at /app/images/NAME (DSApi.IMAGE_DOWNLOAD + NAME)

    /** Keeps an uploaded picture under a new name "folder/RANDOM.ext" and gives the name back. */
    public synchronized String savePicture(String folder, String filename, byte[] bytes) {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? ".jpg" : filename.substring(dot).toLowerCase();
        String name = folder + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
        pictures.put(name, bytes);
        return name;
    }

    /** The picture kept under this name, or null. */
    public synchronized byte[] picture(String name) {
        return pictures.get(name);
    }

    // ---- verification codes (the SMS gateway's outbox)

    /** Sends a new six-digit code to this phone. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(phone, code);
        return code;
    }

    /** The last code sent to this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** Whether this is the code last sent to the phone; a matching code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(outbox.get(phone))) return false;
        outbox.remove(phone);
        return true;
    }
}

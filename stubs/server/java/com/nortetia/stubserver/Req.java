package com.nortetia.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (which can't be had): one request as a handler sees it.
 * Params come from the query string and from a form-encoded or multipart body; multipart files
 * are kept apart. The "token" header names the caller.
 */
public final class Req {
    /** One uploaded file of a multipart body. */
    private static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public final String token;
    public final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        String t = ex.getRequestHeaders().getFirst("token");
        this.token = t == null ? "" : t.trim();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, attr(type, "boundary"));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param, or "" when it was not sent. */
    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The param trimmed; refused with msg when it is blank. */
    public String need(String name, String msg) {
        String v = get(name).trim();
        if (v.isEmpty()) throw new Reply.Fail(msg);
        return v;
    }

    /** The names of the uploaded files. */
    public Set<String> files() {
        return files.keySet();
    }

    /** Keeps the picture uploaded under this name (see Store.savePicture); its kept name, or null when none came. */
    public String savePicture(String name, String folder) {
        Upload file = files.get(name);
        return file == null || file.bytes.length == 0 ? null : store.savePicture(folder, file.filename, file.bytes);
    }

    /** The record of the user whose token came with the request; "4002" without a valid one. */
    public JsonObject user() {
        JsonObject u = store.userByToken(token);
        if (u == null) throw new Reply.Fail(Reply.TOKEN_INVALID, "登录已失效，请重新登录");
        return u;
    }

    /** The caller's id (see user()) as text. */
    private String userId() {
        return user().get("id").getAsString();
    }

    /** The caller's rows of the table (userId = the caller's id), in table order. */
    public List<JsonObject> mine(String table) {
        String id = userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) if (Store.text(row, "userId").equals(id)) rows.add(row);
        return rows;
    }

    /** The caller's row of the table named by the param id; refused with msg when there is none. */
    public JsonObject mine(String table, String msg) {
        JsonObject row = store.find(table, "id", need("id", msg));
        if (row == null || !Store.text(row, "userId").equals(userId())) throw new Reply.Fail(msg);
        return row;
    }

    private void parseForm(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 maps each byte to one char, so files stay intact. */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue; // the preamble and the closing "--"
            String headers = new String(part.substring(0, head).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (name == null) continue;
            if (filename != null) files.put(name, new Upload(filename, bytes));
            else params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** The value of key=value or key="value" in a header. */
    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?i)\\b" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

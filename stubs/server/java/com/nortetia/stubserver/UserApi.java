package com.nortetia.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's REST server (which can't be had): the user endpoints (verification
 * codes, registration, login, passwords, profile) and feedback. Passwords arrive as the app
 * hashes them and are compared as sent.
 */
final class UserApi {
    private UserApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/getValCode", UserApi::getValCode);
        routes.put("user/reg", UserApi::reg);
        routes.put("user/login", UserApi::login);
        routes.put("user/forgotPwd", UserApi::forgotPwd);
        routes.put("user/updatePwd", UserApi::updatePwd);
        routes.put("user/get", UserApi::get);
        routes.put("feedback", UserApi::feedback);
    }

    /** phone, flag ("1" registering: the phone must be new; "2" forgotten password: it must exist). */
    private static Reply getValCode(Req r) {
        String phone = phone(r);
        boolean known = r.store.user(phone) != null;
        if ("1".equals(r.get("flag")) && known) throw new Reply.Fail("该手机号已注册");
        if ("2".equals(r.get("flag")) && !known) throw new Reply.Fail("该手机号未注册");
        r.store.sendCode(phone);
        return Reply.ok("验证码已发送", null);
    }

    /** phone, password, code, userName, regCode (the inviter's code, may be empty), openid and type (a third-party account to bind, may be empty). */
    private static Reply reg(Req r) {
        String phone = phone(r);
        String password = r.need("password", "密码不能为空");
        String code = r.need("code", "验证码不能为空");
        if (r.store.user(phone) != null) throw new Reply.Fail("该手机号已注册");
        JsonObject inviter = null;
        String regCode = r.get("regCode").trim();
        if (!regCode.isEmpty() && (inviter = r.store.find("users", "inviteCode", regCode)) == null) {
            throw new Reply.Fail("邀请码不存在");
        }
        if (!r.store.useCode(phone, code)) throw new Reply.Fail("验证码错误");
        JsonObject u = r.store.addUser(phone, password, r.get("userName").trim());
        if (inviter != null) u.add("invitedBy", inviter.get("id"));
        if (!r.get("openid").isEmpty()) {
            u.addProperty("openid", r.get("openid"));
            u.addProperty("openidType", r.get("type"));
        }
        return Reply.ok("注册成功", null);
    }

    /** phone, password. data: {token, account:{deposit}}, the amount as text. */
    private static Reply login(Req r) {
        JsonObject u = signIn(r);
        JsonObject account = new JsonObject();
        account.addProperty("deposit", Store.money(u, "deposit").toPlainString());
        JsonObject data = new JsonObject();
        data.addProperty("token", r.store.login(r.get("phone").trim()));
        data.add("account", account);
        return Reply.ok("登录成功", data);
    }

    /** phone, password (the new one), code. */
    private static Reply forgotPwd(Req r) {
        String phone = phone(r);
        String password = r.need("password", "密码不能为空");
        String code = r.need("code", "验证码不能为空");
        JsonObject u = r.store.user(phone);
        if (u == null) throw new Reply.Fail("该手机号未注册");
        if (!r.store.useCode(phone, code)) throw new Reply.Fail("验证码错误");
        u.addProperty("password", password);
        return Reply.ok("密码重置成功", null);
    }

    /** token; oldPwd, newPwd. */
    private static Reply updatePwd(Req r) {
        JsonObject u = r.user();
        String oldPwd = r.need("oldPwd", "原密码不能为空");
        String newPwd = r.need("newPwd", "新密码不能为空");
        if (!oldPwd.equals(u.get("password").getAsString())) throw new Reply.Fail("原密码错误");
        u.addProperty("password", newPwd);
        return Reply.ok("密码修改成功", null);
    }

    /** token. data: {user:{phone, userName, sex, headPhoto, certification, ...}, account:{balance, deposit}}. */
    private static Reply get(Req r) {
        JsonObject u = r.user();
        JsonObject data = new JsonObject();
        data.add("user", u.get("user"));
        data.add("account", u.get("account"));
        return Reply.ok(data);
    }

    /** token; linkWay (a phone), content. Kept in the table "feedback". */
    private static Reply feedback(Req r) {
        JsonObject u = r.user();
        String content = r.need("content", "提交内容不能为空");
        JsonObject f = r.store.add("feedback", u);
        f.addProperty("linkWay", r.get("linkWay").trim());
        f.addProperty("content", content);
        return Reply.ok("提交成功", null);
    }

    /** The user of the params phone and password (as the app hashes it); refused when unknown or the password is wrong. */
    static JsonObject signIn(Req r) {
        String phone = phone(r);
        String password = r.need("password", "密码不能为空");
        JsonObject u = r.store.user(phone);
        if (u == null) throw new Reply.Fail("该手机号未注册");
        if (!password.equals(u.get("password").getAsString())) throw new Reply.Fail("密码错误");
        return u;
    }

    static String phone(Req r) {
        String phone = r.need("phone", "手机号码不能为空");
        if (!phone.matches("1\\d{10}")) throw new Reply.Fail("请输入正确的手机号");
        return phone;
    }
}

package com.nortetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST server (which can't be had): the money endpoints. The deposit refund,
 * the account (balance, deposit) and its history (table "account_log": userId, money (signed: income
 * positive, payment negative), remark, createTime), the recharge, and the user's contracts with
 * their service-fee payment. A payment by balance moves the money at once and is logged; an Alipay
 * payment only answers the order string for the Alipay SDK (the server would be told of the
 * payment by Alipay, which does not exist here).
 */
final class MoneyApi {
    private MoneyApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("deposit/refund", MoneyApi::refund);
        routes.put("account", MoneyApi::account);
        routes.put("account/list", MoneyApi::accountList);
        routes.put("account/recharge", MoneyApi::recharge);
        routes.put("contract/list", MoneyApi::contractList);
        routes.put("contract/get", MoneyApi::contractGet);
        routes.put("contract/pay", MoneyApi::contractPay);
    }

    /** token. The whole deposit goes back to the balance. */
    private static Reply refund(Req r) {
        JsonObject u = r.user();
        BigDecimal deposit = Store.money(u, "deposit");
        if (deposit.signum() <= 0) throw new Reply.Fail("暂无可退还的押金");
        Store.setMoney(u, "deposit", BigDecimal.ZERO);
        Store.setMoney(u, "balance", Store.money(u, "balance").add(deposit));
        log(r.store, u, deposit, "退还押金");
        return Reply.ok("押金已退还至账户余额", null);
    }

    /** token. data: {balance, deposit}. */
    private static Reply account(Req r) {
        return Reply.ok(r.user().get("account"));
    }

    /** token; pageNumber, pageSize. data: a page of {id, userId, fee, flag (1 income, 0 payment), remark, createTime}, newest first. */
    private static Reply accountList(Req r) {
        String userId = r.user().get("id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : r.store.table("account_log")) {
            if (!userId.equals(l.get("userId").getAsString())) continue;
            BigDecimal money = l.get("money").getAsBigDecimal();
            JsonObject row = new JsonObject();
            row.add("id", l.get("id"));
            row.add("userId", l.get("userId"));
            row.addProperty("fee", money);
            row.addProperty("flag", money.signum() > 0 ? 1 : 0);
            row.add("remark", l.get("remark"));
            row.add("createTime", l.get("createTime"));
            rows.add(row);
        }
        rows.sort(newestFirst());
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /** token; money (yuan, more than 0), type (0 Alipay, the only way to recharge). data: the Alipay order string. */
    private static Reply recharge(Req r) {
        r.user();
        BigDecimal money = amount(r.get("money"));
        if (money == null || money.signum() <= 0) throw new Reply.Fail("请输入正确的充值金额");
        if (!"0".equals(r.get("type"))) throw new Reply.Fail("充值仅支持支付宝");
        return Reply.ok("订单已生成", alipayOrder("账户充值", money));
    }

    /** token; status (the userPayStatus: 0 unpaid, 1 paid), pageNumber, pageSize. data: a page of the user's contracts, newest first. */
    private static Reply contractList(Req r) {
        String userId = r.user().get("id").getAsString();
        String status = r.get("status").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.table("contracts")) {
            if (!userId.equals(c.get("userId").getAsString()) || !"0".equals(c.get("deleteStatus").getAsString())) continue;
            if (!status.isEmpty() && !status.equals(c.get("userPayStatus").getAsString())) continue;
            rows.add(c);
        }
        rows.sort(newestFirst());
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /** token; id. data: the contract with house:{name, monthRent, allArea, floorNum, listPic, ownerName, ownerPhone, ...}. */
    private static Reply contractGet(Req r) {
        JsonObject c = contract(r).deepCopy();
        JsonObject h = r.store.find("houses", "id", c.get("houseId").getAsString());
        JsonObject house = new JsonObject();
        if (h != null) {
            JsonObject dish = r.store.find("buildings", "id", h.get("dishId").getAsString());
            house.add("id", h.get("id"));
            house.add("name", h.get("name"));
            house.addProperty("monthRent", h.get("monthRent").getAsString());
            house.add("allArea", h.get("allArea"));
            house.add("floorNum", h.get("floorNum"));
            house.add("address", h.get("address"));
            house.addProperty("listPic", h.get("photos").getAsString().split(",")[0]);
            if (dish != null) {
                house.add("dishName", dish.get("name"));
                house.add("areaName", name(r.store, "areas", dish.get("areaId")));
                house.add("circleName", name(r.store, "businessCircles", dish.get("circleId")));
            }
        }
        house.add("ownerId", c.get("ownerId"));
        house.add("ownerName", c.get("ownerName"));
        house.add("ownerPhone", c.get("ownerPhone"));
        c.add("house", house);
        return Reply.ok(c);
    }

    /** token; id, type (0 Alipay: data is the order string; 2 balance: paid at once). The tenant pays the userServiceFee. */
    private static Reply contractPay(Req r) {
        JsonObject u = r.user();
        JsonObject c = contract(r);
        if ("1".equals(c.get("userPayStatus").getAsString())) throw new Reply.Fail("服务费已支付");
        BigDecimal fee = c.get("userServiceFee").getAsBigDecimal();
        String what = "合同服务费（合同编号" + c.get("id").getAsString() + "）";
        switch (r.get("type")) {
            case "0":
                return Reply.ok("订单已生成", alipayOrder(what, fee));
            case "2":
                BigDecimal balance = Store.money(u, "balance");
                if (balance.compareTo(fee) < 0) throw new Reply.Fail("余额不足");
                Store.setMoney(u, "balance", balance.subtract(fee));
                c.addProperty("userPayStatus", "1");
                log(r.store, u, fee.negate(), what);
                return Reply.ok("支付成功", null);
            default:
                throw new Reply.Fail("暂不支持该支付方式");
        }
    }

    /** Writes one change of the user's money to the table "account_log". */
    static void log(Store store, JsonObject user, BigDecimal money, String remark) {
        JsonObject l = new JsonObject();
        l.addProperty("id", store.nextId("account_log"));
        l.add("userId", user.get("id"));
        l.addProperty("money", money);
        l.addProperty("remark", remark);
        l.addProperty("createTime", System.currentTimeMillis());
        store.table("account_log").add(l);
    }

    /** The order string handed to the Alipay SDK for this amount. */
    static String alipayOrder(String subject, BigDecimal amount) {
        return "out_trade_no=" + UUID.randomUUID().toString().replace("-", "") + "&subject=" + subject
                + "&total_amount=" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The contract named by the param id, if it is the caller's. */
    private static JsonObject contract(Req r) {
        JsonObject c = r.store.find("contracts", "id", r.need("id", "合同编号不能为空"));
        if (c == null || !r.user().get("id").getAsString().equals(c.get("userId").getAsString())) {
            throw new Reply.Fail("合同不存在");
        }
        return c;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong())
                .thenComparingLong(o -> o.get("id").getAsLong()).reversed();
    }

    private static JsonElement name(Store store, String table, JsonElement id) {
        JsonObject row = id == null ? null : store.find(table, "id", id.getAsString());
        return row == null ? null : row.get("name");
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

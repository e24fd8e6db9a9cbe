package com.nortetia.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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
        change(r.store, u, deposit, "退还押金");
        return Reply.ok("押金已退还至账户余额", null);
    }

    /** token. data: {balance, deposit}. */
    private static Reply account(Req r) {
        return Reply.ok(r.user().get("account"));
    }

    /** token; pageNumber, pageSize. data: a page of {id, userId, fee, flag (1 income, 0 payment), remark, createTime}, newest first. */
    private static Reply accountList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : Store.newestFirst(r.mine("account_log"))) {
            JsonObject row = l.deepCopy();
            row.add("fee", row.remove("money"));
            row.addProperty("flag", l.get("money").getAsBigDecimal().signum() > 0 ? 1 : 0);
            rows.add(row);
        }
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
        String status = r.get("status").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Store.newestFirst(r.mine("contracts"))) {
            if (status.isEmpty() || status.equals(c.get("userPayStatus").getAsString())) rows.add(c);
        }
        return Reply.ok(HouseListApi.page(rows, r));
    }

    /** token; id. data: the contract with house:{name, monthRent, allArea, floorNum, listPic, ownerName, ownerPhone}. */
    private static Reply contractGet(Req r) {
        JsonObject c = r.mine("contracts", "合同不存在").deepCopy();
        JsonObject h = r.store.find("houses", "id", c.get("houseId").getAsString());
        JsonObject house = new JsonObject();
        for (String key : new String[]{"name", "monthRent", "allArea", "floorNum"}) house.add(key, h.get(key));
        house.addProperty("listPic", h.get("photos").getAsString().split(",")[0]);
        house.add("ownerName", c.get("ownerName"));
        house.add("ownerPhone", c.get("ownerPhone"));
        c.add("house", house);
        return Reply.ok(c);
    }

    /** token; id, type (see pay). The tenant pays the userServiceFee. */
    private static Reply contractPay(Req r) {
        JsonObject c = r.mine("contracts", "合同不存在");
        if ("1".equals(c.get("userPayStatus").getAsString())) throw new Reply.Fail("服务费已支付");
        String what = "合同服务费（合同编号" + c.get("id").getAsString() + "）";
        return pay(r, c.get("userServiceFee").getAsBigDecimal(), what, () -> c.addProperty("userPayStatus", "1"));
    }

    /**
     * The caller pays the amount by the param type: 0 Alipay (data: the order string; nothing is
     * paid here), 2 balance (paid at once, then paid runs).
     */
    static Reply pay(Req r, BigDecimal amount, String what, Runnable paid) {
        switch (r.get("type")) {
            case "0":
                return Reply.ok("订单已生成", alipayOrder(what, amount));
            case "2":
                change(r.store, r.user(), amount.negate(), what);
                paid.run();
                return Reply.ok("支付成功", null);
            default:
                throw new Reply.Fail("暂不支持该支付方式");
        }
    }

    /** Adds the money (negative: a payment, refused when the balance is short) to the user's balance and logs it in "account_log". */
    private static void change(Store store, JsonObject user, BigDecimal money, String remark) {
        BigDecimal balance = Store.money(user, "balance").add(money);
        if (balance.signum() < 0) throw new Reply.Fail("余额不足，请先充值");
        Store.setMoney(user, "balance", balance);
        JsonObject l = store.add("account_log", user);
        l.addProperty("money", money);
        l.addProperty("remark", remark);
    }

    /** The order string handed to the Alipay SDK for this amount. */
    static String alipayOrder(String subject, BigDecimal amount) {
        return "out_trade_no=" + UUID.randomUUID().toString().replace("-", "") + "&subject=" + subject
                + "&total_amount=" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Parses the string returned by PayTask.pay into its resultStatus and result fields. It splits the
 * string into key={value} parts and removes the braces. Parts with other keys are ignored, and a
 * field that cannot be found stays null.
 */
package com.nortetia.alipay;

/**
 * 支付宝支付结果，由 PayTask.pay 返回的字符串解析：resultStatus={..};memo={..};result={..}（memo 不用）。
 * resultStatus 为 "9000" 表示支付成功。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // 只在后面紧跟 "键={" 的分号处切开，result 里的分号不受影响
        for (String part : rawResult.split(";(?=\\s*\\w+=\\{)")) {
            // Example: "resultStatus={9000};memo={};result={a;b}" gives resultStatus "9000" and
            // result "a;b".
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // Braces are removed only when both ends are present; otherwise the value is kept as
            // written.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

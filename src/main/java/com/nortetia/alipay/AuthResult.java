/*
 * Reads the map returned by an Alipay authorisation. It keeps resultStatus as given. It then
 * splits the result string into key=value pairs and keeps only result_code and auth_code. Quotes
 * around a value are removed when removeBrackets is true. Fields that cannot be found stay null.
 */
package com.nortetia.alipay;

import java.util.Map;

/**
 * 支付宝授权结果，由结果 Map（resultStatus、result、memo）解析；
 * result 是 "键=值&键=值"，从中取 result_code 与 auth_code。removeBrackets 为 true 时去掉值两端的引号。
 * resultStatus 为 "9000" 且 result_code 为 "200" 表示授权成功。
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map with no "result" entry, leaves every field null, and callers must
        // handle that.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example: "result_code=\"200\"&auth_code=\"X\"" with removeBrackets true gives resultCode
        // "200" and authCode "X".
        for (String pair : result.split("&")) {
            // The split is at the first '=', so a value may itself contain '='; a pair with no '='
            // is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check stops a lone quote character from being cut to an empty string.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}

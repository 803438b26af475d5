/*
 * Parses the map returned by an Alipay authorization call. resultStatus is copied as it is, and
 * the result string is split on & to pull out result_code and auth_code. A null map leaves all
 * three fields null.
 */
package com.melnorel.massageapplication.utils.alipayutils;

import java.util.Map;

/**
 * 支付宝授权结果
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result != null) {
            // Example: result_code="200"&auth_code="abc" with removeBrackets true gives resultCode
            // 200 and authCode abc; a later repeat of a key overwrites the earlier value.
            for (String value : result.split("&")) {
                if (value.startsWith("result_code")) {
                    resultCode = getValue("result_code=", value, removeBrackets);
                } else if (value.startsWith("auth_code")) {
                    authCode = getValue("auth_code=", value, removeBrackets);
                }
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // Quotes are stripped only when both ends carry one and the length exceeds 1, so a lone "
        // stays as it is.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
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

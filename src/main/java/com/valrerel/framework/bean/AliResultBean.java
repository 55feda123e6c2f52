/*
 * Extracts only the resultStatus value from an Alipay result string. For example,
 * resultStatus={abc};memo={} gives abc. A null string, a missing key or a missing closing brace
 * leaves the value null.
 */
package com.valrerel.framework.bean;

/**
 * 支付宝支付结果, 由 resultStatus={..};memo={..};result={..} 解析
 */
public class AliResultBean {
    private String resultStatus;

    public AliResultBean(String raw) {
        String prefix = "resultStatus={";
        int start = raw == null ? -1 : raw.indexOf(prefix);
        if (start != -1) {
            start += prefix.length();
            int end = raw.indexOf("}", start);
            if (end != -1) {
                resultStatus = raw.substring(start, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

package com.cytavel.abtest.core.bean;

/** An A/B error code and its message; the SDK's own codes carry a default message. */
public class AbTestErrorInfo {
    private final String code;
    private final String message;

    public AbTestErrorInfo(String code) {
        this(code, null);
    }

    public AbTestErrorInfo(String code, String message) {
        this.code = code;
        this.message = message != null ? message : defaultMessage(code);
    }

    private static String defaultMessage(String code) {
        switch (code) {
            case "11": return "experimentId is empty";
            case "12": return "defaultVersionID is empty";
            case "13": return "request timeout";
            case "14": return "sdk not initialized";
            case "15": return "no experiment data";
            default: return "";
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

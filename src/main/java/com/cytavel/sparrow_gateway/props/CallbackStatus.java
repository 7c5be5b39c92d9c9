package com.cytavel.sparrow_gateway.props;

/** A failed call's code and message, as the Flutter side is told them. */
public class CallbackStatus {

    private final int code;
    private final String message;

    public CallbackStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

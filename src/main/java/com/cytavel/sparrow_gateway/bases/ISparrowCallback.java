package com.cytavel.sparrow_gateway.bases;

/** The Flutter side's answer of a call: a result, an error (code, message, details), or no such method. */
public interface ISparrowCallback {

    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}

package com.cytavel.sparrow_gateway.bases;

/** Where a native call's answer goes: a result, an answer without one, or no such method. */
public interface SparrowMethodCallback {

    void notImplemented();

    void onCallback(Object result);

    void onEmptyCallback();
}

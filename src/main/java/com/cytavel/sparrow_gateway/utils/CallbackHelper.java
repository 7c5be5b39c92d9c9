/*
 * Null-safe helpers that pass a failure status or a not-implemented reply to a callback, and do
 * nothing when the callback is null.
 */
package com.cytavel.sparrow_gateway.utils;

import com.cytavel.sparrow_gateway.bases.ISparrowCallback;
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback;
import com.cytavel.sparrow_gateway.props.CallbackStatus;

public class CallbackHelper {

    public static void doFlutterErrorCallback(ISparrowCallback callback, CallbackStatus status) {
        if (callback != null) {
            // The numeric code is sent as a string, and the status message fills both the message
            // and details arguments.
            callback.error(String.valueOf(status.getCode()) , status.getMessage(), status.getMessage());
        }
    }


    public static void doNotImplemented(SparrowMethodCallback callback) {
        if (callback != null ) {
            callback.notImplemented();
        }
    }
}

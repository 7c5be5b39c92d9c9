// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.plugin.common;

/** A named channel of method calls; its handler answers each call through a Result. */
public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            final MethodCall call = (MethodCall) message;
            handler.onMethodCall(call, new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(new FlutterError(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    reply.reply(NOT_IMPLEMENTED);
                }
            });
        });
    }

    /** Calls method on the other side of the channel; without a handler there, the call is not implemented. */
    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        boolean sent = messenger.send(name, new MethodCall(method, arguments), reply -> {
            if (callback == null) {
                return;
            }
            if (reply == NOT_IMPLEMENTED) {
                callback.notImplemented();
            } else if (reply instanceof FlutterError) {
                FlutterError error = (FlutterError) reply;
                callback.error(error.code, error.message, error.details);
            } else {
                callback.success(reply);
            }
        });
        if (!sent && callback != null) {
            callback.notImplemented();
        }
    }

    /** The reply to a call that no method answered. */
    public static final Object NOT_IMPLEMENTED = new Object();

    /** The reply to a call that failed. */
    public static final class FlutterError {
        public final String code;
        public final String message;
        public final Object details;

        public FlutterError(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}

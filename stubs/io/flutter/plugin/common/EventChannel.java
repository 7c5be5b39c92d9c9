// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.plugin.common;

/**
 * A named stream of events to Dart. A listen (or cancel) message reaches the stream handler; while
 * listened to, the events it sends go to the reply of the listen message.
 */
public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    /** The message that starts listening; cancel with CANCEL. */
    public static final String LISTEN = "listen";
    public static final String CANCEL = "cancel";

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            if (CANCEL.equals(message)) {
                handler.onCancel(null);
                return;
            }
            handler.onListen(null, new EventSink() {
                @Override
                public void success(Object event) {
                    reply.reply(event);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(new MethodChannel.FlutterError(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void endOfStream() {
                    reply.reply(null);
                }
            });
        });
    }
}

// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
// Messages travel as objects here (a MethodCall, or a stream's listen/cancel), not as encoded bytes.
package io.flutter.plugin.common;

/** Carries messages between Dart and the platform, by channel name. */
public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Hands a message from the Dart side to the handler set for channel; false when there is none. */
    boolean send(String channel, Object message, BinaryReply callback);
}

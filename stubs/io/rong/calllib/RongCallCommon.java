// Stand-in for the RongCloud call SDK's constants (io.rong.calllib, not served): the media types,
// disconnect reasons and error codes that the app's call strategy reads, each with its value.
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType {
        AUDIO(1), VIDEO(2);

        private final int value;

        CallMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CallDisconnectedReason {
        CANCEL(0), REJECT(1), HANGUP(2), BUSY_LINE(3), NO_RESPONSE(4), NETWORK_ERROR(6),
        REMOTE_CANCEL(11), REMOTE_REJECT(12), REMOTE_HANGUP(13), REMOTE_NO_RESPONSE(15);

        private final int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CallErrorCode {
        ENGINE_NOT_FOUND(1), NETWORK_UNAVAILABLE(2), NOT_CONNECTED(3);

        private final int value;

        CallErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

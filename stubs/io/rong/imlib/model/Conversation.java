// Stand-in for the RongCloud IM SDK (io.rong, not served): conversation kinds.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}

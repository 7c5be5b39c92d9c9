// Stand-in for the JPush SDK (cn.jpush, not served): a push service that can't be had here. It
// keeps what the app sets (debug mode, alias, tags) and the opens it reports, and delivers nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;
    private static final Set<String> TAGS = new LinkedHashSet<>();
    private static final List<String> OPENED = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String value) {
        alias = value;
    }

    public static String getAlias() {
        return alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        TAGS.clear();
        TAGS.addAll(tags);
    }

    public static Set<String> getTags() {
        return Collections.unmodifiableSet(TAGS);
    }

    /** Records the open of message msgId that came through channel whichPushSDK. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        OPENED.add(msgId + ":" + whichPushSDK);
    }

    public static List<String> getReportedOpens() {
        return Collections.unmodifiableList(OPENED);
    }
}

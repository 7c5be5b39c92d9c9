// Stand-in for Tinker 1.9.14.x's ShareTinkerLog (that release is not served; 1.9.14 is): the log
// calls the code makes, handed on to the served tinker-android-lib's TinkerLog.
package com.tencent.tinker.loader.shareutil;

import com.tencent.tinker.lib.util.TinkerLog;

public final class ShareTinkerLog {

    private ShareTinkerLog() {
    }

    public static void i(String tag, String msg, Object... args) {
        TinkerLog.i(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        TinkerLog.w(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        TinkerLog.e(tag, msg, args);
    }
}

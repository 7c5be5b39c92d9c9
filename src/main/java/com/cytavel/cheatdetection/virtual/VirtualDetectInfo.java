package com.cytavel.cheatdetection.virtual;

import android.content.Context;

/**
 * Whether the app runs inside a virtual (cloned) space: its private files are not where the
 * system keeps an app's data, or a hooking framework stands in the call stack.
 */
public class VirtualDetectInfo {

    private static final String[] HOOK_FRAMES = {"de.robv.android.xposed", "com.saurik.substrate", "com.lody.virtual"};

    private boolean privatePathAbnormal;
    private boolean stackTraceAbnormal;
    private String privatePath;

    public static VirtualDetectInfo detect(Context context) {
        VirtualDetectInfo info = new VirtualDetectInfo();
        info.privatePath = context.getFilesDir().getAbsolutePath();
        String pkg = context.getPackageName();
        info.privatePathAbnormal = !(info.privatePath.startsWith("/data/data/" + pkg + "/")
                || info.privatePath.matches("/data/user/\\d+/" + java.util.regex.Pattern.quote(pkg) + "/.*"));
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            for (String hook : HOOK_FRAMES) {
                if (frame.getClassName().startsWith(hook)) {
                    info.stackTraceAbnormal = true;
                }
            }
        }
        return info;
    }

    public boolean isPrivatePathAbnormal() {
        return privatePathAbnormal;
    }

    public boolean isStackTraceAbnormal() {
        return stackTraceAbnormal;
    }

    public String getPrivatePath() {
        return privatePath;
    }
}

package com.cytavel.apm.matrix.crash;

import android.util.Log;

import com.cytavel.apm.matrix.hook.WindowSessionHooker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a Java crash record holds: the thread, the exception and its stack, and, when the config
 * centre turns window info collection on, the windows the app had open.
 */
public class CrashCollector {

    public static boolean ENABLE_COLLECT = false;

    static JSONObject collect(Thread thread, Throwable throwable) throws JSONException {
        JSONObject crash = new JSONObject()
                .put("thread", thread == null ? "" : thread.getName())
                .put("exception", throwable.getClass().getName())
                .put("message", String.valueOf(throwable.getMessage()))
                .put("stack", Log.getStackTraceString(throwable));
        if (ENABLE_COLLECT && WindowSessionHooker.isAvailableSystem()
                && WindowSessionHooker.instance.isReady()) {
            crash.put("windowInfo", WindowSessionHooker.instance.dumpWindows());
        }
        return crash;
    }
}

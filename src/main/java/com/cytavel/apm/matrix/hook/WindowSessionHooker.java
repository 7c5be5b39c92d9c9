package com.cytavel.apm.matrix.hook;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.cytavel.apm.matrix.HuskyAPM;
import com.umeng.umcrash.UMCrash;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Puts a proxy in the place of the process's window session, so each window the app adds is kept
 * with the stack that added it until it is removed. The dump of those windows goes with crashes
 * (window token errors) to the APM log and to UMeng. Only systems before Android P let the app
 * reach the hidden window session field.
 */
public class WindowSessionHooker {

    private static final String TAG = "ApmHook";

    public static final WindowSessionHooker instance = new WindowSessionHooker();

    private final Map<Object, String> windows = new ConcurrentHashMap<>();
    private volatile boolean ready;

    public static boolean isAvailableSystem() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    public boolean isReady() {
        return ready;
    }

    public void init(Application application) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            final Object session = global.getMethod("getWindowSession").invoke(null);
            Field field = global.getDeclaredField("sWindowSession");
            field.setAccessible(true);
            Class<?> sessionClass = Class.forName("android.view.IWindowSession");
            Object proxy = Proxy.newProxyInstance(sessionClass.getClassLoader(), new Class[]{sessionClass},
                    (p, method, args) -> {
                        String name = method.getName();
                        if (args != null && args.length > 0) {
                            if (name.startsWith("add")) {
                                windows.put(args[0], Log.getStackTraceString(new Throwable(name)));
                            } else if ("remove".equals(name)) {
                                windows.remove(args[0]);
                            }
                        }
                        try {
                            return method.invoke(session, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    });
            field.set(null, proxy);
            ready = true;
        } catch (Throwable e) {
            Log.w(TAG, "window session hook failed", e);
        }
    }

    /** The open windows, each with the stack that added it. */
    public String dumpWindows() {
        StringBuilder dump = new StringBuilder("windows: ").append(windows.size());
        for (String stack : windows.values()) {
            dump.append('\n').append(stack);
        }
        return dump.toString();
    }

    public void try2DumpWindowSessionInfo(String stackTrace) {
        Map<String, String> data = new HashMap<>();
        data.put("crash", stackTrace);
        data.put("windowInfo", dumpWindows());
        HuskyAPM.saveCustomLog("apm_window_session", data);
    }

    public void try2ReportWMStack2UMeng() {
        if (ready) {
            UMCrash.generateCustomLog(dumpWindows(), "WindowSession");
        }
    }
}
